/*
 * Lists the watch's alarm clocks, loaded from WatchClockDao, and opens ClockSettingActivity to
 * edit one or add a new one. Each onResume reloads the list from the database and builds a new
 * adapter, so changes made on the settings screen appear on return. When the database holds no
 * clocks, one default clock is stored and shown instead. The add button caps the list at three
 * clocks for watch type "14" and at five for all other types. refreshUI reloads the same list in
 * place and needs initData to have run first, because it uses the DAO and adapter created there.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.health.R;
import com.king.world.health.adapter.ClockListAdapter;
import com.king.world.health.bean.Clock;
import com.king.world.health.database.WatchClockDao;
import com.king.world.health.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @类名 ClockActivity.java
 * @描述 闹钟提醒Activty
 */
public class ClockActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ListView mListView;
    private List<Clock> data; // 数据集合
    /**
     * Set only by the add button, to the list size plus one (a 1-based slot number), and passed to
     * the settings screen as "index".
     */
    private int index;        // 当前的序号
    private WatchClockDao mWatchClockDao;
    private ClockListAdapter mAdapter;
    private TextView tv_title;
    private ImageView iv_back, iv_add;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clock);
    }

    @Override
    protected void findViews() {
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.alarm_reminder));
        mListView = (ListView) findViewById(R.id.listView);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An existing clock is sent as the "data" extra together with its 0-based list
                // position as "index". Only the add button's intent leaves "data" out.
                Intent _intent = new Intent(ClockActivity.this, ClockSettingActivity.class);
                _intent.putExtra("data", (Serializable) data.get(position));
                _intent.putExtra("index", position);
                startActivity(_intent);

            }
        });
    }

    /*初始化数据*/
    private void initData() {
        // Runs on every resume, so the DAO, the list and the adapter are all replaced each time
        // the screen comes back.
        mWatchClockDao = new WatchClockDao(ClockActivity.this);
        data = mWatchClockDao.getWatchClock();
        // With an empty or null result, a default clock (id 1, 08:00 on today's date, week 0,
        // circulation 1, turned off) is written to the database. The list is then built locally
        // rather than read back.
        if (null == data || data.size() <= 0) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);//获得年份
            int month = calendar.get(Calendar.MONTH) + 1;//获得月份，因为calendar.get(Calendar.MONTH) 月是从0开始算，所以要加1转换为自然月
            int day = calendar.get(Calendar.DATE);//获得天数

            Clock _clock = new Clock();
            _clock.setWeek(0);
            _clock.setId(1);
            _clock.setHour(8);
            _clock.setMinute(0);
            _clock.setDay(day);
            _clock.setMonth(month);
            _clock.setYear(year);
            _clock.setCirculation(1);
            _clock.setTurnOn(false);
            mWatchClockDao.addWatchClock(_clock);

            data = new ArrayList<Clock>();
            data.add(_clock);
        }
        // A new adapter is set on every call, so the list view's scroll position is not kept
        // between resumes.
        mAdapter = new ClockListAdapter(data, ClockActivity.this);
        mListView.setAdapter(mAdapter);
    }

    /*页面恢复时，获取钟表，初始化listview*/
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Posts to the UI thread so it can be called from another thread; it calls clear() on the
     * existing list before the reload, so it fails if initData has not run.
     */
    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                data.clear();
                List<Clock> _list = mWatchClockDao.getWatchClock();
                data.addAll(_list);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_add:
                // The cap depends on the stored watch type, e.g. with two clocks on type "14",
                // index becomes 3 and the settings screen opens; with three clocks a toast is
                // shown instead.
                if (SharedPreferencesUtils.getWatchType().equals("14")) {//检查钟表类型，类型14只有三个闹铃，其他是5个闹铃
                    if (null != data && data.size() < 3) {
                        index = data.size() + 1;
                        Intent _intent1 = new Intent(ClockActivity.this, ClockSettingActivity.class);
                        _intent1.putExtra("index", index);
                        startActivity(_intent1);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.max_clock2), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The same check for every other watch type, with a cap of five: four clocks
                    // give index 5, five clocks show the max_clock toast.
                    if (null != data && data.size() < 5) {
                        index = data.size() + 1;
                        Intent _intent = new Intent(ClockActivity.this, ClockSettingActivity.class);
                        _intent.putExtra("index", index);
                        startActivity(_intent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.max_clock), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

}
