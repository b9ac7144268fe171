/*
 * Lets the signed-in user edit their nickname, city and avatar, then saves the profile. The form
 * is first filled from UserCtl. A picked city comes back from SelectActivity through
 * onActivityResult, and a picked avatar arrives in onImageDone and is kept in bmp. The "完成" button
 * checks the fields and posts message 0 or 1 to the handler. Message 0 uploads the new avatar
 * first and then posts 1; message 1 saves the profile. The back button and the back key both go
 * through setReultFragment, which sets a result only after a successful save.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;

import java.util.UUID;

public class UpdateInfoActivity extends BaseActivity implements OnClickListener {

	private SimpleDraweeView imageHead;
	private EditText etName;
	private Button btnCity;
	/**
	 * Filled in step by step by the submit listener and the handler; only gender, nickname,
	 * address and image are set before it is sent.
	 */
	private User user = new User();
	/**
	 * Becomes true only in the save success callback, and gates whether any result is returned.
	 */
	private boolean isUpdate = false;

	/**
	 * Stays null until an image is picked; null means the existing avatar URL is reused.
	 */
	private BitmapModel bmp;
	

	/**
	 * 修改资料,修改用户的昵称 and 城市 and 图像
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The result must be set before finish(), or the caller never sees the change flag.
		setBackButton(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setReultFragment();
				finish();
			}
		});
		
		setBaseContentView(R.layout.act_update_info);
		setTopicName("修改资料");
		setRightButton("完成", new UpdateInfoListeren(),R.drawable.btn_ok_selector);
		
		init();
		
		initData();

	}
	/**
	 * 初始化控件
	 */
	private void init() {

		imageHead = (SimpleDraweeView) findViewById(R.id.iv_updateinfo_head);
		etName = (EditText) findViewById(R.id.et_updateinfo_name);
		btnCity = (Button) findViewById(R.id.btn_updateinfo_city);
		
		btnCity.setOnClickListener(this);
		imageHead.setOnClickListener(this);

	}

	/**
	 * 给控件赋值
	 */
	private void initData() {

		etName.setText(UserCtl.getInstance().getUserNickname());
		// Puts the cursor after the pre-filled nickname.
		etName.setSelection(etName.getText().length());
		btnCity.setText(UserCtl.getInstance().getUserCity());
		imageHead.setImageURI(Uri.parse(UserCtl.getInstance().getUserImage()));

	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_updateinfo_city:
			//打开城市Activity
			Intent intent = new Intent();
			//用startActivityForResult的方法设置回结果 
			intent.setClass(this, SelectActivity.class);
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0, null); // 0表示city在这里进行跳转，所以为0。
			break;
		case R.id.iv_updateinfo_head:
			// The 120x120 crop matches the size used by the upload in handler case 0.
			setCropSize(120, 120);
			showPickDialog(false, true, false);
			break;
		}

	}

	@Override
	public void onImageDone(BitmapModel bmp) {
		super.onImageDone(bmp);
		if(bmp != null){
			// Gives each picked image a fresh random name ending in ".jpg".
			bmp.setRemoteUrl(UUID.randomUUID().toString()+".jpg");
			imageHead.setImageBitmap(bmp.getBmp());
			this.bmp = bmp;
		}else{
			YLog.E("bbcommunity", "获取头像失败!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		//resultCode是SelectActivity返回的4386;并且requestCode必须为 startActivityForResult传进去的第二个参数
		if (requestCode == 0 && resultCode == 4386 && data != null) {
			String city = data.getStringExtra("city");
			// A blank city is ignored, so the button keeps its previous text.
			if(ValidateHelper.isNotEmptyString(city)){
			btnCity.setText(city);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class UpdateInfoListeren implements OnClickListener{

		@Override
		public void onClick(View v) {
			String name = etName.getText().toString();
	        // The nickname is checked before the city; either failure shows a toast and returns
	        // without posting any message.
	        if(ValidateHelper.isEmptyString(name)){
	        	showToast("昵称还是要的!");
	        	return ;
	        }
	        String city = btnCity.getText().toString();
	        if(ValidateHelper.isEmptyString(city)){
	        	showToast("城市还是不能少吧!");
	        	return ;
	        }
	        // Gender is not editable here, so the current value is copied so it is kept.
	        user.setGender(UserCtl.getInstance().getUserGender());
			user.setNickname(name);
			Address address = new Address();
			address.setCity(city);
			user.setAddress(address);
	        showToast("正在提交资料!");
			
			//如果没有更改头像就不要向七牛提交咯
		    if(bmp == null){
		    	// No new image was picked, so the current avatar URL is sent and the upload step
		    	// is skipped.
		    	user.setImage(UserCtl.getInstance().getUserImage());
		    	handler.sendEmptyMessage( 1 );
		    }else{
		    	handler.sendEmptyMessage( 0 );
		    }
			
		}
		
	}
	
    private void setReultFragment(){
    	// A result is set only after a successful save, so the caller sees
    	// ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO with "isUpdate" just when the profile
    	// changed.
    	if(isUpdate){
    	Intent intent = getIntent();
    	intent.putExtra("isUpdate", isUpdate);
    	setResult(ShowUserInfoActivity.RESULT_CODE_BBMYSELF_USERINFO, intent);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only sets the result; super.onKeyDown still handles the back action itself.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		setReultFragment();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Created on the UI thread, so both steps run there: what 0 means upload the avatar and then
     * chain to 1, and what 1 means save the profile.
     */
    private Handler handler = new Handler(){
    	
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				
				UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {

					@Override
					public void onSuccess(String token) {
						
						// The bitmap is uploaded at 120x120; the returned key becomes the user's
						// image before the save step is posted.
						YUploadHelper.uploadBySize(token,
								bmp, 120, 120, new ResponseObjectListener<String>() {
									
									@Override
									public void onSuccess(String key) {
										user.setImage(key);
										handler.sendEmptyMessage( 1 );
									}
									
									@Override
									public void onFailure(Error error) {
										// A failure at any step only shows a toast, so the user
										// can tap "完成" again to retry.
										showToast("修改失败!");
									}
								});
						
					}

					@Override
					public void onFailure(Error error) {
						showToast("修改失败!");
						YLog.E("bbcommunity", "获取qiniu token失败!");
					}
				});
				break;
			case 1:
				UserCtl.getInstance().updateUserInfo(user, new ResponseListener() {
					
					@Override
					public void onSuccess() {
						showToast("修改成功!");
						// isUpdate must be set before setReultFragment, or no result would be set.
						isUpdate = true;
						setReultFragment();
						finish();
					}
					
					@Override
					public void onFailure(Error error) {
						showToast("修改失败!");
					}
				});
				break;
			default:
				break;}
    	};
    };
	
}
