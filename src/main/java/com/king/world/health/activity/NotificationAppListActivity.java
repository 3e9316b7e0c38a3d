/*
 * Builds the sorted list of launchable apps once in findViews and shows it through AppAdapter,
 * which reads a local copy of the ignore set for each row's check state. A tap toggles the tapped
 * package in that copy, writes the whole set back through IgnoreList and redraws the list.
 * IgnoreList is not read again while the screen is open, so the local set decides what the rows
 * show.
 */
package com.king.world.health.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarel.app.notification.IgnoreList;
import com.king.world.health.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Chooses which apps' notifications go to the watch. Every launchable app is listed with a check
 * box; unchecking one puts its package on the IgnoreList that NotificationReceiver1818 and
 * SMSReceiver consult before forwarding, checking it takes it off again. Each change is saved at
 * once.
 */
public class NotificationAppListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final List<ResolveInfo> apps = new ArrayList<>();
    /**
     * Working copy of the saved set; a package in it is shown unchecked. Toggles change this
     * HashSet, not the collection IgnoreList returned.
     */
    private HashSet<String> ignoreList;
    private AppAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notification_app_list);
    }

    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.notification_reminder));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        ignoreList = new HashSet<>(IgnoreList.getInstance().getIgnoreList());
        loadApps();
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new AppAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = apps.get(position).activityInfo.packageName;
                // remove returns false when the package was not ignored, so one call covers both
                // directions: an ignored package is taken off the set, and any other is added.
                if (!ignoreList.remove(packageName)) {
                    ignoreList.add(packageName);
                }
                // The full set is saved on every tap, so leaving the screen needs no further save.
                IgnoreList.getInstance().saveIgnoreList(ignoreList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One row per package with a launcher entry, this app excluded, sorted by name.
     */
    private void loadApps() {
        final PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        HashSet<String> seen = new HashSet<>();
        // An app with several launcher activities is listed once: seen.add returns false for its
        // later entries, and the first entry's ResolveInfo is kept.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(getPackageName()) && seen.add(packageName)) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                // Labels are loaded again on each comparison and compared ignoring case.
                return String.valueOf(a.loadLabel(pm)).compareToIgnoreCase(String.valueOf(b.loadLabel(pm)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every view in the row is set on each call, so a reused row
            // shows no stale icon, name or check state.
            if (convertView == null) {
                convertView = LayoutInflater.from(NotificationAppListActivity.this)
                        .inflate(R.layout.list_item_notification_app, parent, false);
            }
            ResolveInfo info = apps.get(position);
            PackageManager pm = getPackageManager();
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.loadLabel(pm));
            ((CheckBox) convertView.findViewById(R.id.cb_app))
                    .setChecked(!ignoreList.contains(info.activityInfo.packageName));
            return convertView;
        }
    }
}
