package com.king.world.health.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.garsavan.library.utils.DeviceUuidFactory;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.king.world.health.controller.UserController;

/**
 * Google log-in: Google Sign-In signs the user in, then the account id is sent to the server as a
 * third-party log-in (channel "5"). One instance serves whichever activity called initialize last.
 */
public class GooglePlusSignInHelper {

    public interface OnGoogleSignInListener {
        void OnGSignSuccess(int type);

        void OnGSignError(GoogleSignInResult result);
    }

    private static final int RC_SIGN_IN = 9001;
    private static final String CHANNEL_GOOGLE = "5";

    private static GooglePlusSignInHelper instance;

    private FragmentActivity mActivity;
    private OnGoogleSignInListener mListener;
    private GoogleApiClient mGoogleApiClient;
    /**
     * An activity can manage one client per id. Callers other than OtherLoginActivity never stop
     * the management, so each initialize takes a fresh id.
     */
    private int clientId;

    public static synchronized GooglePlusSignInHelper getInstance() {
        if (instance == null) {
            instance = new GooglePlusSignInHelper();
        }
        return instance;
    }

    /**
     * Builds an API client managed by the activity's lifecycle, a new one on every call.
     */
    public void initialize(FragmentActivity activity, OnGoogleSignInListener listener) {
        mActivity = activity;
        mListener = listener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, clientId++, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        android.util.Log.e("wl", "Google API connection failed: " + connectionResult);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void signIn(Activity activity) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Handles only the sign-in screen's result; other request codes are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || mListener == null) {
            return;
        }
        // A cancelled sign-in may come back without data.
        final GoogleSignInResult result = data == null ? null : Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null || !result.isSuccess() || result.getSignInAccount() == null) {
            mListener.OnGSignError(result);
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        new UserController().otherLogin(account.getId(), CHANNEL_GOOGLE,
                new DeviceUuidFactory(mActivity).getDeviceUuid().toString(), new UserController.UserCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        mListener.OnGSignSuccess((int) data);
                    }

                    @Override
                    public void onFail(String msg) {
                        mListener.OnGSignError(result);
                    }
                });
    }
}
