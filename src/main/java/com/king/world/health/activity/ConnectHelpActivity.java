/*
 * Shows a three-page connection help guide in a PageFrameLayout, with a cancel icon that closes
 * the screen.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;

import com.garsavan.library.system.widget.PageFrameLayout;
import com.king.world.health.R;

public class ConnectHelpActivity extends BaseFragmentActivity {

    private ImageView iv_cancel;

    private PageFrameLayout contentFrameLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_connect_help);
    }

    @Override
    protected void findViews() {
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        contentFrameLayout = (PageFrameLayout) findViewById(R.id.contentFrameLayout);

        // The three page layouts are shown in this order, and the two mipmap resources are given
        // to PageFrameLayout along with them.
        contentFrameLayout.setUpViews(this, new int[] {
                R.layout.page_connect_help_tab1,
                R.layout.page_connect_help_tab2,
                R.layout.page_connect_help_tab3 },
                R.mipmap.login_roll_dark, R.mipmap.login_roll_light);

        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectHelpActivity.this.finish();
            }
        });
    }

}
