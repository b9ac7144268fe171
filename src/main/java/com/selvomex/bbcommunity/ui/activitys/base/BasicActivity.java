/*
 * Base activity that subclasses extend to get shared screen helpers: navigation by class, soft
 * keyboard control, toasts, a loading dialog, confirm and hint dialogs, topic sharing, a report
 * popup, and a photo picker. The photo flow runs from showPickDialog or showTakePhoto through a
 * bottom popup to the system camera, a custom camera screen, the gallery or a multi-select grid,
 * then back through onActivityResult. From there results go, sometimes after a crop step, to the
 * overridable onImageDone hooks and to the optional OnAlbumCallback. The picker flags and callback
 * are fields that the popup's click handlers and onActivityResult read later, so they hold
 * whatever the most recent showPickDialog call set. The system camera, the crop step and result
 * handling all share one temp file named selvomex.jpg on external storage.
 */
package com.selvomex.bbcommunity.ui.activitys.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.umeng.analytics.MobclickAgent;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.album.Bimp;
import com.selvomex.bbcommunity.album.ImageGridActivity;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.activitys.ReportActivity;
import com.selvomex.bbcommunity.ui.listener.OnAlbumCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.views.LoadingDialog;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ScreenShot;
import com.selvomex.bbcommunity.utils.ToastUtil;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BasicActivity extends FragmentActivity {

	/**
	 * 日志标签
	 */
	public static final String TAG = "bbcommunity";

	/** 拍照的request code */
	public static final int TAKE_PICTURE_SYSTEM = 0x05;

	/** 多选图片的request code */
	public static final int SAME_PICTURE_SELECT = 0x06;

	/** 裁剪图片的request code */
	public static final int CROP_PICTURE_DONE = 0x07;

	/** 选择图片的request code */
	public static final int SELECT_PICTURE = 0x08;

	/** 自定义拍照的request code */
	public static final int TAKE_PICTURE = 0x09;

	/** The camera's temp file index for the dialog's next shot: past the editor's 0 to 8, one per shot, so none overwrites a picture still held. */
	private static int dialogShotIndex = 9;

	/**
	 * Decor view of the window; it anchors every bottom popup and takes taps on empty space to
	 * hide the keyboard.
	 */
	public View parentView;

	/**
	 * Photo picker popup, built lazily on the first showPickDialog call and then reused.
	 */
	private PopupWindow pop = null;

	private LinearLayout ll_popup;

	/**
	 * Report popup and its animated panel, built on the first showReportPopupWindows call and kept
	 * for reuse.
	 */
	private LinearLayout ll_topicPopup;
	private PopupWindow topicPopupWindow;
	/**
	 * Id and screenshot bytes for the report button to send; each showReportPopupWindows call
	 * overwrites them.
	 */
	private String reportId;
	private byte[] reportBitmap;

	/**
	 * Loading dialog, created on demand; dismissLoading1 sets it back to null, so each show after
	 * a dismiss creates a new one.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Output size in pixels requested from the crop screen; setCropSize changes it and it defaults
	 * to 200 by 200.
	 */
	private int cropW = 200;
	private int cropH = 200;

	/**
	 * Picker flags copied from the latest showPickDialog call and read later by the popup buttons
	 * and onActivityResult; isTakePhoto is set by showTakePhoto and nothing here clears it.
	 */
	private boolean isCrop;
	private boolean isMultiple;
	private boolean isPet;
	private boolean isTakePhoto;
	/**
	 * Optional listener that receives the same result as onImageDone, right after it.
	 */
	private OnAlbumCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so subclasses have to
		// call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		parentView = getWindow().getDecorView();
		// A tap that reaches the decor view, meaning no child consumed it, hides the soft
		// keyboard.
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyBorad();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 根据指定类，跳转至相应的activity
	 */
	public void startActivityByClass(Class clazz) {
		startActivityByClass(clazz, null, -1);
	}

	/**
	 * 根据指定类，携带参数，跳转至相应的activity
	 */
	public void startActivityByClass(Class clazz, Bundle bundle) {
		startActivityByClass(clazz, bundle, -1);
	}

	/**
	 * 根据指定类，跳转至相应的activity，并清空任务栈
	 */
	public void startActivityByClearTop(Class clazz) {
		startActivityByClass(clazz, null, 0);
	}

	/**
	 * 根据指定类，携带参数，跳转至相应的activity，并清空任务栈
	 */
	public void startActivityByClearTop(Class clazz, Bundle bundle) {
		startActivityByClass(clazz, bundle, 0);
	}

	/**
	 * A flag of -1 starts the activity normally; any other value clears the task and starts the
	 * target as the root of a new one, so Back will not return here.
	 */
	private void startActivityByClass(Class clazz, Bundle bundle, int flag) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		if (-1 != flag) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 从当前Activity的Intent中获取参数值
	 */
	public Object getValue4Intent(String key) {
		Object obj = null;
		// A null or empty key returns null without reading the extras; a missing key or an intent
		// without extras also gives null.
		if (key == null || "".equals(key)) {
			return null;
		}
		Bundle b = getIntent().getExtras();
		if (b != null) {
			obj = b.get(key);
		}
		return obj;
	}

	/**
	 * 在除EditView控件以外的空白区域，点击隐藏软键盘
	 */
	public void hideKeyBorad() {
		InputMethodManager iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can return null when no view has focus; the resulting exception is
		// caught below.
		if (iManager.isActive()) {
			try {
				iManager.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				// In that fallback the window is only flagged so that it does not interact with
				// the input method.
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}
		}
	}

	/**
	 * 显示软键盘
	 */
	public void showKeyBorad() {
		InputMethodManager iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// open closes it.
		iManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 通用吐丝提示方法
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showToast(String msg) {
		// Empty or null messages are dropped silently, while the resource-id overload always
		// shows.
		if (!ValidateHelper.isEmptyString(msg)) {
			ToastUtil.showShortToast(msg);
		}
	}

	public void showToast(int resid) {
		ToastUtil.showShortToast(resid);
	}

	/**
	 * 设置采集照片弹窗
	 */
	private void initPhotoPop() {
		// Called once, when pop is null; the button label and the album row visibility are fixed
		// from the flags at that moment, but the click handlers read the fields on each click.
		pop = new PopupWindow(this);

		View view = getLayoutInflater()
				.inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A non-null background lets a PopupWindow close on back presses and outside touches,
		// together with the focusable and outside-touchable settings below.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.ll_select_photo);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

		// isPet picks the camera button label when the popup is first built; later calls with
		// another isPet keep that label.
		if (isPet) {
			bt1.setText("萌拍");
		} else {
			bt1.setText("拍照");
		}

		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Crop without pet mode goes to the system camera, whose result is then cropped;
				// every other case opens CameraActivity and expects its result under TAKE_PICTURE.
				if (isCrop && !isPet) {
					takePhoto();
				} else {
					Intent intent = new Intent();
					intent.setClass(BasicActivity.this, CameraActivity.class);
					// The static counter grows by one per tap across all instances, so each custom
					// camera shot gets its own index, 9, 10, 11 and so on.
					intent.putExtra("index", dialogShotIndex++);
					startActivityForResult(intent, TAKE_PICTURE);
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multi-select opens the image grid, whose picks are read from Bimp when
				// SAME_PICTURE_SELECT returns; single select uses the system gallery.
				if (isMultiple) {
					Intent intent = new Intent(BasicActivity.this,
							ImageGridActivity.class);
					startActivityForResult(intent, SAME_PICTURE_SELECT);
					overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
				} else {
					selectPhoto();
				}

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// When the picker was opened through showTakePhoto, the album choice is hidden and only
		// the camera and cancel buttons remain.
		if (isTakePhoto) {
			linearLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Hook for a single picture result; bmp is null when the user cancels the system camera or the
	 * gallery returns no data.
	 */
	public void onImageDone(BitmapModel bmp) {

	}

	/**
	 * Hook for the multi-select result list taken from Bimp.
	 */
	public void onImageDone(List<BitmapModel> bmps) {

	}

	public void showTakePhoto(boolean isPet, boolean isCrop) {
		showTakePhoto(isPet, isCrop, null);

	}

	public void showTakePhoto(boolean isPet, boolean isCrop,
			OnAlbumCallback callback) {
		// Camera-only mode has multi-select off; the flag matters only when the popup is first
		// built.
		isTakePhoto = true;
		showPickDialog(isPet, isCrop, false, callback);
	}

	/**
	 * 显示选择照片对话框
	 * 
	 * @param isCrop
	 *            是否裁剪
	 * @param isMultiple
	 *            是否多选图片
	 */
	public void showPickDialog(boolean isPet, boolean isCrop,
			boolean isMultiple) {
		showPickDialog(isPet, isCrop, isMultiple, null);
	}

	/**
	 * 显示选择照片对话框
	 * 
	 * @param isCrop
	 *            是否裁剪
	 * @param isMultiple
	 *            是否多选图片
	 * @param callback
	 *            监听
	 */
	public void showPickDialog(boolean isPet, boolean isCrop,
			boolean isMultiple, OnAlbumCallback callback) {
		// These fields must be set before the popup shows, because its buttons and the later
		// result handling read them.
		this.isCrop = isCrop;
		this.callback = callback;
		this.isMultiple = isMultiple;
		this.isPet = isPet;
		// The popup is created on the first call and reused after that; the panel animation
		// restarts on every show.
		if (pop == null) {
			initPhotoPop();
		}
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));

		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		YLog.D(TAG, "Basic onActivityResult " + "requestCode:" + requestCode
				+ " resultCode:" + resultCode);
		// The custom camera result is accepted only when the result code is also 9; it carries the
		// picture as bytes plus its file path.
		if (requestCode == TAKE_PICTURE && TAKE_PICTURE == resultCode) {
			BitmapModel bitmapModel = new BitmapModel();
			byte[] bmps = data.getByteArrayExtra("takePicture");// 原图
			bitmapModel.setBmp(ImageUtils.byte2Bitmap(bmps));
			bitmapModel.setUrl(data.getStringExtra("takePicturePath"));
			onImageDone(bitmapModel);
			if (callback != null) {
				callback.onPhotoDone(bitmapModel);
			}
		} else if (requestCode == SELECT_PICTURE) {

			BitmapModel bm = null;

			if (data != null) {

				// With crop on, the picked image goes to the crop screen and delivery waits for
				// CROP_PICTURE_DONE; without crop, the file is resolved from the content URI and
				// handed over at once.
				if (isCrop) {
					startPhotoZoom(data.getData());
				} else {

					String imageFilePath = ImageUtils.getPathByUri(this,
							data.getData());
					YLog.E("imageFilePath=" + imageFilePath);

					bm = ImageUtils.editImage(imageFilePath);

					onImageDone(bm);
					if (callback != null) {
						callback.onPhotoDone(bm);
					}
				}

			} else {
				// No data, for example after the user backs out of the gallery, is still reported,
				// as a null result to the hook and the callback.
				YLog.E(TAG, "获取照片错误...");

				onImageDone(bm);
				if (callback != null) {
					callback.onPhotoDone(bm);
				}
			}
		} else if (CROP_PICTURE_DONE == requestCode) { // 取得裁剪后的图片

			if (data != null) {
				setPicToView(data);
			} else {
				YLog.E(TAG, "裁剪后的 data is null!");
			}
		} else if (SAME_PICTURE_SELECT == requestCode) {
			// The grid keeps its selection in Bimp, so the list is read from there and not from
			// the intent, and data may be null here.
			List<BitmapModel> list = Bimp.getSelectedBitmaps();
			onImageDone(list);
			if (callback != null) {
				callback.onPhotoDone(list);
			}

		} else if (TAKE_PICTURE_SYSTEM == requestCode) {
			BitmapModel bm = null;
			// A result code of 0 is RESULT_CANCELED; cancelling is reported as a null result and
			// returns before super is called.
			if (resultCode == 0) {
				onImageDone(bm);

				if (callback != null) {
					callback.onPhotoDone(bm);
				}
				return;
			}
			// The system camera wrote to this shared temp file because takePhoto passed it as
			// EXTRA_OUTPUT, so the path is rebuilt here and not read from data.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/selvomex.jpg");
			if (isCrop) {
				startPhotoZoom(Uri.fromFile(temp));
			} else {
				String imageFilePath = ImageUtils.getPathByUri(this,
						Uri.fromFile(temp));
				BitmapModel bitmapModel = new BitmapModel();
				Bitmap compressImage = ImageUtils
						.compressImageByDime(imageFilePath);
				bitmapModel.setBmp(compressImage);
				onImageDone(bitmapModel);
				if (callback != null) {
					callback.onPhotoDone(bitmapModel);
				}
			}
		}
		// Every other request code, and every case above except a cancelled system camera, falls
		// through to super so fragments can see the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过相机拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 intent.putExtra("android.intent.extra.screenOrientation",1);
		// The full-size photo goes to the shared temp file; onActivityResult for
		// TAKE_PICTURE_SYSTEM reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "selvomex.jpg")));
		startActivityForResult(intent, TAKE_PICTURE_SYSTEM);		
	}

	/**
	 * 从相册中选择照片
	 */
	private void selectPhoto() {
		Intent intent = new Intent(
				Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT_PICTURE);
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		if (uri != null) {
			YLog.D(TAG, "startPhotoZoom " + "uri:" + uri.toString());
			// Uses the system crop action with a 1:1 aspect ratio and an output of cropW by cropH,
			// which is 200 by 200 unless setCropSize changed it.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropW);
			intent.putExtra("outputY", cropH);
			// With return-data false, the cropped image is written to the temp file, overwriting
			// the source photo, and setPicToView falls back to that file when there is no bitmap
			// in the extras.
			intent.putExtra("return-data", false);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "selvomex.jpg")));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, CROP_PICTURE_DONE);
		}
	}

	/**
	 * 设置裁切照片的尺寸
	 * 
	 * @param cropW
	 * @param cropH
	 */
	public void setCropSize(int cropW, int cropH) {
		this.cropW = cropW;
		this.cropH = cropH;
	}

	/**
	 * 取得裁剪后的图片并回调
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			YLog.D(TAG, "setPicToView...");

			// Some crop apps still return a bitmap under the data key; when it is present it is
			// used, and otherwise the temp file is read.
			Bitmap photo = extras.getParcelable("data");

			BitmapModel bm = null;

			// When the extras hold no bitmap, the cropped image is loaded from the temp file named
			// in EXTRA_OUTPUT.
			if (photo == null) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/selvomex.jpg");

				String imageFilePath = ImageUtils.getPathByUri(this,
						Uri.fromFile(temp));

				bm = ImageUtils.editImage(imageFilePath);
			} else {
				bm = ImageUtils.editImage(photo);
			}

			onImageDone(bm);
			if (callback != null) {
				callback.onPhotoDone(bm);
			}
		} else {
			YLog.E(TAG, "setPicToView: extras is null!");
		}
	}

	/**
	 * 显示加载对话框
	 */
	public void showLoading() {
		showLoading(null);
	}

	/**
	 * 隐藏加载对话框
	 */
	public void dismissLoading() {
		dismissLoading1();
	}

	/** 分享界面回调 */
	private PlatformActionListener shareListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			YLog.D(TAG, "showShare onError ");

			if (platform != null) {
				YLog.D(TAG, platform
						.toString());
			}
			if (throwable != null) {
				throwable.printStackTrace();
			}
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> HashMap) {
			YLog.D(TAG,
					"showShare onComplete ");
			// A completed share asks UserCtl to create a score, and the success toast is shown
			// only after that request succeeds.
			UserCtl.getInstance().CreateScore(new ResponseListener() {

				@Override
				public void onSuccess() {
					showToast("分享成功!");
					YLog.D(TAG, "onComplete CreateScore onSuccess");
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					YLog.E(TAG, "onComplete CreateScore onFailure");
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			YLog.D(TAG, " showShare onCancel");
		}
	};

	/**
	 * 分享话题
	 * 
	 * @param topic
	 * @param icon
	 *            话题没有图片时使用的图片
	 */
	public void showShare(TextImageVote topic, String icon) {
		showShare(topic, icon, false);
	}

	/**
	 * @param isActive
	 *            是否是专门活动，非活动图片加水印
	 */
	public void showShare(TextImageVote topic, String icon,
			boolean isActive) {
		if (topic != null) {
			YLog.D(TAG, "on share click:"
					+ topic.toString());
			String tid = topic.getId();
			// The share link is built from the topic id; when the id is empty, the topic's own URL
			// is used.
			String sUrl = "http://api.example/topics/"
					+ tid;

			// An id of null or "" falls back, so a topic with neither an id nor a URL is shared
			// with whatever getURL returns.
			if (ValidateHelper.isEmptyString(tid)) {
				sUrl = topic.getURL();
			}

			String image = icon;
			List<String> images = topic.getImages();
			// The first topic image wins over the icon argument; the icon is used only when the
			// topic has no images.
			if (ValidateHelper.isNotEmptyCollection(images)) {
				image = images.get(0);
				// 底部加logo
				if (!isActive) {
					// Non-activity images get the watermark suffix added to their URL, for example
					// a.jpg becomes a.jpg!jpwatermark; the icon fallback never gets it.
					image += "!jpwatermark";
				}
			}

			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(topic.getTitle());
			oks.setTitleUrl(sUrl);
			oks.setText(topic.getBody());
			oks.setImageUrl(image);
			oks.setUrl(sUrl);

			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(sUrl);

			oks.setCallback(shareListener);
			oks.show(this);

		}
	}

	/**
	 * 举报弹出框
	 * 
	 * @param id
	 * @param bmp
	 */
	public void showReportPopupWindows(final String id, final byte[] bmp) {

		// The report popup is built once; each call sets the id and screenshot that its button sends.
		reportId = id;
		reportBitmap = bmp;
		if (topicPopupWindow == null) {
			topicPopupWindow = new PopupWindow(this);

			View view = getLayoutInflater().inflate(R.layout.item_report_pop,
					null);

			ll_topicPopup = (LinearLayout) view
					.findViewById(R.id.ll_report_popup);

			topicPopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			topicPopupWindow
					.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			topicPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			topicPopupWindow.setFocusable(true);
			topicPopupWindow.setOutsideTouchable(true);
			topicPopupWindow.setContentView(view);

			Button btnReport = (Button) view.findViewById(R.id.btn_item_report);
			// The handler reads the fields and not the method arguments, so it always sends the id
			// and screenshot from the latest call, even though the popup was built on the first
			// one.
			btnReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("reportId", reportId);
					b.putByteArray("reportBitmap", reportBitmap);
					startActivityByClass(ReportActivity.class, b);
					topicPopupWindow.dismiss();
					ll_topicPopup.clearAnimation();
				}
			});

			Button btnCancle = (Button) view
					.findViewById(R.id.btn_item_cancel);
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topicPopupWindow.dismiss();
					ll_topicPopup.clearAnimation();
				}
			});
		}
		ll_topicPopup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));

		topicPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 截屏
	 * 
	 * @return
	 */
	public byte[] screenShot() {
		// Captures the current activity's screen as a bitmap and converts it to bytes, in the form
		// showReportPopupWindows accepts.
		byte[] input = ImageUtils.bitmap2Byte(ScreenShot.takeScreenShot(this));
		return input;
	}

	/**
	 * 删除提示对话
	 * @param listener
	 */
	public void showDeleteDialog1(final ResponseListener listener) {
		// Same dialog as showDeleteDialog; listener must not be null because the positive button
		// calls it directly, while the negative button only closes the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		ab.setTitle("提示");
		ab.setMessage("是否要清除这坨粑粑？");
		ab.setPositiveButton("是的", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				listener.onSuccess();
				dialog.dismiss();
			}

		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}
	
	
	/**
	 * 提交和取消对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param SumbitName
	 *            提交按钮名称
	 * @param cancelName
	 *            取消按钮名称
	 * @param listener
	 *            监听
	 */
	public void showSumbitDialog(String title, String message,
			String SumbitName, String cancelName, final ResponseListener listener) {

		// Null or empty button labels fall back to the default confirm and cancel texts.
		SumbitName = ValidateHelper.isEmptyString(SumbitName) ? "确定"
				: SumbitName;
		cancelName = ValidateHelper.isEmptyString(cancelName) ? "取消"
				: cancelName;

		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		// Concatenating with "" turns a null title or message into the text "null".
		builder.setTitle("" + title).setMessage("" + message)
				.setPositiveButton(SumbitName, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (listener != null) {
					listener.onSuccess();
					dialog.dismiss();
				}
			}
		});

		builder.setNegativeButton(cancelName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onFailure(null);
					dialog.dismiss();
				}
			}
		});

		builder.create().show();

	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 *            提示语
	 */
	public void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.GenderDialog);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
		} else {
			// If the dialog is already showing, the call returns at once, so a new message does
			// not replace the one on screen.
			if (loadingDialog.isShowing()) {
				return;
			}
		}
		loadingDialog.show();
		// The content is set after show, with a default wait text when the message is empty.
		if (ValidateHelper.isEmptyString(message)) {
			loadingDialog.setContent("请稍等,数据加载中...");
		} else {
			loadingDialog.setContent(message);
		}

	}

	/**
	 * 隐藏loading
	 */
	public void dismissLoading1() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the reference makes the next showLoading build a fresh dialog; when nothing
			// is showing, the call does nothing.
			loadingDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	public void showDialog(String[] names, OnClickListener[] listeners) {
		PopupWindow dialog = new PopupWindow(this);
		LinearLayout root = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		root.setOrientation(LinearLayout.VERTICAL);

		// One button is made per name, with a 1-pixel separator between buttons; three names give
		// button, line, button, line, button.
		int length = names.length;
		for (int i = 0; i < length; i++) {
			Button button = new Button(this);
			LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 55);
			button.setLayoutParams(paramsItem);
			button.setBackgroundResource(R.drawable.bt_nobgd);
			button.setText(names[i]);
			root.addView(button);
			if (i < length - 1) {
				View view = new View(this);
				LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(paramsView);
				view.setBackgroundColor(Color.parseColor("#f3f3f3"));
				root.addView(view);
			}
			// Listeners pair with names by index; extra names get buttons without a listener, and
			// extra listeners are ignored.
			if (i < listeners.length) {

				button.setOnClickListener(listeners[i]);
			}
		}
		dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(root);
		dialog.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 保留小数位
	 * 
	 * @param decimal
	 *            要保留的小数
	 * @param index
	 *            保留位
	 * @return
	 */
	public String reserveTiDecimals(double decimal, int index) {
		DecimalFormat r = new DecimalFormat();
		// The pattern always keeps one decimal and adds one zero per digit past the first, so
		// index 2 gives #0.00 and formats 3.14159 as 3.14, while an index of 0 or less still gives
		// one decimal.
		String regex = "#0.0";
		if (index > 0) {
			for (int i = 0; i < index - 1; i++) {
				regex += "0";
			}
		}
		r.applyPattern(regex);
		return r.format(decimal);
	}

	/**
	 * 显示提示弹窗
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public void showHintDialog(String title, String content) {

		final PopupWindow popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_hint_dialog,
				null);

		TextView tvTitle = (TextView) view.findViewById(R.id.pop_hint_title);
		TextView tvContent = (TextView) view
				.findViewById(R.id.pop_hint_content);
		Button btnConfirm = (Button) view.findViewById(R.id.pop_hint_confirm);

		// Empty title or content leaves the layout's own text in place.
		if (ValidateHelper.isNotEmptyString(title)) {
			tvTitle.setText(title);
		}

		if (ValidateHelper.isNotEmptyString(content)) {
			tvContent.setText(content);
		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable and not touchable outside, so this full-screen popup closes only through
		// its confirm button.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(view);
		// The current layout must contain a view with id rl_root_base, which serves as the popup's
		// anchor.
		View root = findViewById(R.id.rl_root_base);
		popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

	}

	/**
	 * 
	 * 删除提示对话
	 * @param listener
	 */
	public void showDeleteDialog(final ResponseListener listener) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		ab.setTitle("提示");
		ab.setMessage("是否要清除这坨粑粑？");
		ab.setPositiveButton("是的", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				listener.onSuccess();
				dialog.dismiss();
			}

		});
		ab.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	/**
	 * 显示蒲公英反馈
	 */
	public void pgyFeedBack() {    
		// Sets the shake sensitivity, then registers this activity so that shaking it opens the
		// feedback screen.
		PgyFeedbackShakeManager.setShakingThreshold(1000);  
		FeedbackActivity.setBarImmersive(true);
		PgyFeedbackShakeManager.register(this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics SDK; the two calls must stay paired in
		// onResume and onPause for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
 }
