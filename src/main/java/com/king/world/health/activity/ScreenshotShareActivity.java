/*
 * Builds a four-page share preview for a finished workout and turns the chosen page into an image
 * to share. findViews fills mViewList: page 0 takes the photo path from the "image" extra, crops
 * it to a centre square and uses it as the background, while pages 1 to 3 use one of three stock
 * backgrounds picked by the sportsType extra; every page gets the sport icon and the distance,
 * time and calorie extras. The field index tracks the visible page, and type tracks the chosen
 * layout (1 left, 2 bottom, 3 right, 4 top). showData(int) applies type to the menu and to the
 * page at index, and it is re-run on each page change so the layout follows the user across pages.
 * Pressing share runs screenshot, which captures the page at index after a delay, saves it, and
 * hands the saved path plus a blurred background to ShareChannelActivity.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.utils.FastBlurUtility;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotShareActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ViewPager mViewPager;
    /**
     * Holds the four inflated pages in pager order. The adapter, showData(int) and screenshot all
     * look pages up by position in this list, so it must be filled before any of them run.
     */
    private List<View> mViewList;
    /**
     * Four menu entries, one per layout position; each sends its click to onClick, which records
     * the choice in type.
     */
    private LinearLayout llyt_menu_left,llyt_menu_bot,llyt_menu_right,llyt_menu_top;
    /**
     * Menu icons plus the back button; showData(int) switches each menu icon between its _p
     * resource when chosen and its _d resource otherwise.
     */
    private ImageView iv_menu_left,iv_menu_bot,iv_menu_right,iv_menu_top,iv_back;
    /**
     * Menu labels; showData(int) colours the chosen one with text_green and the other three with
     * text_white.
     */
    private TextView tv_menu_left,tv_menu_bot,tv_menu_right,tv_menu_top;
    /**
     * 1左,2下,3右,4上
     */
    private int type = 2;
    /**
     * Page indicator dots, one per page; onPageSelected marks the dot at the new position and
     * clears the other three.
     */
    private ImageView iv_point1, iv_point2, iv_point3, iv_point4;
    private Button btn_share;
    /**
     * Bound to the looper of the thread that constructs the activity; screenshot uses it to run
     * the capture one second later on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Progress dialog shown while screenshot waits; the delayed task dismisses it before starting
     * the next screen.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Path returned by FastBlurUtility.saveShareBitmap for the last capture, passed on as the
     * shareImagePath extra.
     */
    private String shareImagePath;
    /**
     * Sport code from the sportsType extra, 1 if absent. Codes 1 and 5 give the running set, 2
     * riding, 3 the hiking set with the climbing icon, 4 the running backgrounds with the walking
     * icon, and 6 swimming; any other code leaves the backgrounds and icons unset.
     */
    private int sportsType = 1;
    /**
     * Raw distance, calorie and time extras, overwritten on every showData(RelativeLayout) call;
     * each is expected as a value and a unit separated by a space.
     */
    private String distance;
    private String calorie;
    private String time;

    //跑步类型，3种
    private static final int[] runRes = new int[]{
            R.mipmap.share_running_one,
            R.mipmap.share_running_two,
            R.mipmap.share_running_three
    };
    //徒步类型，3种
    private static final int[] hekingRes = new int[]{
            R.mipmap.share_hiking_one,
            R.mipmap.share_hiking_two,
            R.mipmap.share_hiking_three
    };
    //骑车，三种
    private static final int[] ridingRes =new int[]{
            R.mipmap.share_riding_one,
            R.mipmap.share_riding_two,
            R.mipmap.share_riding_three
    };
    //游泳，三种
    private static final int[] swimmingRes =new int[]{
            R.mipmap.share_swimming_one,
            R.mipmap.share_swimming_two,
            R.mipmap.share_swimming_three
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share_screenshot);
    }

    @Override
    protected void findViews() {
        // Besides binding views, this method builds the pages, attaches the adapter and listeners,
        // and applies the first layout. All the menu lookups must come before showData(type)
        // below, which writes to those views.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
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

        iv_point1 = (ImageView) findViewById(R.id.iv_point1);
        iv_point2 = (ImageView) findViewById(R.id.iv_point2);
        iv_point3 = (ImageView) findViewById(R.id.iv_point3);
        iv_point4 = (ImageView) findViewById(R.id.iv_point4);

        //获取运动类型
        sportsType = getIntent().getIntExtra("sportsType",sportsType);

        mViewList = new ArrayList<>();
        // Position 0 is the user's photo; positions 1 to 3 take stock backgrounds 0 to 2 of the
        // sport's set, so page p uses array index p - 1.
        for (int i = 0; i < 4; i++) {
            // Inflated with no parent, so the root's XML layout params are not applied here; the
            // pager container becomes the parent when instantiateItem adds the view.
            View view = LayoutInflater.from(this).inflate(R.layout.viewpager_item_share, null);

            RelativeLayout rlyt_share_content = (RelativeLayout) view.findViewById(R.id.rlyt_share_content);
            switch (i){
                case 0:
                    try {
                        // Decodes the file named by the image extra, crops it to a centre square
                        // and sets it as the background, recycling the full decode when the crop
                        // made a new bitmap. An exception anywhere in this block is printed and
                        // skipped, leaving page 0 partly filled while the loop goes on to the
                        // other pages.
                        rlyt_share_content.setBackground(FastBlurUtility.convertBitmap2Drawable(ImageCrop(FastBlurUtility.decodeFile(getIntent().getStringExtra("image")),true)));
                        showSportsType(rlyt_share_content);
                        //显示系统的数据
                        showData(rlyt_share_content);
                    }catch (Exception e){e.printStackTrace();}
                    break;
                case 1:
                    // Stock background 0 of the sport's set, plus the sport icon and the stats.
                    showShareContent(rlyt_share_content,0);
                    break;
                case 2:
                    showShareContent(rlyt_share_content,1);
                    break;
                case 3:
                    showShareContent(rlyt_share_content,2);
                    break;
            }

            // Added even when filling failed, so the list always holds four views and positions
            // stay aligned with the dots.
            mViewList.add(view);
        }
        // The adapter keeps this same list, so both refer to the same four views.
        ViewPagerAdatper pagerAdatper = new ViewPagerAdatper(mViewList);
        mViewPager.setAdapter(pagerAdatper);

        btn_share = (Button) findViewById(R.id.btn_share);

        // Applies the default type 2 (bottom) to page 0, since index is still 0; the page listener
        // is added only after this call, so it cannot set up the first page.
        showData(type);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index is updated before showData(type) so the stored layout choice is applied to
                // the newly selected page. Other pages keep whatever overlay they last had until
                // they are selected again.
                index = i;
                showData(type);
                // Only the dot matching the new position gets the chosen shape; for example,
                // swiping to position 2 highlights iv_point3.
                switch (i) {
                    case 0:
                        iv_point1.setImageResource(R.drawable.shape_point_guide_choose);
                        iv_point2.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point3.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point4.setImageResource(R.drawable.shape_point_guide_not_choose);
                        break;
                    case 1:
                        iv_point1.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point2.setImageResource(R.drawable.shape_point_guide_choose);
                        iv_point3.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point4.setImageResource(R.drawable.shape_point_guide_not_choose);
                        break;
                    case 2:
                        iv_point1.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point2.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point3.setImageResource(R.drawable.shape_point_guide_choose);
                        iv_point4.setImageResource(R.drawable.shape_point_guide_not_choose);
                        break;
                    case 3:
                        iv_point1.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point2.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point3.setImageResource(R.drawable.shape_point_guide_not_choose);
                        iv_point4.setImageResource(R.drawable.shape_point_guide_choose);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // All six clickable views share onClick, which dispatches by view id.
        llyt_menu_left.setOnClickListener(this);
        llyt_menu_bot.setOnClickListener(this);
        llyt_menu_right.setOnClickListener(this);
        llyt_menu_top.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * 将原图居中裁剪为正方形图片
     *
     * @param source
     * @param isRecycled
     * @return
     */
    public static Bitmap ImageCrop(Bitmap source, boolean isRecycled) {
        // A null source yields null, so the caller must cope with a missing bitmap.
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The square side is the shorter edge, and the offset centres it along the longer edge.
        // For example, 400x300 gives min 300, x = (400 - 300) / 2 = 50 and y = 0, so a 300x300
        // region is cut starting at (50, 0).
        int min = width > height ? height : width;

        int x = width > height ? (width - height) / 2 : 0;
        int y = width > height ? 0 : (height - width) / 2;

        width=min;
        height=min;

        // With a null matrix and no filtering, the region is taken pixel for pixel without
        // scaling.
        Bitmap temp = Bitmap.createBitmap(source, x, y, width, height, null, false);
        // Recycles the source only when asked to and only when createBitmap returned a distinct
        // object. For an input that is already square, the region spans the whole bitmap, and
        // createBitmap may hand back the source itself, which must then stay alive.
        if (isRecycled && source != null && !source.equals(temp) && !source.isRecycled()) {
            source.recycle();
        }
        return temp;
    }

    /**
     * Position of the visible page, set by onPageSelected and read by showData(int) and by the
     * screenshot task.
     */
    private int index = 0;
    private void screenshot(){
        // A new dialog is made on each press; touching outside it does not close it while the
        // capture is pending.
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item,null);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setView(view).show();
        try{
            // Builds the drawing cache of the current page now; the delayed task reads that cache
            // one second later.
            mViewList.get(index).setDrawingCacheEnabled(true);
            mViewList.get(index).buildDrawingCache();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //快速截屏获取bitmap
                    Bitmap bitmap = mViewList.get(index).getDrawingCache();
                    // Index is read again when the task runs, so the capture is of whichever page
                    // is current after the delay. The bitmap is saved before destroyDrawingCache
                    // below, because the cached bitmap belongs to the view and is released with
                    // the cache.
                    shareImagePath = FastBlurUtility.saveShareBitmap(ScreenshotShareActivity.this,bitmap);
                    //回收快速获取的bitmap
                    mViewList.get(index).destroyDrawingCache();
                    if(mMaterialDialog!=null){
                        mMaterialDialog.dismiss();
                    }
                    // Separately builds a blurred background through FastBlurUtility and saves it;
                    // its path goes to ShareChannelActivity as bgPath, alongside the captured
                    // page.
                    String path = FastBlurUtility.saveBitmap(ScreenshotShareActivity.this,FastBlurUtility.getBlurBackgroundDrawer(ScreenshotShareActivity.this));
                    Intent intent = new Intent(ScreenshotShareActivity.this,ShareChannelActivity.class);
                    intent.putExtra("bgPath",path);
                    intent.putExtra("shareImagePath",shareImagePath);
                    startActivity(intent);
                }
            },1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Serves the prebuilt pages as they are; nothing is created or recycled per position.
     */
    public class ViewPagerAdatper extends PagerAdapter {

        private List<View> mViewList;

        public ViewPagerAdatper(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position always maps to the same view, so instantiateItem just attaches it and
            // returns the view itself as the page key.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViewList and is attached again when the pager
            // next needs that position.
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view as its key.
            return view == object;
        }
    }

    /**
     * The index parameter here is the stock background number 0 to 2, not the page field. For
     * example, sportsType 3 with index 1 sets share_hiking_two.
     */
    private void showShareContent(RelativeLayout view,int index){
        switch (sportsType){
            // 跑步
            case 1:
            case 5:
                // Codes 1 and 5 share the running set.
                view.setBackgroundResource(runRes[index]);
                break;
            // 骑行
            case 2:
                view.setBackgroundResource(ridingRes[index]);
                break;
            // 爬山
            case 3:
                view.setBackgroundResource(hekingRes[index]);
                break;
            // 户外徒步
            case 4:
                // Code 4 reuses the running backgrounds; only its icon in showSportsType differs.
                view.setBackgroundResource(runRes[index]);
                break;
            // 游泳
            case 6:
                view.setBackgroundResource(swimmingRes[index]);
                break;
        }

        //显示系统的数据
        showSportsType(view);
        // Stats are filled after the background so every stock page shows the same numbers as page
        // 0.
        showData(view);
    }

    private void showSportsType(RelativeLayout view){
        // Sets the same icon in all four overlay positions, so the sport shows whichever layout is
        // chosen later.
        switch (sportsType) {
            // 跑步
            case 1:
            case 5:
                //运动类型
                ((ImageView) view.findViewById(R.id.iv_sports_type_bot)).setImageResource(R.mipmap.share_run);
                ((ImageView) view.findViewById(R.id.iv_sports_type_top)).setImageResource(R.mipmap.share_run);
                ((ImageView) view.findViewById(R.id.iv_sports_type_left)).setImageResource(R.mipmap.share_run);
                ((ImageView) view.findViewById(R.id.iv_sports_type_right)).setImageResource(R.mipmap.share_run);
                break;
            // 骑行
            case 2:
                //运动类型
                ((ImageView) view.findViewById(R.id.iv_sports_type_bot)).setImageResource(R.mipmap.share_cycle);
                ((ImageView) view.findViewById(R.id.iv_sports_type_top)).setImageResource(R.mipmap.share_cycle);
                ((ImageView) view.findViewById(R.id.iv_sports_type_left)).setImageResource(R.mipmap.share_cycle);
                ((ImageView) view.findViewById(R.id.iv_sports_type_right)).setImageResource(R.mipmap.share_cycle);
                break;
            // 爬山
            case 3:
                //运动类型
                ((ImageView) view.findViewById(R.id.iv_sports_type_bot)).setImageResource(R.mipmap.share_climbing);
                ((ImageView) view.findViewById(R.id.iv_sports_type_top)).setImageResource(R.mipmap.share_climbing);
                ((ImageView) view.findViewById(R.id.iv_sports_type_left)).setImageResource(R.mipmap.share_climbing);
                ((ImageView) view.findViewById(R.id.iv_sports_type_right)).setImageResource(R.mipmap.share_climbing);
                break;
            // 户外徒步
            case 4:
                //运动类型
                ((ImageView) view.findViewById(R.id.iv_sports_type_bot)).setImageResource(R.mipmap.share_walk);
                ((ImageView) view.findViewById(R.id.iv_sports_type_top)).setImageResource(R.mipmap.share_walk);
                ((ImageView) view.findViewById(R.id.iv_sports_type_left)).setImageResource(R.mipmap.share_walk);
                ((ImageView) view.findViewById(R.id.iv_sports_type_right)).setImageResource(R.mipmap.share_walk);
                break;
            // 游泳
            case 6:
                //运动类型
                ((ImageView) view.findViewById(R.id.iv_sports_type_bot)).setImageResource(R.mipmap.share_swim);
                ((ImageView) view.findViewById(R.id.iv_sports_type_top)).setImageResource(R.mipmap.share_swim);
                ((ImageView) view.findViewById(R.id.iv_sports_type_left)).setImageResource(R.mipmap.share_swim);
                ((ImageView) view.findViewById(R.id.iv_sports_type_right)).setImageResource(R.mipmap.share_swim);
                break;
        }
    }

    //数据的显示
    private void showData(RelativeLayout view){
        //获取数据
        distance = getIntent().getStringExtra("distance");
        // Re-read from the launching intent on every call, so all pages show identical values.
        calorie = getIntent().getStringExtra("calorie");
        time = getIntent().getStringExtra("time");

        // Each string is split on single spaces into a value and a unit. For example, "5.20 km"
        // gives "5.20" and "km". A string with no space gives one element, and reading index 1
        // then throws. A null extra throws at split. A double space gives an empty unit.
        String[] dis = distance.split(" ");
        String[] cal = calorie.split(" ");
        String[] ti = time.split(" ");
        ((TextView)view.findViewById(R.id.tv_distance)).setText(dis[0]);
        ((TextView)view.findViewById(R.id.tv_distance_left)).setText(dis[0]);
        ((TextView)view.findViewById(R.id.tv_distance_right)).setText(dis[0]);
        ((TextView)view.findViewById(R.id.tv_distance_top)).setText(dis[0]);

        ((TextView)view.findViewById(R.id.tv_distance_unit)).setText(dis[1]);
        ((TextView)view.findViewById(R.id.tv_distance_unit_left)).setText(dis[1]);
        ((TextView)view.findViewById(R.id.tv_distance_unit_right)).setText(dis[1]);
        ((TextView)view.findViewById(R.id.tv_distance_unit_top)).setText(dis[1]);

        ((TextView)view.findViewById(R.id.tv_time)).setText(ti[0]);
        ((TextView)view.findViewById(R.id.tv_time_left)).setText(ti[0]);
        ((TextView)view.findViewById(R.id.tv_time_right)).setText(ti[0]);
        ((TextView)view.findViewById(R.id.tv_time_top)).setText(ti[0]);

        ((TextView)view.findViewById(R.id.tv_time_unit)).setText(ti[1]);
        ((TextView)view.findViewById(R.id.tv_time_unit_left)).setText(ti[1]);
        ((TextView)view.findViewById(R.id.tv_time_unit_right)).setText(ti[1]);
        ((TextView)view.findViewById(R.id.tv_time_unit_top)).setText(ti[1]);

        ((TextView)view.findViewById(R.id.tv_calorie)).setText(cal[0]);
        ((TextView)view.findViewById(R.id.tv_calorie_left)).setText(cal[0]);
        ((TextView)view.findViewById(R.id.tv_calorie_right)).setText(cal[0]);
        ((TextView)view.findViewById(R.id.tv_calorie_top)).setText(cal[0]);

        ((TextView)view.findViewById(R.id.tv_calorie_unit)).setText(cal[1]);
        ((TextView)view.findViewById(R.id.tv_calorie_unit_left)).setText(cal[1]);
        ((TextView)view.findViewById(R.id.tv_calorie_unit_right)).setText(cal[1]);
        ((TextView)view.findViewById(R.id.tv_calorie_unit_top)).setText(cal[1]);

    }
    @Override
    public void onClick(View v) {
        // Menu ids pick a layout, btn_share starts the capture and iv_back closes the screen.
        switch (v.getId()) {
            case R.id.llyt_menu_left:
                // Stored before redrawing so later page changes reapply the same choice.
                type = 1;
                showData(1);
                break;
            case R.id.llyt_menu_bot:
                type = 2;
                showData(2);
                break;
            case R.id.llyt_menu_right:
                type = 3;
                showData(3);

                break;
            case R.id.llyt_menu_top:
                type = 4;
                showData(4);

                break;
            case R.id.btn_share:
                // Captures whichever page is current, with the overlay set by type.
                screenshot();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Changes only the page at index; a type outside 1 to 4 leaves the menu and the overlays as
     * they were.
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
                // Exactly one of the four overlay groups in the current page stays visible,
                // matching the highlighted menu entry.
                mViewList.get(index).findViewById(R.id.llyt_left).setVisibility(View.VISIBLE);
                mViewList.get(index).findViewById(R.id.llyt_bot).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_right).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_top).setVisibility(View.GONE);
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
                mViewList.get(index).findViewById(R.id.llyt_left).setVisibility(View.GONE);
                // Type 2 is the default, so page 0 starts with this bottom overlay.
                mViewList.get(index).findViewById(R.id.llyt_bot).setVisibility(View.VISIBLE);
                mViewList.get(index).findViewById(R.id.llyt_right).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_top).setVisibility(View.GONE);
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

                mViewList.get(index).findViewById(R.id.llyt_left).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_bot).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_right).setVisibility(View.VISIBLE);
                mViewList.get(index).findViewById(R.id.llyt_top).setVisibility(View.GONE);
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

                mViewList.get(index).findViewById(R.id.llyt_left).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_bot).setVisibility(View.GONE);
                mViewList.get(index).findViewById(R.id.llyt_right).setVisibility(View.GONE);
                // The top overlay is the last case; any other value falls through the switch
                // without effect.
                mViewList.get(index).findViewById(R.id.llyt_top).setVisibility(View.VISIBLE);
                break;
        }

    }

}
