/*
 * Shows the recorded workouts of one sport type for one month in a list and lets the user page
 * back through earlier months. findViews reads the "date" extra and calls initData, which reads
 * the "type" extra and picks a LocationController request from the sport type and the saved watch
 * type. Every request callback appends its rows to the shared list, rebuilds the adapter and ends
 * the load-more state. Pulling up runs loadMore, which steps year and month back one month and
 * calls initData again. Tapping a row fetches that workout's track details behind a progress
 * dialog and opens SportsDetailsActivity with them.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.adapter.SportsListAdapter;
import com.king.world.health.bean.SportsDetailsData;
import com.king.world.health.bean.SportsJsonData;
import com.king.world.health.controller.LocationController;
import com.king.world.health.utils.DateTool;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 我的运动列表主界面
 */
public class SportsListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ListView listView;
    //运动类型
    /*
     * 1：跑步
     * 2：骑行
     * 3：爬山
     * 4：步行
     * 5：跑步，手环使用的r08
     * 6：游泳
     * */
    private int type;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_save;
    private LinearLayout llyt_no_data;
    private SportsListAdapter adapter;
    /**
     * Holds the rows of every month loaded so far, in load order. Each success callback appends to
     * it and nothing clears it, so rows from earlier months follow the first month's rows. The
     * item-click handler indexes it by list position, which lines up because every adapter is
     * built on this same list.
     */
    private List<SportsJsonData> list = new ArrayList<>();
    private RefreshLayout mRefreshLayout;//可以加载更多的组件
    private String lastTime = "0";
    private MaterialDialog mMaterialDialog;//自定义dialog
    /**
     * Set by the first loadMore and never reset, so from then on every rebuilt list scrolls to its
     * last row.
     */
    private boolean hasMore;//true表示已经加载过更多
    /**
     * These start at the month of the "date" extra, and each accepted pull in loadMore moves them
     * one month back.
     */
    private int year, month;//界面上要显示数据的年份，月份
    /**
     * Only the year and month of this date are used.
     */
    private Date mDate;
    private int loadMoreNum = 0;//总共加载了几次

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sports_list);


    }


    @Override
    protected void findViews() {
        llyt_no_data = (LinearLayout) findViewById(R.id.llyt_no_data);
        listView = (ListView) findViewById(R.id.listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.run));
        btn_save = (Button) findViewById(R.id.btn_right);
        iv_back.setVisibility(View.VISIBLE);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is off, so the only gesture that fetches more rows is pull-up
        // load-more, which adds earlier months.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        iv_back.setOnClickListener(this);
        mDate = (Date) getIntent().getSerializableExtra("date");
        // The "M" pattern gives the month as 1 to 12 without a leading zero, for example 3 for
        // March, which is the range loadMore counts in.
        year = Integer.parseInt(DateTool.DateToStr(mDate, "yyyy"));
        month = Integer.parseInt(DateTool.DateToStr(mDate, "M"));
        // Only the first month is loaded here, and later months come only through loadMore.
        initData(year, month);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly. The type sent is the field as
                // last read from the intent in initData.
                String trackId = list.get(position).getwId();
                getSportsTrackDetails(trackId, type);
            }
        });


    }

    /**
     * Each accepted pull moves back one calendar month and loads it. Month 1 wraps to month 12 of
     * the previous year. Starting from month 2, the first pull gives month 1 and the second gives
     * month 12 of the year before. After six pulls only the spinner is closed, so at most seven
     * months (the first one plus six earlier ones) ever reach the list.
     */
    private void loadMore() {
        //只能滑动加载6次数据，即往前6个月的数据
        if (loadMoreNum < 6) {
            // Set before the request so that its callback scrolls to the end of the longer list.
            hasMore = true;
            loadMoreNum++;
            if (month == 1) {
                year--;
                month = 12;
            } else {
                month--;
            }
            initData(year, month);
        } else {
            // Nothing is fetched, but the load-more state still has to be ended here.
            mRefreshLayout.finishLoadMore();
        }

    }

    //获取运动轨迹的详细信息
    private void getSportsTrackDetails(String wId, final int type) {
        LocationController lc = new LocationController();
        // Watch types "4" and "5" use the request that takes the sport type, and every other watch
        // type uses the KR02 request, which takes only the id. Both branches show the same
        // progress dialog and handle their results the same way.
        if (SharedPreferencesUtils.getWatchType().equals("4") || SharedPreferencesUtils.getWatchType().equals("5")) {

            mMaterialDialog = new MaterialDialog(this);
            final View view = (View) LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            // Taps outside cannot close the dialog, so it stays until one of the callbacks
            // dismisses it.
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setView(view).show();
            lc.getSportsTrackDetails(wId, type, new LocationController.LocationCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    // A successful request returns a SportsDetailsData, which is passed on as the
                    // "data" extra together with the sport type.
                    SportsDetailsData mData = (SportsDetailsData) data;
                    Intent intent = new Intent(SportsListActivity.this, SportsDetailsActivity.class);
                    intent.putExtra("data", mData);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    // Every failure shows the same no-data toast, whatever msg holds.
                    Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            mMaterialDialog = new MaterialDialog(this);
            final View view = (View) LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setView(view).show();
            lc.getKR02SportsTrackDetails(wId, new LocationController.LocationCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    SportsDetailsData mData = (SportsDetailsData) data;
                    Intent intent = new Intent(SportsListActivity.this, SportsDetailsActivity.class);
                    intent.putExtra("data", mData);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }

                @Override
                public void onFail(String msg) {
                    if (mMaterialDialog != null) {
                        mMaterialDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Fetches the rows of one month, from the first to the last day that DateTool returns, both
     * formatted as yyyy-MM-dd. The sport type is read again from the intent on each call, with 1
     * as the default. For types 1 to 4, watch type "4" gets a request for that sport, and other
     * watches go through showKR02SportsData with a fixed code (type 1 sends 9, type 4 sends 8).
     * Type 5 always uses the R08 request, type 6 always uses the KR02 request with code 14, and
     * any other type makes no request.
     */
    public void initData(int year, int month) {

        type = getIntent().getIntExtra("type", 1);
        LocationController lc = new LocationController();
        Date start = DateTool.getSupportBeginDayofMonth(year, month);
        Date end = DateTool.getSupportEndDayofMonth(year, month);
        String startDate = DateTool.DateToStr(start, "yyyy-MM-dd");
        String endDate = DateTool.DateToStr(end, "yyyy-MM-dd");
        switch (type) {
            case 1://跑步
                // Each case also sets its own title, replacing the run title set in findViews.
                tv_title.setText(getString(R.string.run));
                if (SharedPreferencesUtils.getWatchType().equals("4")) {
                    lc.getRunTrack(startDate, endDate, lastTime, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            // This local list shadows the field. Its rows are appended to the
                            // field, so a month with no rows leaves the earlier months on screen.
                            List<SportsJsonData> list = (List<SportsJsonData>) data;
                            if (list != null && list.size() > 0) {
                                SportsListActivity.this.list.addAll(list);
                            }
                            if (SportsListActivity.this.list.size() > 0) {
                                // A new adapter is built over the whole field list on every
                                // success. setSelection then moves to the last appended row, so
                                // after a load-more the view lands next to the month just added.
                                adapter = new SportsListAdapter(SportsListActivity.this.list, type, SportsListActivity.this);
                                listView.setAdapter(adapter);
                                if (hasMore) {
                                    listView.setSelection(SportsListActivity.this.list.size() - 1);
                                }
                                llyt_no_data.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                // Shown only when no month loaded so far has any rows.
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            // Ends the load-more state after every result, including the first
                            // load, which never started one.
                            mRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failed month keeps the rows of earlier months visible, and the
                            // empty view appears only when no rows were loaded.
                            if (SportsListActivity.this.list.size() == 0) {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    // Watches other than "4" fetch running through the KR02 request with code 9.
                    showKR02SportsData(lc, startDate, endDate, 9);
                }

                break;
            case 2://骑行
                tv_title.setText(getString(R.string.cycling));
                if (SharedPreferencesUtils.getWatchType().equals("4")) {
                    lc.getCycleTrack(startDate, endDate, lastTime, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            List<SportsJsonData> list = (List<SportsJsonData>) data;
                            if (list != null && list.size() > 0) {
                                SportsListActivity.this.list.addAll(list);
                            }
                            if (SportsListActivity.this.list.size() > 0) {
                                adapter = new SportsListAdapter(SportsListActivity.this.list, type, SportsListActivity.this);
                                listView.setAdapter(adapter);
                                if (hasMore) {
                                    listView.setSelection(SportsListActivity.this.list.size() - 1);
                                }
                                llyt_no_data.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFail(String msg) {
                            if (SportsListActivity.this.list.size() == 0) {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    showKR02SportsData(lc, startDate, endDate, 12);
                }

                break;
            case 3://爬山
                tv_title.setText(getString(R.string.climb));
                if (SharedPreferencesUtils.getWatchType().equals("4")) {
                    lc.getMounTrack(startDate, endDate, lastTime, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            List<SportsJsonData> list = (List<SportsJsonData>) data;
                            if (list != null && list.size() > 0) {
                                SportsListActivity.this.list.addAll(list);
                            }
                            if (SportsListActivity.this.list.size() > 0) {
                                adapter = new SportsListAdapter(SportsListActivity.this.list, type, SportsListActivity.this);
                                listView.setAdapter(adapter);
                                if (hasMore) {
                                    listView.setSelection(SportsListActivity.this.list.size() - 1);
                                }
                                llyt_no_data.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFail(String msg) {
                            if (SportsListActivity.this.list.size() == 0) {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    showKR02SportsData(lc, startDate, endDate, 13);
                }

                break;
            case 4://步行
                tv_title.setText(getString(R.string.walk));
                if (SharedPreferencesUtils.getWatchType().equals("4")) {
                    lc.getWalkTrack(startDate, endDate, lastTime, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onSuccess(Object data) {
                            List<SportsJsonData> list = (List<SportsJsonData>) data;
                            if (list != null && list.size() > 0) {
                                SportsListActivity.this.list.addAll(list);
                            }
                            if (SportsListActivity.this.list.size() > 0) {
                                adapter = new SportsListAdapter(SportsListActivity.this.list, type, SportsListActivity.this);
                                listView.setAdapter(adapter);
                                if (hasMore) {
                                    listView.setSelection(SportsListActivity.this.list.size() - 1);
                                }
                                llyt_no_data.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFail(String msg) {
                            if (SportsListActivity.this.list.size() == 0) {
                                llyt_no_data.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            mRefreshLayout.finishLoadMore();
                        }
                    });
                } else {
                    showKR02SportsData(lc, startDate, endDate, 8);
                }

                break;
            case 5://R08手环跑步
                tv_title.setText(getString(R.string.run));
                // There is no watch-type check here, so type 5 always uses the R08 request.
                lc.getR08RunTrack(startDate, endDate, lastTime, new LocationController.LocationCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        List<SportsJsonData> list = (List<SportsJsonData>) data;
                        if (list != null && list.size() > 0) {
                            SportsListActivity.this.list.addAll(list);
                        }
                        if (SportsListActivity.this.list.size() > 0) {
                            adapter = new SportsListAdapter(SportsListActivity.this.list, type, SportsListActivity.this);
                            listView.setAdapter(adapter);
                            if (hasMore) {
                                listView.setSelection(SportsListActivity.this.list.size() - 1);
                            }
                            llyt_no_data.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            llyt_no_data.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFail(String msg) {
                        if (SportsListActivity.this.list.size() == 0) {
                            llyt_no_data.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        mRefreshLayout.finishLoadMore();
                    }
                });
                break;

            case 6://游泳
                tv_title.setText(getString(R.string.swimming));
                // Swimming has only the KR02 request, whatever the watch type.
                showKR02SportsData(lc, startDate, endDate, 14);
                break;
            // Unknown types set no title and make no request, so the screen stays as findViews
            // left it.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    //拉取KR02的运动数据
    private void showKR02SportsData(LocationController lc, String startDate, String endDate, final int type) {
        // The type parameter is the request code chosen in initData, and it shadows the field. It
        // goes only to the request, while the adapter below gets the activity's sport type through
        // SportsListActivity.this.type. The results are handled the same way as the per-sport
        // callbacks in initData.
        lc.getKR02SportsTrack(startDate, endDate, lastTime, type, new LocationController.LocationCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                List<SportsJsonData> list = (List<SportsJsonData>) data;
                if (list != null && list.size() > 0) {
                    SportsListActivity.this.list.addAll(list);
                }
                if (SportsListActivity.this.list.size() > 0) {
                    adapter = new SportsListAdapter(SportsListActivity.this.list, SportsListActivity.this.type, SportsListActivity.this);
                    listView.setAdapter(adapter);
                    if (hasMore) {
                        listView.setSelection(SportsListActivity.this.list.size() - 1);
                    }
                    llyt_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    llyt_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFail(String msg) {
                if (SportsListActivity.this.list.size() == 0) {
                    llyt_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                mRefreshLayout.finishLoadMore();
            }
        });
    }

}
