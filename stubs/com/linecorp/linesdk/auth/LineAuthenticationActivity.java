/*
 * Stand-in for the LINE Login SDK's login screen (not served). Logging in needs the LINE app or a
 * LINE account in a browser; neither exists here, so it finishes at once with
 * AUTHENTICATION_AGENT_ERROR for LineLoginApi.getLoginResultFromIntent.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.AUTHENTICATION_AGENT_ERROR.name())
                .putExtra(LineLoginApi.EXTRA_ERROR, "no LINE app or LINE account for channel "
                        + getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        setResult(RESULT_OK, result);
        finish();
    }
}
