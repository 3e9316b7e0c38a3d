/*
 * Settings screen that sends taps on its rows to sub-screens, to sign-out and account-deletion
 * confirmations, and to an update check. The update path is a chain: checkUpdate asks the server
 * with the installed version name, and showUpdateDialog offers the update. downFile then streams
 * the package to a fixed file on external storage on a worker thread, and down or downFailed post
 * back through handler1 to close the progress dialog. update installs that file only if
 * isSignedLikeThisApp finds the same package name and signatures as the running app, and deletes
 * it otherwise. mMaterialDialog and pBar are shared between the methods that build dialogs and the
 * callbacks that close them.
 */
package com.king.world.health.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garsavan.library.interfaces.HttpRequestManager;
import com.garsavan.library.interfaces.JsonUtil;
import com.garsavan.library.module.updates.UpdateInfo;
import com.garsavan.library.system.widget.MaterialDialog;
import com.king.world.health.R;
import com.king.world.health.application.ActivityManager;
import com.king.world.health.controller.UserController;
import com.king.world.health.utils.SharedPreferencesUtils;
import com.king.world.health.utils.StatusBarCompat;
import com.king.world.health.view.CheckUpdatePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 功能：设置界面
 *
 */

@SuppressLint("HandlerLeak")
public class NewSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Holds whichever confirmation is showing, sign-out or deletion; each tap builds a new one,
	 * and its button listeners dismiss it through this field.
	 */
	private MaterialDialog mMaterialDialog;
	private Button btn_save;
	private RelativeLayout rlyt_user_agreement;
	private RelativeLayout rlyt_private_policy;
	private RelativeLayout rlyt_user_delete;
	private RelativeLayout rlyt_contact_us;
	private RelativeLayout rlyt_logout;
	private RelativeLayout rlyt_about;
	private RelativeLayout rlyt_check;
	/**
	 * Kept in a field so the update button's listener can dismiss the popup after starting the
	 * download.
	 */
	private CheckUpdatePopupWindow mCheckUpdatePopupWindow;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_health_setting);
	}

	@Override
	protected void findViews() {
		rlyt_user_agreement = findViewById(R.id.rlyt_user_agreement); // 用户协议
		rlyt_private_policy = findViewById(R.id.rlyt_private_policy); // 隐私政策
		rlyt_user_delete = findViewById(R.id.rlyt_user_delete); // 注销账户
		rlyt_contact_us = findViewById(R.id.rlyt_contact_us); // 联系我们
		rlyt_logout = findViewById(R.id.rlyt_logout);       //退出登录
		rlyt_about = findViewById(R.id.rlyt_about); //关于
		rlyt_check = findViewById(R.id.rlyt_check); //检查更新

		iv_back = findViewById(R.id.iv_back);
		tv_title = findViewById(R.id.tv_title);
		btn_save = findViewById(R.id.btn_right);

		tv_title.setText(getString(R.string.setting));
		// The header's right button is hidden here; it still gets this listener, but onClick has
		// no case for its id, so a tap does nothing.
		btn_save.setVisibility(View.GONE);
		iv_back.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(this);

		rlyt_user_agreement.setOnClickListener(this);
		rlyt_about.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		rlyt_private_policy.setOnClickListener(this);
		rlyt_user_delete.setOnClickListener(this);
		rlyt_contact_us.setOnClickListener(this);
		rlyt_logout.setOnClickListener(this);
		rlyt_check.setOnClickListener(this);
		init();
	}

	@Override
	public void init() {
		// Paints the status bar with the white background colour.
		StatusBarCompat.compat(this, getResources().getColor(R.color.bg_white),true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_about:
			startActivity(new Intent(this, AboutAppActivity.class));
			break;
		case R.id.rlyt_check:
			checkUpdate();
			break;
		case R.id.rlyt_logout:
			//弹出提示框
			showDialog();
			break;
		case R.id.rlyt_user_agreement:
			Intent intent = new Intent(this, WebViewActivity.class);
			// The integer extra "type" is all that tells this launch apart from the privacy-policy
			// one, which passes 1.
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.rlyt_private_policy:
			Intent intent1 = new Intent(this, WebViewActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.rlyt_user_delete:
			showDeleteUserDialog();
			break;

		case R.id.rlyt_contact_us:
			Intent intent2 = new Intent();
			intent2.setAction("android.intent.action.VIEW");
			// Opens the contact page in whichever app handles ACTION_VIEW for this http address;
			// startActivity throws ActivityNotFoundException if none does.
			Uri content_url = Uri.parse("http://vendor.example");
			intent2.setData(content_url);
			startActivity(intent2);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; it
	 * handles no messages and only carries Runnables from the download thread back to the UI.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};


	protected void goNotificationSetting() {
	}


	private void checkUpdate() {
		// The request is the configured checkApkUpdate endpoint plus the installed version name,
		// e.g. "?version=2.3.1"; getVersion falls back to "1.0" if the package lookup fails.
		String url = SharedPreferencesUtils.getServiceUrlConfig().getConfigMap().checkApkUpdate + "?version=" + getVersion();
		HttpRequestManager.getInstance(this).asynRequest(url, 0, null, new HttpRequestManager.HttpRequestCallbackListener() {
			@Override
			public void onSuccessJSONObject(JSONObject result) {
				// No data means this version is the newest.
				JSONObject data = result.optJSONObject("data");
				// Only a "200" status with a data object counts as an available update; any other
				// status, a missing data object or a failed request leaves the user with nothing
				// shown, apart from the log on failure.
				if ("200".equals(result.optString("status")) && data != null) {
					// The data object is reparsed into UpdateInfo, whose download URL later feeds
					// downFile.
					showUpdateDialog((UpdateInfo) JsonUtil.toModel(JsonUtil.toJsonObject(data.toString()), UpdateInfo.class));
				}
			}

			@Override
			public void onFail(String errorInfo) {
				Log.e("wl", "------checkUpdate---onFail----" + errorInfo);
			}
		});
	}

	/**
	 * 检测通知栏读取权限
	 */
	public static boolean isNotificationEnabled(Context context) {
		// Reads the secure setting that lists enabled notification listeners as colon-separated
		// flattened component names, and returns true as soon as any entry belongs to this
		// package.
		String pkgName = context.getPackageName();
		final String flat = Settings
				.Secure.getString(context.getContentResolver(),
						"enabled_notification_listeners");
		// A null or empty setting means no listeners are enabled, so it falls through to false.
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName
						.unflattenFromString(names[i]);
				// Entries that can't be unflattened give null and are skipped.
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * 显示对话框
	 */
	private void showDialog() {

		// A new sign-out confirmation is built on each tap; cancel only dismisses it.
		mMaterialDialog = new MaterialDialog(this)
				.setTitle(getString(R.string.sign_out))
				.setMessage(getString(R.string.sign_out_tip))
				.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						MainActivity.showIndex = 0;
						//清空用户信息
						SharedPreferencesUtils.setIsLogin(false);
						SharedPreferencesUtils.setUserId(null);
						// The login flag and user id are cleared before ActivityManager.logout
						// runs, the same order the deletion success path uses.
						ActivityManager.getInstance().logout();
					}
				}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();
	}

	/**
	 * 更新版本的Dialog
	 *
	 * @param updateInfo
	 */
	private void showUpdateDialog(final UpdateInfo updateInfo) {
		// The listener reacts only to the btn_update view, and it starts the download before
		// dismissing the popup.
		mCheckUpdatePopupWindow = new CheckUpdatePopupWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.btn_update) {
					downFile(updateInfo.getDownloadUrl());
					mCheckUpdatePopupWindow.dismiss();
				}
			}
		});
		// Shown at the top-left of the llyt_content layout with no offset.
		mCheckUpdatePopupWindow.showAtLocation((View) findViewById(R.id.llyt_content), Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	//=================================================下载安装包

	private ProgressDialog pBar;

	/**
	 * Shows a non-cancelable horizontal progress dialog, then downloads url on a new thread into
	 * app-release.apk at the root of external storage, overwriting any earlier file. Ends by
	 * calling down on success, or downFailed on a ClientProtocolException or IOException; other
	 * exceptions are not caught here.
	 */
	void downFile(final String url) {
		pBar = new ProgressDialog(NewSettingActivity.this);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle(getString(R.string.downloading));
		pBar.setMessage(getString(R.string.plz_wait));
		pBar.setProgress(0);
		pBar.setCancelable(false);
		pBar.show();
		new Thread() {

			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The Content-Length becomes the progress maximum; a length the server doesn't
					// report comes back negative.
					int length = (int) entity.getContentLength();
					pBar.setMax(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
					if (is != null) {

						File file = new File(Environment.getExternalStorageDirectory(), "app-release.apk");

						fileOutputStream = new FileOutputStream(file);
						// Copies in 1024-byte chunks and adds each chunk's size to process, so
						// progress counts bytes written; e.g. a 3000-byte body reads 1024, 1024
						// and 952 and reports 1024, 2048 and 3000.
						byte[] buf = new byte[1024];
						int ch = -1;
						int process = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							pBar.setProgress(process);

						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					} finally {
						// Closes the file stream and then the input stream even if the copy
						// throws; the inner finally makes sure the input stream is closed even if
						// closing the file fails.
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
					}
					// Reached only if the copy and both closes succeed; a null content stream also
					// ends here, with no file written by this call.
					down();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
					downFailed();
				} catch (IOException e) {

					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	private void downFailed() {
		// Posted to handler1 so the dialog and toast are handled on the main thread and not on the
		// download thread.
		handler1.post(new Runnable() {
			public void run() {
				pBar.dismiss();
				Toast.makeText(NewSettingActivity.this, getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}

	void down() {
		handler1.post(new Runnable() {
			public void run() {
				// Closes the progress dialog before update checks and installs the file.
				pBar.cancel();
				update();
			}
		});
	}

	public void update() {

		// Checks the downloaded file before handing it to the system installer: a missing,
		// unreadable or differently signed file is deleted and nothing is launched.
		File apkFile = new File(Environment.getExternalStorageDirectory(), "app-release.apk");
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			//下载完成后进行跳转
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = FileProvider.getUriForFile(getApplicationContext(),
					"com.king.world.health.fileprovider", new File(Environment.getExternalStorageDirectory(), "app-release.apk"));//在AndroidManifest中的android:authorities值
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The package-archive MIME type makes the system installer the handler.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "app-release.apk")), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Returns true only if the path is a regular file, its archive info can be read with
	 * signatures, its package name equals this app's, and its signature array matches this app's
	 * element by element, in the same order.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		if (!apkFile.isFile()) {
			return false;
		}
		PackageManager manager = getPackageManager();
		PackageInfo archiveInfo = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A file the package manager can't parse yields null here, so a corrupt or partial
		// download fails the check.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo ownInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archiveInfo.packageName)
					&& Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Returns the installed versionName, or "1.0" if this package can't be looked up.
	 */
	private String getVersion() {


		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			return version;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1.0";
		}


	}


	/**
	 * Confirmation for account deletion: OK dismisses the dialog, clears the field and sends the
	 * deletion request through UserController; cancel only dismisses.
	 */
	private void showDeleteUserDialog() {
		mMaterialDialog = new MaterialDialog(this)
				.setTitle(getString(R.string.userdelete_tip))
				.setMessage(getString(R.string.userdelete_tip2))
				.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						// The field is cleared here, so neither callback below touches the dialog.
						mMaterialDialog = null;
						UserController userController = new UserController();
						userController.requestDeleteUser(new UserController.UserCallbackListener() {
							@Override
							public void onSuccess(Object result) {

								Toast.makeText(NewSettingActivity.this, getString(R.string.user_delete_success),
										Toast.LENGTH_SHORT).show();
								Log.e("dev_user", "------showDeleteUserDialog---账户注销成功");

								// Logs out only after the server reports success, clearing the login as
								// sign-out does (the account is gone).
								SharedPreferencesUtils.setIsLogin(false);
								SharedPreferencesUtils.setUserId(null);
								ActivityManager.getInstance().logout();
							}

							@Override
							public void onFail(String error) {

								try {
									// The error text is parsed as JSON only as a gate: if it isn't
									// valid JSON the parse throws, no toast appears and only the
									// stack trace is printed.
									JSONObject jsonObject = new JSONObject(error);
									Toast.makeText(NewSettingActivity.this, getString(R.string.user_delete_fail),
											Toast.LENGTH_SHORT).show();
									Log.e("dev_user", "------showDeleteUserDialog---账户注销失败");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
				}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();


	}


}
