/*
 * Stand-in for com.linecorp.linesdk.auth.LineLoginApi of the LINE Login SDK (not served): starts a
 * LINE login and reads its result. The login screen (LineAuthenticationActivity, to be declared
 * in the manifest) needs the LINE app or a LINE account, neither of which exists here, so it ends
 * at once with AUTHENTICATION_AGENT_ERROR; leaving it without a result reads as CANCEL.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {

    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_RESPONSE_CODE = "response_code";
    static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_RESPONSE_CODE) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("login screen left without a result"));
        }
        return new LineLoginResult(LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE)), null,
                new LineApiError(intent.getStringExtra(EXTRA_ERROR)));
    }
}
