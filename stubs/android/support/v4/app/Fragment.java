/*
 * Callbacks here need no super call, unlike the library, which throws SuperNotCalledException, and
 * onDestroy, onDetach and state saving have no callback.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, run by a framework fragment (its host) that the
 * transactions add in its place: each lifecycle call of the host reaches the method of the same
 * name here, which the app's fragments override.
 */
public class Fragment {
    private static final String CLASS_KEY = "android.support.v4.app.Fragment:class";
    Host host = new Host();

    public Fragment() {
        host.fragment = this;
    }

    /** The host to add, whose arguments name this fragment's class for a host made from saved state. */
    Host host() {
        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
            host.setArguments(args);
        }
        args.putString(CLASS_KEY, getClass().getName());
        return host;
    }

    /** The framework fragment that runs a Fragment. */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onAttach(Context context) {
            if (fragment == null) {
                try {
                    // A failure here throws IllegalStateException, not the library's
                    // Fragment.InstantiationException.
                    fragment = (Fragment) Class.forName(getArguments().getString(CLASS_KEY)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                fragment.host = this;
            }
            super.onAttach(context);
            fragment.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            fragment.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            fragment.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public Context getContext() {
        return host.getContext();
    }

    /**
     * Casts to AppCompatActivity, while the library's method returns a FragmentActivity, so a host
     * in any other activity throws ClassCastException.
     */
    public AppCompatActivity getActivity() {
        return (AppCompatActivity) host.getActivity();
    }

    public Resources getResources() {
        return host.getResources();
    }

    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(host.getChildFragmentManager());
    }
}
