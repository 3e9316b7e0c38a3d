/*
 * A full-screen guide page that loops a fading watch picture and asks for camera permission before
 * opening MyCaptrueActivity. Two 1500 ms alpha animations call each other from their end
 * listeners. Each time the image is fully faded out, the next of three pictures is chosen through
 * mHandler. The camera screen opens directly when permission is already held, or from
 * onRequestPermissionsResult after the user grants it.
 */
package com.king.world.health.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.king.world.health.R;

/**
 * 引导页A
 */
public class Guide1Activity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_use;
    private ImageView iv_watch;
    private Animation alphaAnimationIn, alphaAnimationOut;
    /**
     * Cycles 0, 1, 2 and back to 0; its value is sent as the message code that picks the picture
     * w2, w3 or w4.
     */
    private int watchType;//手表的三种状态
    /**
     * Maps message codes 0 to 2 to the three watch pictures, and any other code changes nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    iv_watch.setImageResource(R.mipmap.w2);
                    break;
                case 1:
                    iv_watch.setImageResource(R.mipmap.w3);
                    break;
                case 2:
                    iv_watch.setImageResource(R.mipmap.w4);
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_a);
    }

    @Override
    protected void findViews() {
        iv_watch = (ImageView) this.findViewById(R.id.iv_product);
        btn_use = (Button) this.findViewById(R.id.btn_use);
        changeWatch();
        btn_use.setOnClickListener(this);
    }

    /**
     * Despite its name, this animation goes from alpha 1 to 0, fading the image out.
     */
    public Animation getAlphaAnimationIn() {
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(1f, 0f);
        alphaAnimationIn.setInterpolator(new DecelerateInterpolator());
        alphaAnimationIn.setDuration(1500);
        return alphaAnimationIn;
    }

    /**
     * Goes from alpha 0 to 1, fading the image in.
     */
    public Animation getAlphaAnimationOut() {
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0f, 1f);
        alphaAnimationIn.setInterpolator(new DecelerateInterpolator());
        alphaAnimationIn.setDuration(1500);
        return alphaAnimationIn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Request code 1 matches the request made in onClick; an empty result array, as
                // when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This path uses startActivity, while onClick uses startActivityForResult with
                    // request code 101.
                    Intent intent = new Intent(Guide1Activity.this, MyCaptrueActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.open_camera_permissions), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void changeWatch() {
        alphaAnimationOut = getAlphaAnimationOut();
        alphaAnimationIn = getAlphaAnimationIn();
        // The second setAnimation replaces the first, so the fade-in (alphaAnimationOut) is the
        // animation left on the view.
        iv_watch.setAnimation(alphaAnimationIn);
        iv_watch.setAnimation(alphaAnimationOut);

        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade-in ends, the fade-out starts, which continues the loop.
                iv_watch.startAnimation(alphaAnimationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alphaAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Wraps after the third picture. Tracing it: 0 becomes 1 (w3), 1 becomes 2 (w4),
                // and 2 becomes 0 (w2).
                if (watchType == 2) {
                    watchType = 0;
                } else {
                    watchType++;
                }
                //发送消息，更换手表图片
                mHandler.sendEmptyMessage(watchType);
                iv_watch.startAnimation(alphaAnimationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_use) {
            //判断是否有权限，有就继续，否就申请
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Uses request code 1, which onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(Guide1Activity.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent(Guide1Activity.this, MyCaptrueActivity.class);
                startActivityForResult(intent, 101);
            }
        }
    }
}
