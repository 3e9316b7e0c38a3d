/*
 * Shows a grid of watch faces under three tabs (New, Features, Downloaded), which chooseIndex
 * selects as 0, 1 and 2. showData is the single entry point. It starts a fresh list, then for tabs
 * 0 and 1 asks DeviceDataController for the remote catalogue and fills the grid in the callback.
 * For tab 2 it fills the grid at once from DialInfoDao. Tab highlighting is set synchronously at
 * the end of showData, so it changes before any remote data arrives. The host strings from the
 * latest catalogue are kept in fields and passed to every DialAdapter, including the one for
 * downloaded faces.
 */
package com.king.world.health.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.health.R;
import com.king.world.health.adapter.DialAdapter;
import com.king.world.health.bean.DialInfo;
import com.king.world.health.bean.DialInfoJsonData;
import com.king.world.health.controller.DeviceDataController;
import com.king.world.health.database.DialInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DialDownloadActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Indexes into the catalogue list returned by getAnadroidWatchDial; this class reads only the
     * entry at index 1.
     */
    private static final int DIAL_PLATFORM_TYPE_KING_WEAR = 0;
    private static final int DIAL_PLATFORM_TYPE_6580 = 1;

    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_new;
    private Button btn_features;
    private Button btn_downloaded;
    private GridView mGridView;
    private View v_line1;
    private View v_line2;
    private View v_line3;

    /**
     * Data behind the grid. It is replaced by a new empty list on every showData call, so the
     * callbacks add to whichever list is current.
     */
    private List<DialInfo> list;
    private DialAdapter mDialAdapter;
    private List<DialInfoJsonData> dialInfoJsonDatas;
    /**
     * Selected tab: 0 new, 1 features, 2 downloaded. The remote callback also uses it to pick the
     * category inside the catalogue.
     */
    private int chooseIndex = 0;
    /**
     * Hosts from the last successful catalogue response. They are null until one arrives and are
     * reused as they are for the downloaded tab.
     */
    private String thumbHost;
    private String fileHost;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dial_download);
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_date);
        tv_title.setText(getString(R.string.dial_download));
        btn_new = (Button) findViewById(R.id.btn_new);
        btn_features = (Button) findViewById(R.id.btn_features);
        btn_downloaded = (Button) findViewById(R.id.btn_downloaded);
        mGridView = (GridView) findViewById(R.id.gridView);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
        v_line3 = findViewById(R.id.v_line3);

        // Loads tab 0 before the listeners are attached, so the screen opens on the new faces.
        showData();

        iv_back.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        btn_features.setOnClickListener(this);
        btn_downloaded.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_new:
                chooseIndex = 0;
                showData();
                break;
            case R.id.btn_features:
                chooseIndex = 1;
                showData();
                break;
            case R.id.btn_downloaded:
                chooseIndex = 2;
                showData();
                break;
            default:
                break;
        }
    }

    private void showData() {
        list = new ArrayList<DialInfo>();
        if (chooseIndex != 2) {
            // Captures the tab that made this request. Both callbacks compare it with chooseIndex,
            // so a slow response for a tab the user has already left is dropped instead of filling
            // the grid.
            final int requestIndex = chooseIndex;
            DeviceDataController controller = new DeviceDataController();
            controller.getAnadroidWatchDial(new DeviceDataController.DeviceDataCallbackListener() {

                @Override
                public void onSuccess(Object obj) {
                    if (requestIndex != chooseIndex) {
                        return;
                    }
                    dialInfoJsonDatas = (List<DialInfoJsonData>) obj;
                    if (dialInfoJsonDatas != null && dialInfoJsonDatas.size() > 0) {
                        // Hosts and categories come from the catalogue entry at index 1. The
                        // category list is indexed by tab; for example, tab 1 takes
                        // dial.get(1).dialInfo.
                        thumbHost = dialInfoJsonDatas.get(DIAL_PLATFORM_TYPE_6580).getThumbHost();
                        fileHost = dialInfoJsonDatas.get(DIAL_PLATFORM_TYPE_6580).getFileHost();
                        List<DialInfoJsonData.Dial> dial = dialInfoJsonDatas.get(DIAL_PLATFORM_TYPE_6580).getDial();
                        if (dial != null && dial.size() > 0) {
                            List<DialInfo> dialInfo = dial.get(requestIndex).dialInfo;
                            list.addAll(dialInfo);
                            // A new adapter is built each time instead of notifying the old one,
                            // because showData replaced list itself.
                            mDialAdapter = new DialAdapter(list, thumbHost, fileHost, DialDownloadActivity.this);
                            mGridView.setAdapter(mDialAdapter);
                        }
                    }
                }

                // On failure the grid is cleared so it does not show another tab's faces.
                @Override
                public void onFail(String errorMsg) {
                    if (requestIndex != chooseIndex) {
                        return;
                    }
                    mDialAdapter = new DialAdapter(list, thumbHost, fileHost, DialDownloadActivity.this);
                    mGridView.setAdapter(mDialAdapter);
                }
            });
        } else {
            // The downloaded tab reads the local database on the calling thread and needs no
            // network. A null or empty result leaves the grid empty.
            DialInfoDao dao = new DialInfoDao(this);
            List<DialInfo> infos = dao.getDialInfos();
            if (infos != null && infos.size() > 0) {
                list.addAll(infos);
            }
            mDialAdapter = new DialAdapter(list, thumbHost, fileHost, DialDownloadActivity.this);
            mGridView.setAdapter(mDialAdapter);
        }

        // Styles the chosen tab with black text and a visible underline, and gives the other two
        // the light colour and a hidden underline.
        switch (chooseIndex) {
            case 0:
                btn_new.setTextColor(getResources().getColor(R.color.text_black));
                btn_features.setTextColor(getResources().getColor(R.color.text_light_black2));
                btn_downloaded.setTextColor(getResources().getColor(R.color.text_light_black2));
                v_line1.setVisibility(View.VISIBLE);
                v_line2.setVisibility(View.GONE);
                v_line3.setVisibility(View.GONE);
                break;
            case 1:
                btn_new.setTextColor(getResources().getColor(R.color.text_light_black2));
                btn_features.setTextColor(getResources().getColor(R.color.text_black));
                btn_downloaded.setTextColor(getResources().getColor(R.color.text_light_black2));
                v_line1.setVisibility(View.GONE);
                v_line2.setVisibility(View.VISIBLE);
                v_line3.setVisibility(View.GONE);
                break;
            case 2:
                btn_new.setTextColor(getResources().getColor(R.color.text_light_black2));
                btn_features.setTextColor(getResources().getColor(R.color.text_light_black2));
                btn_downloaded.setTextColor(getResources().getColor(R.color.text_black));
                v_line1.setVisibility(View.GONE);
                v_line2.setVisibility(View.GONE);
                v_line3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
