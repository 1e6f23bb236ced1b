package com.facebook.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the social network SDK's LoginManager, a sign-in service: it signs
 * the one stand-in user in at once with the permissions asked for, and hands the result back through
 * the host's activity result, as the SDK's login screen does on a device.
 */
public final class LoginManager {
    public static final String STANDIN_USER_ID = "100000000000001";
    public static final String STANDIN_TOKEN = "standin-user-token";
    static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(com.facebook.CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new com.facebook.CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (AccessToken.getCurrentAccessToken() == null) {
                    callback.onError(new FacebookException("Login failed"));
                } else {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
                return true;
            }
        });
    }

    /**
     * Only the token is cleared here; the library's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        signIn(permissions);
        // The result is posted for a later main-thread turn and no screen is shown, whereas the
        // library opens its login activity and waits for the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logInWithPublishPermissions(final Activity activity, Collection<String> permissions) {
        signIn(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, new Intent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void signIn(Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        if (AccessToken.getCurrentAccessToken() != null && STANDIN_USER_ID.equals(AccessToken.getCurrentAccessToken().getUserId())) {
            granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        }
        AccessToken.setCurrentAccessToken(new AccessToken(STANDIN_TOKEN, STANDIN_USER_ID, granted));
    }
}
