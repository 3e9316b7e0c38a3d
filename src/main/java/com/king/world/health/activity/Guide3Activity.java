/*
 * The last guide page: back closes only this page, and next opens MainActivity and then calls
 * ActivityManager.guideOver().
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;

/**
 * 引导页C
 */
public class Guide3Activity extends BaseFragmentActivity implements View.OnClickListener{
    private Button btn_next;
    private ImageView iv_back;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide3);
    }

    @Override
    protected void findViews() {
        iv_back= (ImageView) this.findViewById(R.id.iv_left);
        btn_next= (Button) this.findViewById(R.id.btn_next);
        // The layout's next button gets its text at runtime, so this page shows the start-use
        // label.
        btn_next.setText(getString(R.string.start_use));
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:
                //引导结束
                Intent intent=new Intent(Guide3Activity.this,MainActivity.class);
                startActivity(intent);
                // Called after startActivity, so MainActivity has already been requested before
                // guideOver runs.
                ActivityManager.getInstance().guideOver();
                break;
        }
    }
}
