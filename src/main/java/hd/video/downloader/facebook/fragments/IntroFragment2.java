package hd.video.downloader.facebook.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hd.video.downloader.facebook.R;

/**
 * Second intro page. newInstance passes an empty Bundle to setArguments, and the layout is inflated without
 * attaching it to the container.
 */
public class IntroFragment2 extends Fragment {

    public static IntroFragment2 newInstance() {
        IntroFragment2 fragment = new IntroFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_fragment2, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
