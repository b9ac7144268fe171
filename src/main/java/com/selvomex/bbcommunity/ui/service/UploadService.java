/*
 * Runs a profile update in the background when the service is started or bound with the
 * "updateUserInfo" action. The User comes from the "dataKey" extra. If a BitmapModel is under
 * "bitmapKey", an upload token is fetched, the image is uploaded, and the returned URL is set on
 * the user before UserCtl.updateUserInfo sends it. Each path that finishes the work shows a toast
 * and calls stopSelf.
 */
package com.selvomex.bbcommunity.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ToastUtil;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;

public class UploadService extends Service {

	@Override
	public void onCreate() {
		YLog.D("bbcommunity", "UploadService on create!");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		YLog.D("bbcommunity", "UploadService onStartCommand!");
		init(intent);
		// START_STICKY lets the system restart the service after it is killed, calling
		// onStartCommand again with a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		YLog.D("bbcommunity", "UploadService onBind!");
		init(intent);
		// Returning null gives binding clients no interface, but the update is still started by
		// init.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YLog.D("bbcommunity", "UploadService onDestroy!");
	}

	private void init(Intent intent) {
		// Covers the null intent that arrives on a sticky restart.
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if("updateUserInfo".equals(intent.getAction())) {
				updateUserInfo(bundle);
			}
		}
	}

	private void updateUserInfo(Bundle bundle) {
		if(bundle != null) {
			YLog.D("bbcommunity", "update user info by service!");
			final User user = (User) bundle.getSerializable("dataKey");
			final BitmapModel bmp = (BitmapModel) bundle.getParcelable("bitmapKey");
			// Without a bitmap the user goes straight to the server; with one, the image is
			// uploaded first.
			if(bmp == null) {
				updateUserToServer(user);
			} else {
				uploadUserImage(user, bmp);
			}
		}
	}

	private void updateUserToServer(User user) {
		UserCtl.getInstance().updateUserInfo(user, new ResponseListener() {

			@Override
			public void onSuccess() {
				ToastUtil.showShortToast("修改成功!");
				stopSelf();
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				ToastUtil.showShortToast("修改失败!");
				stopSelf();
			}
		});
	}

	private void uploadUserImage(final User user, final BitmapModel bmp) {
		UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {
			
			@Override
			public void onSuccess(String token) {
				// The token from the first request is handed to this upload, and the bitmap is
				// sent with 120 and 120 as its size arguments.
				YUploadHelper.uploadBySize(token, bmp, 120, 120, new ResponseObjectListener<String>() {

					@Override
					public void onSuccess(String url) {
						user.setImage(url);
						updateUserToServer(user);
					}

					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error error) {
						ToastUtil.showShortToast("修改失败!");
						// The log line tells which step failed, since both failures show the same
						// toast.
						YLog.E("bbcommunity", "上传头像失败!");
						stopSelf();
					}
				});
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				ToastUtil.showShortToast("修改失败!");
				YLog.E("bbcommunity", "获取qiniu token失败!");
				stopSelf();
			}
		});
	}
}
