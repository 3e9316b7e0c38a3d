/*
 * Middle guide step with a back arrow at iv_left and a next button. Back finishes this screen.
 * Next opens Guide3Activity on top without finishing this one, so back from there returns here.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.king.world.health.R;

/**
 * 引导页B: the step between Guide1Activity and Guide3Activity. Back returns to the previous
 * step; next opens Guide3Activity. ActivityManager.guideOver() closes it with the others.
 */
public class Guide2Activity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide2);
    }

    @Override
    protected void findViews() {
        ImageView iv_back = (ImageView) this.findViewById(R.id.iv_left);
        Button btn_next = (Button) this.findViewById(R.id.btn_next);
        btn_next.setText(getString(R.string.next));
        iv_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_next:
                // This screen stays on the stack beneath Guide3Activity.
                startActivity(new Intent(Guide2Activity.this, Guide3Activity.class));
                break;
        }
    }
}
