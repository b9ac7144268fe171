/*
 * Shows the signed-in user's settings from UserCtl and lets the user change the head image,
 * nickname and city, bind a phone, open the pet list, clear cached files or log out. Each change
 * reaches the server through updateUser, which on success reloads the city and nickname labels
 * from UserCtl. A head image takes a longer path: onImageDone stores the picked bitmap in bmp and
 * posts message 0, then the handler fetches an upload token, uploads bmp, and sends the returned
 * URL as "image". City and phone are chosen in child activities started with request codes 4386
 * and 4387. onActivityResult accepts a result only when its result code equals its request code.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.album.FileUtils;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;
import com.selvomex.bbcommunity.utils.imageloader.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlBindPhone;
	// 城市
	private TextView tvCity;
	// 我的宠物信息
	private TextView tvMyBabi;
	// 当前版本号
	private TextView tvVersion;
	// 昵称
	private TextView tvNickname;
	// 手机号码
	private TextView tvBindPhone;
	//用户照片
	private SimpleDraweeView headerImage;
	
	/**
	 * Picked head image. onImageDone writes it and the handler's upload callback reads it later; a
	 * newer pick replaces it.
	 */
	private BitmapModel bmp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackButton();
		setTopicName(R.string.settings);
		this.setBaseContentView(R.layout.act_settings);
		
		this.init();

	}

	private void init() {
		rlBindPhone = (RelativeLayout)this.findViewById(R.id.item_bindPhone_setting);
		this.findViewById(R.id.btn_clear_setting).setOnClickListener(this);
		this.findViewById(R.id.btn_logout_setting).setOnClickListener(this);
		this.findViewById(R.id.btn_babi_setting).setOnClickListener(this);
		this.findViewById(R.id.item_city_setting).setOnClickListener(this);
		this.findViewById(R.id.item_head_setting).setOnClickListener(this);
		this.findViewById(R.id.item_nickname_setting).setOnClickListener(this);
		
		headerImage = (SimpleDraweeView)this.findViewById(R.id.iv_head_setting);
		tvCity = (TextView)this.findViewById(R.id.iv_city_setting);
		tvMyBabi = (TextView)this.findViewById(R.id.tv_babi_setting);
		tvVersion = (TextView)this.findViewById(R.id.tv_version_setting);
		tvNickname = (TextView)this.findViewById(R.id.iv_nickname_setting);
		tvBindPhone = (TextView)this.findViewById(R.id.tv_bindPhone_setting);
		
		rlBindPhone.setOnClickListener(this);
		
		// A failure while reading the version name is only printed, and the version label keeps
		// its layout text.
		try {
			tvVersion.setText("V" + SelvomexHelper.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tvCity.setText(UserCtl.getInstance().getUserCity());
		tvNickname.setText(UserCtl.getInstance().getUserNickname());
		String cellPhone = UserCtl.getInstance().getCellphne();
		// The phone label is overwritten only when a number is stored.
		if(ValidateHelper.isNotEmptyString(cellPhone)){
			tvBindPhone.setText(cellPhone);
		}
		tvNickname.setText(UserCtl.getInstance().getUserNickname());
		headerImage.setImageURI(Uri.parse(UserCtl.getInstance().getUserImage()));
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_head_setting:
			// The image picked from this dialog arrives later in onImageDone.
			this.showPickDialog(false, true, false);
			break;
		case R.id.item_nickname_setting:
			this.nameDialog();
			break;
		case R.id.item_city_setting://选择城市
			Intent intent = new Intent();
			intent.setClass(SettingsActivity.this, SelectActivity.class);
			// The city is applied only when SelectActivity returns result code 4386 as well,
			// because onActivityResult checks both codes.
			startActivityForResult(intent, 4386, null);
			break;
		case R.id.item_bindPhone_setting: //绑定手机号码
			intent = new Intent();
			intent.setClass(SettingsActivity.this, BindPhoneActivity.class);
			startActivityForResult(intent, 4387, null);
			break;
		case R.id.btn_babi_setting://我的宠物信息
			Bundle bundleUser = new Bundle();
			bundleUser.putString("userid", UserCtl.getInstance().getUserId());
			startActivityByClass(PetInfoListActivity.class, bundleUser);
			break;
		case R.id.btn_clear_setting://清除缓存
			// Both cache directories are deleted, and the toast shows without any check that the
			// deletion worked.
			FileUtils.deleteDir(CommonUtil.getRootFilePath()+"djl/files/");
			FileUtils.deleteDir(Environment.getExternalStorageDirectory() + "/tempImage/");
			this.showToast("清除缓存完成!");
			break;
		case R.id.btn_logout_setting://退出按钮
			// logout gets null as its listener, and LoginActivity is started with clear-top at
			// once, so navigation does not wait on any result from it.
			UserCtl.getInstance().logout(null);
			this.startActivityByClearTop(LoginActivity.class);
			break;
		}
	}
	
	@Override
	public void onImageDone(BitmapModel bmp){
		super.onImageDone(bmp);
		if(bmp != null){
			// The remote name is a random UUID plus ".jpg", so each pick gets a fresh name.
			bmp.setRemoteUrl(UUID.randomUUID().toString()+".jpg");
			headerImage.setImageBitmap(bmp.getBmp());
			this.bmp = bmp;
			// Sending message 0 queues the upload on the handler's thread, so it starts only after
			// onImageDone returns.
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * The handler is built in a field initializer, so it binds to the looper of the thread that
	 * constructs the activity. Only message 0 is handled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			switch(msg.what){
			case 0:
				showLoading("正在提交资料...");
				UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {
					@Override
					public void onSuccess(String token) {
						// bmp is uploaded at 200 by 200. On success the URL goes to updateUser as
						// "image", which later dismisses the loading indicator. A failure at
						// either the token step or the upload step dismisses it and shows the same
						// toast.
						YUploadHelper.uploadBySize(token, bmp, 200, 200, new ResponseObjectListener<String>() {
							@Override
							public void onSuccess(String url) {
								RequestParams params = new RequestParams();
								params.put("image", url);	
								updateUser(params);
							}
							@Override
							public void onFailure(com.selvomex.bbcommunity.model.Error error) {
								dismissLoading();
								showToast("提交资料失败!");								
							}	
						});
					}
					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error error) {
						dismissLoading();
						showToast("提交资料失败!");
						YLog.E("bbcommunity", "获取qiniu token失败!");
					}
				});
				break;
			}
		}    
	};
	
	private void nameDialog(){
		AlertDialog.Builder ab = new AlertDialog.Builder(this, 5);
		ab.setTitle("请输入昵称");
		
		final EditText view = new EditText(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		ab.setView(view);
		
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name shows a toast and sends nothing. The dialog closes either way,
				// since AlertDialog buttons dismiss it.
				String name = view.getText().toString();				
				if(ValidateHelper.isNotEmptyString(name)){
					RequestParams params = new RequestParams();
					params.put("nickname", name);
					updateUser(params);
				}else{
					showToast("请填写昵称!");
				}
			}
		});
		
		ab.setNegativeButton("取消", null);
		ab.create().show();
	}
	
	/**
	 * params carries only the changed field: "nickname", "image" or "address". On success only the
	 * city and nickname labels are refreshed, because the head image was already shown from the
	 * bitmap. dismissLoading runs on both outcomes, which ends the indicator started by the image
	 * upload.
	 */
	private void updateUser(RequestParams params){
		UserCtl.getInstance().updateUserInfo(params, new ResponseListener() {			
			@Override
			public void onSuccess() {
				tvCity.setText(UserCtl.getInstance().getUserCity());
				tvNickname.setText(UserCtl.getInstance().getUserNickname());
				dismissLoading();
				showToast("修改完成!");
			}		
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				dismissLoading();
				showToast("修改失败!");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(4386 == requestCode && 4386 == resultCode && data != null){
			String city = data.getStringExtra("city");
			
			if(ValidateHelper.isNotEmptyString(city)){
				RequestParams params = new RequestParams();
				// The city is nested in a map under "address" instead of being sent as a top-level
				// field.
				Map<String, String> address = new HashMap<String, String>();
				address.put("city", city);
				params.put("address", address);
				updateUser(params);
			}
		}
		
		// A bound phone only updates the label here; this screen sends no request for it.
		if(4387 == requestCode && 4387 == resultCode && data != null){
			String cellphone = data.getStringExtra("cellphone");
			if(ValidateHelper.isNotEmptyString(cellphone)){
				tvBindPhone.setText(cellphone);
			}
		}
		// super is called after both request codes are handled, so the base class also receives
		// every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
