/*
 * Shows an intro pager and a Facebook login button that asks for user_likes, then signs the same
 * user into Firebase with the Facebook token. The button's callback is registered on the
 * activity's shared callbackManager, and onActivityResult forwards results to it; this is how a
 * login result reaches onSuccess. On success the activity switches to its main layout, the
 * completion listener is called, and the token is exchanged for a Firebase credential. The
 * application is told when that Firebase sign-in ends, whether or not it worked. An auth-state
 * listener built in onCreate is attached from onStart to onStop and only logs.
 */
package hd.video.downloader.facebook.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.YouLikeApplication;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.adapters.MainPagerAdapter;

import java.util.Set;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment {
    /**
     * Set from the host in onAttach; the interface has no methods, so only the type check matters.
     */
    private LoginSuccessListener loginSuccessListener;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private LoginButton loginButton;
    /**
     * Must be set through setOnLoginCompleteListener before a login succeeds, because onSuccess
     * calls it without a null check.
     */
    private OnLoginCompleteListener onLoginCompleteListener;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    /**
     * Turns the Facebook token into a Firebase credential and signs in with it. The completion
     * callback is bound to the activity and notifies the application first, then shows a toast
     * only on failure.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d("LoginFragment", "handleFacebookAccessToken:" + token);

        com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                        Log.d("LoginFragment", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        ((YouLikeApplication) getActivity().getApplication()).onSignInComplete();
                        if (!task.isSuccessful()) {
                            Log.w("LoginFragment", "signInWithCredential",
                                    task.getException());
                            Toast.makeText(getContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * loginButton.setFragment(this) sends the login activity's result here, and passing it on lets
     * the registered FacebookCallback fire.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the login button.
        MainActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginSuccessListener) {
            loginSuccessListener = (LoginSuccessListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LoginSuccessListener");
        }
    }

    /**
     * Builds the Firebase instance and the auth-state listener once; onStart and onStop attach and
     * detach the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAuth = FirebaseAuth.getInstance();
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("LoginFragment", "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d("LoginFragment", "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) view.findViewById(R.id.introViewPager);
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping through the
        // intro does not recreate them.
        pager.setOffscreenPageLimit(3);
        // The info button belongs to the activity's layout, not to this fragment's view.
        getActivity().findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.info_why));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.info_dialog));
                builder.show();
            }
        });
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // The callback is registered on the activity's static callbackManager, the same one that
        // onActivityResult feeds.
        loginButton.registerCallback(MainActivity.callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getContext(), "error : " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                Log.i("login_result", String.valueOf(loginResult.getAccessToken().getPermissions()));
                // Replaces the activity's entire layout, so this fragment's views are no longer on
                // screen when the listener is called.
                getActivity().setContentView(R.layout.activity_main);
                Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
                StringBuilder builder = new StringBuilder();
                // Joins every granted permission into one string; the check below searches that
                // string for publish_actions.
                for (String permission : permissions) {
                    builder.append(permission);
                    Log.i("permission_granted : ", permission);
                }
                // Both branches call onLoginComplete, so the permission check only changes what is
                // logged.
                if (builder.toString().contains("publish_actions")) {
                    Log.i("has_publish_actions", "yes");
                    onLoginCompleteListener.onLoginComplete();
                } else {
                    Log.i("has_publish_actions", "no");
                    onLoginCompleteListener.onLoginComplete();
                }
                // Firebase sign-in starts only after the listener has been called, and it finishes
                // asynchronously.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }
        });
    }

    /**
     * Replaces any listener set earlier; a null argument leaves login success with nothing to
     * call.
     */
    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        onLoginCompleteListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The auth-state listener added here is removed in onStop(), and only when it is non-null.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so loginButton is already bound when the permission and the
        // fragment are set.
        loginButton.setReadPermissions("user_likes");
        loginButton.setFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener added in onStart, so auth changes are not logged while the
        // fragment is stopped.
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    public interface LoginSuccessListener {
    }

    /**
     * Called once per successful Facebook login, before the Firebase sign-in finishes.
     */
    public interface OnLoginCompleteListener {
        void onLoginComplete();
    }

}
