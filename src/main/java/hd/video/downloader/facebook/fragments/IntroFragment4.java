package hd.video.downloader.facebook.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hd.video.downloader.facebook.R;

/**
 * Fourth intro page. newInstance passes an empty Bundle to setArguments, and the layout is inflated without
 * attaching it to the container.
 */
public class IntroFragment4 extends Fragment {


    public static IntroFragment4 newInstance() {
        IntroFragment4 fragment = new IntroFragment4();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_fragment4, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
