/*
 * Drives a grid of watch dials: each cell shows the dial's thumbnail, a tag when the dial is new,
 * and a download button whose state depends on whether the dial table already holds that dial's
 * file. Tapping a button in its normal state starts a worker thread. The thread streams the file
 * from the file host into the app's "dial" folder, records the dial in the table, and reports
 * progress. Progress goes as messages to downLoadHandler, which updates the button on the
 * handler's thread. downloadMap is shared by the UI and worker threads and holds one entry per
 * file being fetched. isBoundTo ignores updates for buttons that a recycled cell has since bound
 * to another dial.
 */
package com.king.world.health.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsavan.library.system.widget.CircleImageView;
import com.king.world.health.R;
import com.king.world.health.bean.DialInfo;
import com.king.world.health.database.DBHpler;
import com.king.world.health.database.DialInfoDao;
import com.king.world.health.view.DownLoadButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类 描 述 （表盘适配器）
 */
public class DialAdapter extends BaseAdapter {

    private List<DialInfo> data;
    private Context mContext;
    /**
     * Both hosts are plain prefixes joined to the dial's thumb or file name. An empty thumb host
     * skips image loading, and an empty file host makes every download request return at once.
     */
    private String mThumbHost;
    private String mFileHost;
    private static final int MESSAGE_DOWNLOADING = 0;
    /**
     * Created in the constructor; the no-argument Handler binds to the constructing thread's
     * Looper, so the adapter must be built on the UI thread for the button updates to run there.
     */
    private DownLoadHandler downLoadHandler;
    //下载实时进度
    private int downLoadedPrecent = 0;
    /**
     * Keyed by dial file name, with the button as the value. It is written from the UI thread and
     * cleared from worker threads, hence the synchronized wrapper.
     */
    private Map<String, Object> downloadMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public DialAdapter(List<DialInfo> data, String tHost, String fhost, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.mThumbHost = tHost;
        this.mFileHost = fhost;
        downLoadHandler = new DownLoadHandler();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when data is null or position is past the end.
        return data != null && data.size() > position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_dial, null);
            final ViewHolder holder = new ViewHolder();
            holder.btn_download = (DownLoadButton) convertView.findViewById(R.id.btn_download);
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.iv_dial = (CircleImageView) convertView.findViewById(R.id.iv_dial);
            convertView.setFocusable(false);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        if(!TextUtils.isEmpty(mThumbHost)&&!TextUtils.isEmpty(data.get(position).getThumb())){
            String imgPath=mThumbHost+data.get(position).getThumb();
            ImageLoader.getInstance().displayImage(imgPath, holder.iv_dial);
        }
        // 是否为新表盘
        if (data.get(position).isNew()) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }
        // 是否存在
        if (new DialInfoDao(mContext).isExist(new DBHpler(mContext).getWritableDatabase(), data.get(position).getFile())) {
            holder.btn_download.setState(2);
        } else {
            holder.btn_download.setState(0);
        }
        // The click listener and isBoundTo both read this position tag, so a recycled button
        // always resolves to the row it currently shows.
        holder.btn_download.setTag(position);
        holder.btn_download.setOnDownLoadButtonClickListener(new DownLoadButton.OnDownLoadButtonClickListener() {
            @Override
            public void onClick(View v, int status) {
                // Taps in any other state, such as during a download or after it finishes, do
                // nothing.
                if (status == DownLoadButton.STATE_NORMAL) {
                    downLoadDial((DownLoadButton) v, data.get((Integer) v.getTag()));
                }
            }

        });
        return convertView;
    }

    /**
     * Fetches the dial file from the file host into the app's "dial" folder, reporting progress to
     * the button through downLoadHandler; a finished file is kept in the dial table.
     */
    private void downLoadDial(final DownLoadButton btn, final DialInfo dialInfo) {
        // Duplicate taps, or two rows with the same file name, are ignored while that file is in
        // flight, because the key is the file name rather than the row.
        if (TextUtils.isEmpty(mFileHost) || downloadMap.containsKey(dialInfo.getFile())) {
            return;
        }
        // The entry is added on the UI thread before the thread starts, so an immediate second tap
        // already sees it.
        downloadMap.put(dialInfo.getFile(), btn);
        btn.setDownLoadProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int percent = 0;
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(mFileHost + dialInfo.getFile()).openConnection();
                    File file = new File(mContext.getFilesDir(), "dial/" + dialInfo.getFile());
                    file.getParentFile().mkdirs();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    // getContentLength is -1 when the server sends no length; total > 0 then
                    // fails, and only the final 100 is ever reported.
                    long total = conn.getContentLength(), done = 0;
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Intermediate updates stop below 100. For a total of 8192, the first 4096
                        // bytes send 50, and the final chunk (100) is skipped. The finished state
                        // therefore only appears after the table insert.
                        if (total > 0 && done * 100 / total < 100) {
                            sendProgress(btn, dialInfo, (int) (done * 100 / total));
                        }
                    }
                    // The streams are closed explicitly before the table insert so the file is
                    // fully written when it is recorded; the finally block then closes them
                    // quietly again.
                    out.close();
                    in.close();
                    new DialInfoDao(mContext).addDialInfo(dialInfo);
                    // Reached only when reading, writing and the insert all succeed; any exception
                    // leaves percent at 0.
                    percent = 100;
                } catch (Exception e) {
                    Log.e("DialAdapter", "downLoadDial " + dialInfo.getFile() + ": " + e);
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Removed on success and failure alike, so a failed dial can be tapped again.
                downloadMap.remove(dialInfo.getFile());
                if (percent == 100) {
                    sendProgress(btn, dialInfo, 100);
                } else {
                    // On failure the reset runs on the button's own thread, and only if that
                    // button still shows this file.
                    btn.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isBoundTo(btn, dialInfo.getFile())) {
                                btn.setState(DownLoadButton.STATE_NORMAL);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void sendDial(final DialInfo dialInfo) {
    }

    private void sendProgress(DownLoadButton btn, DialInfo dialInfo, int percent) {
        // arg1 carries the percent and obj the button; the file name travels in the Bundle so the
        // handler can check the binding.
        Message msg = downLoadHandler.obtainMessage(MESSAGE_DOWNLOADING, percent, 0, btn);
        Bundle bundle = new Bundle();
        bundle.putString("file", dialInfo.getFile());
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * True only when the tag is an in-range Integer position whose row has exactly this file name.
     */
    private boolean isBoundTo(DownLoadButton btn, String file) {
        Object tag = btn.getTag();
        if (!(tag instanceof Integer) || data == null || (Integer) tag >= data.size()) {
            return false;
        }
        return TextUtils.equals(data.get((Integer) tag).getFile(), file);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    class ViewHolder {
        public ImageView iv_tag;
        public CircleImageView iv_dial;
        public DownLoadButton btn_download;
    }

    private class DownLoadHandler extends Handler {

        public DownLoadHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOADING:
                    //得到DownloadButton
                    DownLoadButton btn = (DownLoadButton) msg.obj;
                    String file = msg.getData().getString("file");
                    // Updates for a button now bound to a different dial are dropped; a message
                    // without a file name skips the check.
                    if (file != null && !isBoundTo(btn, file)) {
                        break;
                    }
                    downLoadedPrecent = msg.arg1;//下载进度
                    // At 100 the button takes the same state getView uses for dials already in the
                    // table.
                    if (downLoadedPrecent >= 100) {
                        btn.setState(2);
                    } else {
                        btn.setDownLoadProgress(downLoadedPrecent);
                    }
                    break;
            }
        }

    }
}
