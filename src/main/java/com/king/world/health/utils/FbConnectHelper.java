/*
 * Runs one Facebook log-in round trip. The constructor registers a callback on the shared
 * LoginManager, and connect starts the log-in from the held activity. The caller must pass its
 * onActivityResult to this instance, or the CallbackManager never delivers the result. On success,
 * the Facebook user id and a device UUID go to UserController.otherLogin. The server's reply
 * reaches OnFbSuccess, while cancel, SDK errors and server failures all end in OnFbError.
 */
package com.king.world.health.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.king.world.health.controller.UserController;

import java.util.Arrays;

/**
 * Facebook log-in: the Facebook SDK signs the user in, then the Facebook user id is sent to the
 * server as a third-party log-in (channel "1"). The listener gets the server's isBind value or an
 * error message.
 */
public class FbConnectHelper {

    public interface OnFbSignInListener {
        void OnFbSuccess(int type);

        void OnFbError(String error);
    }

    private static final String CHANNEL_FACEBOOK = "1";

    private final Activity mActivity;
    private final OnFbSignInListener mListener;
    private final CallbackManager mCallbackManager;

    public FbConnectHelper(Activity activity, OnFbSignInListener listener) {
        mActivity = activity;
        mListener = listener;
        // Each helper owns its CallbackManager, so results must go through the same instance that
        // registered the callback.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginServer(loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                mListener.OnFbError("Facebook login canceled");
            }

            @Override
            public void onError(FacebookException error) {
                // getMessage may be null; String.valueOf then passes the text "null" rather than a
                // null string.
                mListener.OnFbError(String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * Opens the Facebook log-in; the answer comes back through onActivityResult.
     */
    public void connect() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginServer(String uid) {
        new UserController().otherLogin(uid, CHANNEL_FACEBOOK,
                new DeviceUuidFactory(mActivity).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The cast expects the server callback to deliver an Integer; any other
                        // type throws ClassCastException here.
                        mListener.OnFbSuccess((int) data);
                    }

                    @Override
                    public void onFail(String msg) {
                        mListener.OnFbError(msg);
                    }
                });
    }
}
