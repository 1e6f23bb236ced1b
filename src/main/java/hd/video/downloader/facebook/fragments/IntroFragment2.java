package hd.video.downloader.facebook.fragments;

import android.os.Bundle;
import android.support.v4.app.n;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hd.video.downloader.facebook.R;

/**
 * Second intro page. newInstance passes an empty Bundle to g, and the layout is inflated without
 * attaching it to the container.
 */
public class IntroFragment2 extends n {

    public static IntroFragment2 newInstance() {
        IntroFragment2 fragment = new IntroFragment2();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_fragment2, container, false);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

    }

}
