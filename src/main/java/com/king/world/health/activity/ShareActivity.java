/*
 * Shows a finished workout's distance, time and calories on a share screen, in one of four layouts
 * (left, bottom, right, top) that the user switches between with four menu entries. findViews
 * reads the intent extras, writes the same values into every layout, picks the sport icon, shows
 * the bottom layout, and, when an image path is passed, uses that image as the background and
 * schedules a snapshot of the content. onClick changes the shared type field and redraws through
 * showData. The share button saves a background bitmap and a fresh snapshot, then opens
 * ShareChannelActivity with both file paths.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.utils.FastBlurUtility;

/**
 * Each of the four layouts has its own copy of the value, unit and sport-icon views, so every
 * field group below repeats per position.
 */
public class ShareActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_distance, tv_time, tv_calorie, tv_distance_unit, tv_calorie_unit, tv_time_unit;

    private ImageView iv_sports_type_bot;
    private TextView tv_distance_top, tv_time_top, tv_calorie_top, tv_distance_unit_top, tv_calorie_unit_top, tv_time_unit_top;

    private ImageView iv_sports_type_top;
    private TextView tv_distance_left, tv_time_left, tv_calorie_left, tv_distance_unit_left, tv_calorie_unit_left, tv_time_unit_left;

    private ImageView iv_sports_type_left;
    private TextView tv_distance_right, tv_time_right, tv_calorie_right, tv_distance_unit_right, tv_calorie_unit_right, tv_time_unit_right;

    private ImageView iv_sports_type_right;

    private LinearLayout llyt_left, llyt_bot, llyt_right, llyt_top;
    private LinearLayout llyt_menu_left, llyt_menu_bot, llyt_menu_right, llyt_menu_top;
    private ImageView iv_menu_left, iv_menu_bot, iv_menu_right, iv_menu_top;
    private TextView tv_menu_left, tv_menu_bot, tv_menu_right, tv_menu_top;

    private Button btn_share;

    /**
     * Selected layout: 1 left, 2 bottom, 3 right, 4 top. It starts at 2, so the bottom layout is
     * shown first.
     */
    private int type = 2;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper and the
     * delayed snapshot runs on the same thread as the views.
     */
    private Handler mHandler = new Handler();

    /**
     * Raw intent extras, each a value and a unit separated by a space.
     */
    private String distance, calorie, time;
    /**
     * Set by the delayed snapshot task and again on each share tap; null if no image was passed.
     */
    private String shareImagePath;

    /**
     * Kept at 1 when the intent carries no sportsType extra, which gives the running icon.
     */
    private int sportsType = 1;

    /**
     * The container that gets the decoded image as its background and whose drawing cache is saved
     * as the share picture.
     */
    private RelativeLayout rlyt_share_content;

    /**
     * The layout must be set before findViews runs, because every findViewById call there looks up
     * ids from activity_share.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share);
    }

    /**
     * Besides looking up views, this reads the extras, fills all four layouts, chooses the icons,
     * applies the default layout, and starts the background and snapshot work. The listeners are
     * registered last.
     */
    @Override
    protected void findViews() {
        rlyt_share_content = (RelativeLayout) findViewById(R.id.rlyt_share_content);
        llyt_left = (LinearLayout) findViewById(R.id.llyt_left);
        llyt_bot = (LinearLayout) findViewById(R.id.llyt_bot);
        llyt_right = (LinearLayout) findViewById(R.id.llyt_right);
        llyt_top = (LinearLayout) findViewById(R.id.llyt_top);

        llyt_menu_left = (LinearLayout) findViewById(R.id.llyt_menu_left);
        llyt_menu_bot = (LinearLayout) findViewById(R.id.llyt_menu_bot);
        llyt_menu_right = (LinearLayout) findViewById(R.id.llyt_menu_right);
        llyt_menu_top = (LinearLayout) findViewById(R.id.llyt_menu_top);

        iv_menu_left = (ImageView) findViewById(R.id.iv_menu_left);
        iv_menu_bot = (ImageView) findViewById(R.id.iv_menu_bot);
        iv_menu_right = (ImageView) findViewById(R.id.iv_menu_right);
        iv_menu_top = (ImageView) findViewById(R.id.iv_menu_top);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_menu_left = (TextView) findViewById(R.id.tv_menu_left);
        tv_menu_bot = (TextView) findViewById(R.id.tv_menu_bot);
        tv_menu_right = (TextView) findViewById(R.id.tv_menu_right);
        tv_menu_top = (TextView) findViewById(R.id.tv_menu_top);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance_unit = (TextView) findViewById(R.id.tv_distance_unit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_unit = (TextView) findViewById(R.id.tv_time_unit);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        tv_calorie_unit = (TextView) findViewById(R.id.tv_calorie_unit);

        iv_sports_type_bot = (ImageView) findViewById(R.id.iv_sports_type_bot);
        tv_distance_top = (TextView) findViewById(R.id.tv_distance_top);
        tv_distance_unit_top = (TextView) findViewById(R.id.tv_distance_unit_top);
        tv_time_top = (TextView) findViewById(R.id.tv_time_top);
        tv_time_unit_top = (TextView) findViewById(R.id.tv_time_unit_top);
        tv_calorie_top = (TextView) findViewById(R.id.tv_calorie_top);
        tv_calorie_unit_top = (TextView) findViewById(R.id.tv_calorie_unit_top);

        iv_sports_type_top = (ImageView) findViewById(R.id.iv_sports_type_top);
        tv_distance_left = (TextView) findViewById(R.id.tv_distance_left);
        tv_distance_unit_left = (TextView) findViewById(R.id.tv_distance_unit_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_unit_left = (TextView) findViewById(R.id.tv_time_unit_left);
        tv_calorie_left = (TextView) findViewById(R.id.tv_calorie_left);
        tv_calorie_unit_left = (TextView) findViewById(R.id.tv_calorie_unit_left);

        iv_sports_type_left = (ImageView) findViewById(R.id.iv_sports_type_left);
        tv_distance_right = (TextView) findViewById(R.id.tv_distance_right);
        tv_distance_unit_right = (TextView) findViewById(R.id.tv_distance_unit_right);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        tv_time_unit_right = (TextView) findViewById(R.id.tv_time_unit_right);
        tv_calorie_right = (TextView) findViewById(R.id.tv_calorie_right);
        tv_calorie_unit_right = (TextView) findViewById(R.id.tv_calorie_unit_right);

        iv_sports_type_right = (ImageView) findViewById(R.id.iv_sports_type_right);

        // All three extras are required: a missing one leaves the field null, and the split below
        // then throws.
        distance = getIntent().getStringExtra("distance");
        calorie = getIntent().getStringExtra("calorie");
        time = getIntent().getStringExtra("time");

        // Each extra is "value unit"
        String[] overDistance = distance.split(" ");
        // For example, "5.20 km" splits into ["5.20", "km"]; index 0 goes to the four value views
        // and index 1 to the four unit views. Without a space the array has one element and index
        // 1 throws. Pieces after index 1 are ignored.
        String[] oveCalorie = calorie.split(" ");
        String[] overTime = time.split(" ");

        // Every layout gets the same text, so switching layouts later only changes visibility and
        // never needs a refill.
        tv_distance.setText(overDistance[0]);
        tv_distance_left.setText(overDistance[0]);
        tv_distance_right.setText(overDistance[0]);
        tv_distance_top.setText(overDistance[0]);
        tv_distance_unit.setText(overDistance[1]);
        tv_distance_unit_left.setText(overDistance[1]);
        tv_distance_unit_right.setText(overDistance[1]);
        tv_distance_unit_top.setText(overDistance[1]);

        tv_time.setText(overTime[0]);
        tv_time_left.setText(overTime[0]);
        tv_time_right.setText(overTime[0]);
        tv_time_top.setText(overTime[0]);
        tv_time_unit.setText(overTime[1]);
        tv_time_unit_left.setText(overTime[1]);
        tv_time_unit_right.setText(overTime[1]);
        tv_time_unit_top.setText(overTime[1]);

        tv_calorie.setText(oveCalorie[0]);
        tv_calorie_left.setText(oveCalorie[0]);
        tv_calorie_right.setText(oveCalorie[0]);
        tv_calorie_top.setText(oveCalorie[0]);
        tv_calorie_unit.setText(oveCalorie[1]);
        tv_calorie_unit_left.setText(oveCalorie[1]);
        tv_calorie_unit_right.setText(oveCalorie[1]);
        tv_calorie_unit_top.setText(oveCalorie[1]);

        // The field's current value is passed as the default, so a missing extra keeps 1.
        sportsType = getIntent().getIntExtra("sportsType", sportsType);

        // Types 1 and 5 share the running icon. A value outside 1 to 6 matches no case, and the
        // icons stay as the layout defines them.
        switch (sportsType) {
            case 1:
            case 5:
                iv_sports_type_left.setImageResource(R.mipmap.share_run);
                iv_sports_type_right.setImageResource(R.mipmap.share_run);
                iv_sports_type_top.setImageResource(R.mipmap.share_run);
                iv_sports_type_bot.setImageResource(R.mipmap.share_run);
                break;
            case 2:
                iv_sports_type_left.setImageResource(R.mipmap.share_cycle);
                iv_sports_type_right.setImageResource(R.mipmap.share_cycle);
                iv_sports_type_top.setImageResource(R.mipmap.share_cycle);
                iv_sports_type_bot.setImageResource(R.mipmap.share_cycle);
                break;
            case 3:
                iv_sports_type_left.setImageResource(R.mipmap.share_climbing);
                iv_sports_type_right.setImageResource(R.mipmap.share_climbing);
                iv_sports_type_top.setImageResource(R.mipmap.share_climbing);
                iv_sports_type_bot.setImageResource(R.mipmap.share_climbing);
                break;
            case 4:
                iv_sports_type_left.setImageResource(R.mipmap.share_walk);
                iv_sports_type_right.setImageResource(R.mipmap.share_walk);
                iv_sports_type_top.setImageResource(R.mipmap.share_walk);
                iv_sports_type_bot.setImageResource(R.mipmap.share_walk);
                break;
            case 6:
                iv_sports_type_left.setImageResource(R.mipmap.share_swim);
                iv_sports_type_right.setImageResource(R.mipmap.share_swim);
                iv_sports_type_top.setImageResource(R.mipmap.share_swim);
                iv_sports_type_bot.setImageResource(R.mipmap.share_swim);
                break;
        }

        btn_share = (Button) findViewById(R.id.btn_share);

        // Applies the default type 2 now that the menu views are found, highlighting the bottom
        // entry and showing only llyt_bot.
        showData(type);

        // Only a non-empty image extra leads to a background and a snapshot. Otherwise
        // shareImagePath stays null and is passed on as null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image"))) {
            try {
                // If decoding or setting the background throws, the catch prints the trace and
                // skips the snapshot below, so the screen stays without the image.
                Bitmap bitmap = FastBlurUtility.decodeFile(getIntent().getStringExtra("image"));
                rlyt_share_content.setBackground(FastBlurUtility.convertBitmap2Drawable(bitmap));

                final View view = findViewById(R.id.rlyt_share_content);
                // The cache is built once here, and the delayed task reads it later through the
                // same final view reference.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();

                // Save a snapshot of the share content once it has been laid out
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap b = view.getDrawingCache();
                        shareImagePath = FastBlurUtility.saveShareBitmap(ShareActivity.this, b);
                        // Runs only after saveShareBitmap has returned its string, releasing the
                        // cached bitmap that b refers to.
                        view.destroyDrawingCache();
                    }
                }, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every tap on these views goes through onClick, which tells them apart by view id.
        llyt_menu_left.setOnClickListener(this);
        llyt_menu_bot.setOnClickListener(this);
        llyt_menu_right.setOnClickListener(this);
        llyt_menu_top.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * The four menu ids set type to 1 to 4 and redraw through showData. btn_share saves images and
     * starts the share channel screen, and iv_back closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_menu_left:
                type = 1;
                showData(type);
                break;
            case R.id.llyt_menu_bot:
                type = 2;
                showData(type);
                break;
            case R.id.llyt_menu_right:
                type = 3;
                showData(type);
                break;
            case R.id.llyt_menu_top:
                type = 4;
                showData(type);
                break;
            case R.id.btn_share:
                // Runs on every tap, with or without an image extra. The string that saveBitmap
                // returns is forwarded as bgPath.
                String bgPath = FastBlurUtility.saveBitmap(this, FastBlurUtility.getBlurBackgroundDrawer(this));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("image"))) {
                    // Snapshot the layout currently chosen, not the one shown at startup
                    rlyt_share_content.setDrawingCacheEnabled(true);
                    rlyt_share_content.buildDrawingCache();
                    // Overwrites any path the delayed startup task stored, so the shared picture
                    // matches the current type.
                    shareImagePath = FastBlurUtility.saveShareBitmap(this, rlyt_share_content.getDrawingCache());
                    // Frees the cached bitmap once it is saved, so the next tap builds a new cache
                    // of whatever layout is chosen then.
                    rlyt_share_content.destroyDrawingCache();
                }
                // shareImagePath is null here when no image extra was given and no snapshot ran.
                Intent i = new Intent(this, ShareChannelActivity.class);
                i.putExtra("bgPath", bgPath);
                i.putExtra("shareImagePath", shareImagePath);
                startActivity(i);
                break;
            case R.id.iv_back:
                // Closes only this screen; a delayed snapshot that is still pending is not removed
                // from mHandler.
                finish();
                break;
        }
    }

    /**
     * For types 1 to 4, one menu entry gets its _p icon and green text while the other three get
     * _d icons and white text, and only the matching content layout is made visible. For example,
     * type 3 highlights the right entry and leaves only llyt_right visible. Any other value
     * matches no case and changes nothing.
     */
    private void showData(int type) {
        switch (type) {
            case 1:
                iv_menu_left.setImageResource(R.mipmap.share_icon_left_p);
                iv_menu_bot.setImageResource(R.mipmap.share_icon_bottom_d);
                iv_menu_right.setImageResource(R.mipmap.share_icon_right_d);
                iv_menu_top.setImageResource(R.mipmap.share_icon_top_d);

                tv_menu_left.setTextColor(getResources().getColor(R.color.text_green));
                tv_menu_bot.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_right.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_top.setTextColor(getResources().getColor(R.color.text_white));

                // Hidden layouts use GONE rather than INVISIBLE, so they take no space in the
                // content that gets snapshotted.
                llyt_left.setVisibility(View.VISIBLE);
                llyt_bot.setVisibility(View.GONE);
                llyt_right.setVisibility(View.GONE);
                llyt_top.setVisibility(View.GONE);
                break;
            case 2:
                iv_menu_left.setImageResource(R.mipmap.share_icon_left_d);
                iv_menu_bot.setImageResource(R.mipmap.share_icon_bottom_p);
                iv_menu_right.setImageResource(R.mipmap.share_icon_right_d);
                iv_menu_top.setImageResource(R.mipmap.share_icon_top_d);

                tv_menu_left.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_bot.setTextColor(getResources().getColor(R.color.text_green));
                tv_menu_right.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_top.setTextColor(getResources().getColor(R.color.text_white));

                llyt_left.setVisibility(View.GONE);
                llyt_bot.setVisibility(View.VISIBLE);
                llyt_right.setVisibility(View.GONE);
                llyt_top.setVisibility(View.GONE);
                break;
            case 3:
                iv_menu_left.setImageResource(R.mipmap.share_icon_left_d);
                iv_menu_bot.setImageResource(R.mipmap.share_icon_bottom_d);
                iv_menu_right.setImageResource(R.mipmap.share_icon_right_p);
                iv_menu_top.setImageResource(R.mipmap.share_icon_top_d);

                tv_menu_left.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_bot.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_right.setTextColor(getResources().getColor(R.color.text_green));
                tv_menu_top.setTextColor(getResources().getColor(R.color.text_white));

                llyt_left.setVisibility(View.GONE);
                llyt_bot.setVisibility(View.GONE);
                llyt_right.setVisibility(View.VISIBLE);
                llyt_top.setVisibility(View.GONE);
                break;
            case 4:
                iv_menu_left.setImageResource(R.mipmap.share_icon_left_d);
                iv_menu_bot.setImageResource(R.mipmap.share_icon_bottom_d);
                iv_menu_right.setImageResource(R.mipmap.share_icon_right_d);
                iv_menu_top.setImageResource(R.mipmap.share_icon_top_p);

                tv_menu_left.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_bot.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_right.setTextColor(getResources().getColor(R.color.text_white));
                tv_menu_top.setTextColor(getResources().getColor(R.color.text_green));

                llyt_left.setVisibility(View.GONE);
                llyt_bot.setVisibility(View.GONE);
                llyt_right.setVisibility(View.GONE);
                llyt_top.setVisibility(View.VISIBLE);
                break;
        }
    }
}
