/*
 * Shows one of three web pages in a WebView, picked by the int extra "type", and sends every
 * request with a fixed pair of custom headers. findViews binds the views, builds the header map
 * and installs a client that sends each followed link back through loadUrl with those headers. It
 * then calls init, which enables JavaScript and loads the page. Back navigation, from the title
 * bar icon or the system key, steps back through the WebView history before closing the screen.
 */
package com.king.world.health.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.interfaces.Constant;
import com.garsavan.library.interfaces.HttpRequestManager;
import com.king.world.health.R;
import com.king.world.health.utils.StatusBarCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * web
 */

public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Extra request headers, filled once in findViews and reused for the first page load and for
     * every followed link.
     */
    private Map<String, String> map = new HashMap<>();
    private ImageView iv_back;
    private Button btn_right;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        btn_right = (Button) this.findViewById(R.id.btn_right);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_back.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webView);

        map.put("App-Name", Constant.APP_NAME);
        // Only the language code of the default locale, such as "en", is sent, not the full tag
        // with a region.
        map.put("Accept-Language", Locale.getDefault().getLanguage());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL again with the header map keeps the headers on every
                // page, not just the first one. Returning true stops the WebView from also loading
                // the link by itself.
                view.loadUrl(url, map);
                return true;
            }
        });
        iv_back.setOnClickListener(this);

        // Called only after webView and tv_title are bound, because init uses both.
        init();
    }

    @Override
    public void init() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white), true);
        webView.getSettings().setJavaScriptEnabled(true);

        // If the extra is missing or "type" is not 1, 2 or 3, the title stays unchanged and no
        // page is loaded.
        if (getIntent().getExtras() != null) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                tv_title.setText(getString(R.string.private_policy));
                webView.loadUrl(HttpRequestManager.getInstance(getApplicationContext()).withHost("https://portal.vendor.example" + "/site/i18n-secret-protocol-v2"), map);
            } else if (type == 2) {
                tv_title.setText(getString(R.string.help));
                webView.loadUrl(HttpRequestManager.getInstance(getApplicationContext()).withHost("https://portal.vendor.example" + "/manual/i18n-user-help-index-v2"), map);
            } else if (type == 3) {
                tv_title.setText(getString(R.string.user_agreement));
                webView.loadUrl(HttpRequestManager.getInstance(getApplicationContext()).withHost("https://portal.vendor.example" + "/site/i18n-register-protocol-v2"), map);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Uses the same rule as onBackPressed: go back one page while history exists, and
                // close the screen only from the first page.
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else {
            finish();
        }
    }

}
