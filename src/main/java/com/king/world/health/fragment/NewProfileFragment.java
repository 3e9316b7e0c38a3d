/*
 * Shows the profile screen: nickname, avatar, step goal, gender icon and join date, with rows that
 * open other screens. findViews binds the views and sets every click handler. showDefaultData
 * refreshes the name, avatar, goal and gender on each resume and each time the fragment is
 * unhidden, so values changed on other screens appear on return. The join date and title are
 * written only once, in initViews. The step-goal row opens its screen only when the watch for the
 * stored watch type is connected.
 */
package com.king.world.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.activity.AboutYouActivity;
import com.king.world.health.activity.Loging216Activity;
import com.king.world.health.activity.MainActivity;
import com.king.world.health.activity.NewFeedbackActivity;
import com.king.world.health.activity.NewLogingActivity;
import com.king.world.health.activity.NewSettingActivity;
import com.king.world.health.activity.ProfileTrackingActivity;
import com.king.world.health.activity.SetTargetActivity;
import com.king.world.health.activity.UnitSettingActivity;
import com.king.world.health.activity.WebViewActivity;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.mediatek.wearable.WearableManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Date;

public class NewProfileFragment extends BaseFragment {


    private ImageView iv_head;
    private TextView tv_user_name;
    private TextView tv_target_steps;
    private TextView tv_join_time;
    private ImageView iv_gender;
    private RelativeLayout rlyt_user;
    private RelativeLayout rlyt_sport_target;
    private RelativeLayout rlyt_common_problem;
    private RelativeLayout rlyt_unit;
    private RelativeLayout rlyt_feedback;
    private RelativeLayout rlyt_setting;

    private RelativeLayout rlyt_track;
    private RelativeLayout include_title_bar;
    private TextView tv_title;
    public static NewProfileFragment newInstance() {
        NewProfileFragment fragment = new NewProfileFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_health_profile, null);
        return view;
    }

    @Override
    protected void findViews(View view) {
        iv_head= (ImageView) view.findViewById(R.id.iv_head);
        tv_user_name= (TextView) view.findViewById(R.id.tv_user_name);
        tv_target_steps= (TextView) view.findViewById(R.id.tv_target_steps);
        tv_join_time= (TextView) view.findViewById(R.id.tv_join_time);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        iv_gender= (ImageView) view.findViewById(R.id.iv_gender);

        rlyt_user= (RelativeLayout) view.findViewById(R.id.rlyt_user);
        rlyt_sport_target= (RelativeLayout) view.findViewById(R.id.rlyt_sport_target);
        rlyt_common_problem= (RelativeLayout) view.findViewById(R.id.rlyt_common_problem);
        rlyt_unit= (RelativeLayout) view.findViewById(R.id.rlyt_unit);
        rlyt_feedback= (RelativeLayout) view.findViewById(R.id.rlyt_feedback);
        rlyt_setting= (RelativeLayout) view.findViewById(R.id.rlyt_setting);
        rlyt_track= (RelativeLayout) view.findViewById(R.id.rlyt_track);
        include_title_bar= (RelativeLayout) view.findViewById(R.id.include_title_bar);
        // The included title bar is recoloured in code with the progress_bg_default colour.
        include_title_bar.setBackgroundColor(getResources().getColor(R.color.progress_bg_default));
        rlyt_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ProfileTrackingActivity.class);
                startActivity(intent);
            }
        });

        // A logged-in user opens AboutYouActivity with type 2; anyone else opens
        // NewLogingActivity.
        rlyt_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.isLogin()) {
                    Intent intent = new Intent(getActivity(), AboutYouActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewLogingActivity.class);
                    startActivity(intent);
                }
            }
        });

        rlyt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),NewSettingActivity.class);
                startActivity(intent);
            }
        });

        rlyt_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),UnitSettingActivity.class);
                startActivity(intent);
            }
        });
        rlyt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),NewFeedbackActivity.class);
                startActivity(intent);
            }
        });

        rlyt_common_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),WebViewActivity.class);
                // WebViewActivity is started with the extra type set to 2.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        rlyt_sport_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each group of watch-type codes has its own connection flag: "5", "8" and "10"
                // use r08IsConnected, "9" uses aWatchIsConnected, "11" and "20" use
                // kw10IsConnected, and "14" uses kw19IsConnected. Any other value falls to the
                // WearableManager check.
                if(SharedPreferencesUtils.getWatchType().equals("5")||SharedPreferencesUtils.getWatchType().equals("8")||SharedPreferencesUtils.getWatchType().equals("10")){
                    if(!MainActivity.r08IsConnected){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(SharedPreferencesUtils.getWatchType().equals("9")){
                    if(!MainActivity.aWatchIsConnected){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(SharedPreferencesUtils.getWatchType().equals("11")||SharedPreferencesUtils.getWatchType().equals("20")){
                    if(!MainActivity.kw10IsConnected){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(SharedPreferencesUtils.getWatchType().equals("14")){
                    if(!MainActivity.kw19IsConnected){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    // For every other watch type, the check needs a remote device and the manager
                    // reporting itself available; failing either shows the no_connect toast and
                    // returns.
                    if(WearableManager.getInstance().getRemoteDevice() == null || !WearableManager.getInstance().isAvailable()){
                        Toast.makeText(getActivity(), getString(R.string.no_connect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when the check for the current watch type passed.
                Intent intent = new Intent(getActivity(),SetTargetActivity.class);
                startActivity(intent);
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar has its own handler. A logged-in user goes to AboutYouActivity like
                // the user row, but a logged-out user opens Loging216Activity instead of
                // NewLogingActivity.
                if(SharedPreferencesUtils.isLogin()){
                    Intent intent = new Intent(getActivity(),AboutYouActivity.class);
                    intent.putExtra("type",2);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(),Loging216Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showDefaultData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            showDefaultData();
        }
    }

    private void showDefaultData(){
        // The default profile image is used while loading, for an empty URI and on failure. Images
        // are cached in memory, EXIF orientation is applied, and images fade in over 100 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.profile_user)
                .showImageForEmptyUri(R.mipmap.profile_user)
                .showImageOnFail(R.mipmap.profile_user)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        if(SharedPreferencesUtils.isLogin()){
            tv_user_name.setText(SharedPreferencesUtils.getNickname());
            // When logged in with an empty avatar value, iv_head is left with whatever image it
            // already shows.
            if(!TextUtils.isEmpty(SharedPreferencesUtils.getAvatar())){
                ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getAvatar(),iv_head,options);
            }
        }else {
            tv_user_name.setText(getString(R.string.not_login));
            // After logging out the avatar is reset directly, because the image loader is not
            // called on this path.
            iv_head.setImageResource(R.mipmap.profile_user);
        }
        // The goal number is joined directly to the localized step word, for example a goal of
        // 8000 shows "8000" followed by that word.
        tv_target_steps.setText(SharedPreferencesUtils.getStepGoal()+getString(R.string.step));
        // The stored gender is compared with the localized male string; any other value, including
        // an empty one, shows the women icon.
        if(SharedPreferencesUtils.getGender().equals(getString(R.string.male))){
            iv_gender.setImageResource(R.mipmap.me_icon_man);
        }else {
            iv_gender.setImageResource(R.mipmap.me_icon_women);
        }

    }

    @Override
    protected void initViews() {
        // The stored come time is read as milliseconds since the epoch and formatted as
        // yyyy.MM.dd. It is set only here, so it is not refreshed on resume.
        tv_join_time.setText(DateTool.DateToStr(new Date(SharedPreferencesUtils.getComeTime()), "yyyy.MM.dd"));
        tv_title.setText(getString(R.string.profile));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
