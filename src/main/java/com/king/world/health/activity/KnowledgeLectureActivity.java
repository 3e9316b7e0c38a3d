/*
 * Shows a knowledge lecture page that sets its title and a back arrow that finishes the activity;
 * init does nothing, so everything else on the page comes from the activity_knowledge_lecture
 * layout.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;

public class KnowledgeLectureActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_knowledge_lecture);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.knowledge_lecture));
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        // init is called from findViews after the views are bound, the same order the invite
        // screen uses.
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
