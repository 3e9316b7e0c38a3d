package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;

import com.king.world.health.R;

/**
 * E-mail log-in opened from the other-login screen, the profile avatar and the forced-log-in
 * dialog. It is the NewLogingActivity screen; only "forgot password" leads into the 216 flow
 * (Forget216Activity, e-mail mode).
 */
public class Loging216Activity extends NewLogingActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget) {
            Intent intent = new Intent(this, Forget216Activity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            return;
        }
        super.onClick(v);
    }
}
