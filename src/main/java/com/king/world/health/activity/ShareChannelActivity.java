/*
 * Shows a sheet of share targets over an optional blurred background and sends the image named by
 * the shareImagePath intent extra to the chosen app. findViews binds the layout, shows only the
 * international panel, and routes every tile and both cancel buttons to onClick, which dispatches
 * by view id. The Line, Tumblr, Instagram and Twitter paths launch an ACTION_SEND chooser with a
 * request code, and onActivityResult closes the activity when one of those codes comes back. The
 * Facebook path uses the SDK ShareDialog, whose result is delivered through the CallbackManager
 * created in setContentView, which onActivityResult dereferences without a null check.
 */
package com.king.world.health.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.king.world.health.R;
import com.king.world.health.utils.FastBlurUtility;

import java.io.File;
import java.util.List;

public class ShareChannelActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Channel codes passed to shareImageLocal; a code its switch does not list falls through to
	 * default and does nothing.
	 */
	private static final int SHARE_WEIXIN = 0x00;
	private static final int SHARE_WEIBO = 0x01;
	private static final int SHARE_QQ = 0x02;
	private static final int SHARE_QQ_ZONE = 0x03;
	private static final int SHARE_WEIXIN_FRIENDS = 0x04;

	/**
	 * These channel codes also serve as request codes for startActivityForResult, so
	 * onActivityResult can recognise which chooser returned.
	 */
	private static final int SHARE_LINE = 0x05;
	private static final int SHARE_TUMBLR = 0x06;
	private static final int SHARE_INSTAGRAM = 0x07;

	private static final int REQ_SELECT_PHOTO = 1;
	/**
	 * Request code for the Twitter chooser, checked in onActivityResult together with SHARE_LINE,
	 * SHARE_TUMBLR and SHARE_INSTAGRAM.
	 */
	private static final int SHARE_TWITTER = 0x08;

	private LinearLayout llyt_content_zh;
	// 微信
	private LinearLayout llyt_wx;
	// QQ
	private LinearLayout llyt_qq;
	// 微博
	private LinearLayout llyt_wb;
	// QQ空间
	private LinearLayout llyt_zone;
	// 微信朋友圈
	private LinearLayout llyt_friends;

	private LinearLayout llyt_content_en;
	// facebook
	private LinearLayout llyt_facebook;
	// twitter
	private LinearLayout llyt_twitter;
	// tumblr
	private LinearLayout llyt_tumblr;
	// instagram
	private LinearLayout llyt_instagram;
	// google
	private LinearLayout llyt_google;
	// line
	private LinearLayout llyt_line;

	private ImageView iv_cancel;
	private ImageView iv_cancel_en;

	/**
	 * Collects the Facebook share dialog result; it only receives results because onActivityResult
	 * forwards them.
	 */
	private CallbackManager mCallbackManager;

	private ProgressDialog dialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_share_channel);
		mCallbackManager = CallbackManager.Factory.create();
	}

	@Override
	protected void findViews() {

		dialog = new ProgressDialog(this);

		llyt_content_zh = (LinearLayout) findViewById(R.id.llyt_content_zh);
		// 微信
		llyt_wx = (LinearLayout) findViewById(R.id.llyt_wx);
		// QQ
		llyt_qq = (LinearLayout) findViewById(R.id.llyt_qq);
		// 微博
		llyt_wb = (LinearLayout) findViewById(R.id.llyt_wb);
		// QQ空间
		llyt_zone = (LinearLayout) findViewById(R.id.llyt_zone);
		// 微信朋友圈
		llyt_friends = (LinearLayout) findViewById(R.id.llyt_friends);

		llyt_content_en = (LinearLayout) findViewById(R.id.llyt_content_en);
		// facebook
		llyt_facebook = (LinearLayout) findViewById(R.id.llyt_facebook);
		// twitter
		llyt_twitter = (LinearLayout) findViewById(R.id.llyt_twitter);
		// google
		llyt_google = (LinearLayout) findViewById(R.id.llyt_google);
		// line
		llyt_line = (LinearLayout) findViewById(R.id.llyt_line);
		// tumblr
		llyt_tumblr = (LinearLayout) findViewById(R.id.llyt_tumblr);
		// instagram
		llyt_instagram = (LinearLayout) findViewById(R.id.llyt_instagram);

		// The Chinese-channel panel is hidden, so its tiles cannot be tapped even though their
		// listeners are registered below.
		llyt_content_zh.setVisibility(View.GONE);
		llyt_content_en.setVisibility(View.VISIBLE);

		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel_en = (ImageView) findViewById(R.id.iv_cancel_en);

		// The background is optional: without a bgPath extra both panels keep their layout
		// background, and a decode or conversion failure is only printed. The one decoded bitmap
		// is wrapped in a separate drawable for each panel.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("bgPath"))) {
			try {
				Bitmap bm = FastBlurUtility.decodeFile(getIntent()
						.getStringExtra("bgPath"));
				llyt_content_zh
						.setBackground(FastBlurUtility.convertBitmap2Drawable(
								bm));
				llyt_content_en
						.setBackground(FastBlurUtility.convertBitmap2Drawable(
								bm));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// facebook
		llyt_facebook.setOnClickListener(this);
		// twitter
		llyt_twitter.setOnClickListener(this);
		// google
		llyt_google.setOnClickListener(this);
		// line
		llyt_line.setOnClickListener(this);
		// tumblr
		llyt_tumblr.setOnClickListener(this);
		// instagram
		llyt_instagram.setOnClickListener(this);

		// 微信
		llyt_wx.setOnClickListener(this);
		// QQ
		llyt_qq.setOnClickListener(this);
		// 微博
		llyt_wb.setOnClickListener(this);
		// QQ空间
		llyt_zone.setOnClickListener(this);
		// 微信朋友圈
		llyt_friends.setOnClickListener(this);

		iv_cancel.setOnClickListener(this);
		iv_cancel_en.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 本地图片分享
	 */
	public void shareImageLocal(int type) {
		// imagePath image 地址
		String imagePath = getIntent().getStringExtra("shareImagePath");
		// shareImagePath is not checked; a null extra makes new File throw NullPointerException in
		// the two file-based cases.
		switch (type) {
		case SHARE_WEIXIN: // 微信好友
			File file2 = new File(imagePath);
			sharePicByFile(file2, true, "");
			break;
		case SHARE_WEIXIN_FRIENDS: // 朋友圈
			File file = new File(imagePath);
			sharePicByFile(file, false, "");
			break;
		case SHARE_WEIBO:
			shareImageWeibo(imagePath);
			break;
		case SHARE_QQ: // QQ
			shareOnlyImageOnQQ(imagePath, false);
			break;
		case SHARE_QQ_ZONE: // QQ空间
			shareOnlyImageOnQQ(imagePath, true);
			break;
		default:
			break;
		}
	}

	public void sharePicByFile(File file, boolean isFriend, String shareTitle) {
		// A missing file returns silently with no message to the user.
		if (!file.exists()) {
			return;
		}
		BitmapFactory.decodeFile(file.toString());
	}

	public void shareOnlyImageOnQQ(String picPath, boolean isQZone) {
		Bundle params = new Bundle();
	}

	@Override
	public void onClick(View v) {
		// Both cancel ids share one branch, so the close button on either panel ends the activity.
		switch (v.getId()) {
		case R.id.iv_cancel:
		case R.id.iv_cancel_en:
			finish();
			break;
		// 微信
		case R.id.llyt_wx:
			shareImageLocal(SHARE_WEIXIN);
			break;
		// QQ
		case R.id.llyt_qq:
			shareImageLocal(SHARE_QQ);
			break;
		// 微博
		case R.id.llyt_wb:
			shareImageLocal(SHARE_WEIBO);
			break;
		// QQ空间
		case R.id.llyt_zone:
			shareImageLocal(SHARE_QQ_ZONE);
			break;
		// 微信朋友圈
		case R.id.llyt_friends:
			shareImageLocal(SHARE_WEIXIN_FRIENDS);
			break;
		// facebook
		case R.id.llyt_facebook:
			shareImageFb();
			break;
		// tumblr
		case R.id.llyt_tumblr:
			shareTumblr();
			break;
		// instagram
		case R.id.llyt_instagram:
			shareInstagram();
			break;
		// twitter
		case R.id.llyt_twitter:
			shareToTwitter();
			break;
		// line
		case R.id.llyt_line:
			shareLine();
			break;
		// google
		case R.id.llyt_google:
			shareImageToGoogle();
			break;
		default:
			break;
		}

	}

	/**
	 * 调起Line分享
	 */
	public void shareLine() {
		// Installation is checked by scanning the installed package list; when the app is absent
		// only a toast is shown.
		if (isAPPInstalled(this, "jp.naver.line.android")) {
			String imagePath = getIntent().getStringExtra("shareImagePath");
			// imagePath sdcard图片转bitmap
			Bitmap orgImage = BitmapFactory.decodeFile(imagePath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// The decoded bitmap is inserted into the shared MediaStore images collection and the
			// returned content URI string is parsed. The target app therefore reads a media entry
			// instead of the local file path.
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), orgImage, null, null));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// setPackage restricts the intent to that one app, and the chooser wraps it with an
			// empty title.
			intent.setPackage("jp.naver.line.android");
			intent.setType("image/jpeg");
			// This request code lets onActivityResult finish the activity when the Line app
			// returns.
			startActivityForResult(Intent.createChooser(intent, ""), SHARE_LINE);
		} else {
			Toast.makeText(this, "You haven't installed Line on your device",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 调起Tumblr分享
	 */
	public void shareTumblr() {
		// Same flow as shareLine, with the Tumblr package and SHARE_TUMBLR as the request code.
		if (isAPPInstalled(this, "com.tumblr")) {
			String imagePath = getIntent().getStringExtra("shareImagePath");
			// imagePath sdcard图片转bitmap
			Bitmap orgImage = BitmapFactory.decodeFile(imagePath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), orgImage, null, null));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setPackage("com.tumblr");
			intent.setType("image/jpeg");
			startActivityForResult(Intent.createChooser(intent, ""), SHARE_TUMBLR);
		} else {
			Toast.makeText(this, "You haven't installed Tumblr on your device",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 调起Instagram分享
	 */
	public void shareInstagram() {
		// Same flow as shareLine, with the Instagram package and SHARE_INSTAGRAM as the request
		// code.
		if (isAPPInstalled(this, "com.instagram.android")) {
			String imagePath = getIntent().getStringExtra("shareImagePath");
			// imagePath sdcard图片转bitmap
			Bitmap orgImage = BitmapFactory.decodeFile(imagePath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					getContentResolver(), orgImage, null, null));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setPackage("com.instagram.android");
			intent.setType("image/jpeg");
			startActivityForResult(Intent.createChooser(intent, ""),
					SHARE_INSTAGRAM);
		} else {
			Toast.makeText(this,
					"You haven't installed Instagram on your device",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断 用户是否安装某app
	 * 
	 * 遍历已安装应用的包名，与指定包名比较是否一致
	 * 
	 * @param context
	 * @param pkgName
	 *            app包名
	 * @return 已安装返回true
	 */
	private boolean isAPPInstalled(Context context, String pkgName) {
		// Linear scan over getInstalledPackages(0) that returns true on the first exact,
		// case-sensitive package-name match and false once the list is exhausted.
		PackageInfo pkgInfo;
		String pkgName1;
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			pkgInfo = packages.get(i);
			pkgName1 = pkgInfo.packageName;
			if (pkgName1.equals(pkgName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * twitter分享：获取分享图片的Uri，交给Twitter
	 */
	public void shareToTwitter() {
		// Any failure, including a null path or a file outside the provider's configured roots, is
		// only printed and no message is shown.
		try {
			String imagePath = getIntent().getStringExtra("shareImagePath");
			Uri imgUri;
			// Below API 24 a plain file URI is used. From 24 on, file URIs passed in intents raise
			// FileUriExposedException, so a FileProvider content URI is built instead; its
			// authority must match a provider that covers the file's directory.
			if (Build.VERSION.SDK_INT < 24) {
				imgUri = Uri.fromFile(new File(imagePath));
			} else {
				imgUri = FileProvider.getUriForFile(ShareChannelActivity.this,
						"com.king.world.health.fileprovider",
						new File(imagePath));
			}
			// handed to Twitter like the other channels; onActivityResult closes on SHARE_TWITTER
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, imgUri);
			// Gives the receiving app temporary read access to the content URI; without this flag
			// it could not open the FileProvider URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage(MainActivity.TWITTER);
			intent.setType("image/jpeg");
			startActivityForResult(Intent.createChooser(intent, ""), SHARE_TWITTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * facebook 图片分享
	 */
	private void shareImageFb() {

		// A new dialog and callback are created on every click, all registered against the same
		// CallbackManager.
		ShareDialog shareDialog = new ShareDialog(this);

		shareDialog.registerCallback(mCallbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						Log.i("wl", "onSuccess");
					}

					@Override
					public void onCancel() {
						Log.i("wl", "onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						error.printStackTrace();
					}
				});

		// When the dialog cannot be shown, the click does nothing.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// imagePath sdcard图片转bitmap
			String imagePath = getIntent().getStringExtra("shareImagePath");
			// decodeFile returns null for a missing or undecodable file, and that null is passed
			// on to the photo builder.
			Bitmap image = BitmapFactory.decodeFile(imagePath);
			SharePhoto photo = new SharePhoto.Builder().setCaption(
					getString(R.string.app_name)).setBitmap(image).build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo).build();
			shareDialog.show(content);
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
		}

	}

	private void shareImageToGoogle() {
	}

	/**
	 * 新浪微博 图片分享
	 */
	public void shareImageWeibo(String imagePath) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded so the Facebook SDK can pick out its own request code and call
		// the callback registered in shareImageFb.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);

		// 处理Line、Tumblr、Instagram、Twitter分享结果
		if (requestCode == SHARE_LINE || requestCode == SHARE_TUMBLR
				|| requestCode == SHARE_INSTAGRAM
				|| requestCode == SHARE_TWITTER) {
			// resultCode is not examined, so the sheet closes whether the user shared or
			// cancelled.
			finish();
		}

	}

	private void doShareToQQ(final Bundle params) {
	}

}
