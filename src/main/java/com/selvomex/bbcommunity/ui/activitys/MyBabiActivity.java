/*
 * Shows the user's available babi count and total earned value on one screen. initData asks
 * UserCtl for fresh user info and fills both text views when it arrives. If the request fails, the
 * values UserCtl already holds are shown instead. The details button opens DetailsBabiActivity.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

/**
 * 我的币币
 * 
 */
public class MyBabiActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvAvailable,tvYourTotal;//可用币币和已获得总币币

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName(R.string.my_babi);
		setBaseContentView(R.layout.act_my_babi);

		init();
		initData();
	}

	private void init() {
		tvAvailable = (TextView) findViewById(R.id.tv_available_babi);
		tvYourTotal = (TextView) findViewById(R.id.tv_your_total_babi);
		findViewById(R.id.btn_exchange_my_babi).setOnClickListener(this);//兑换币币
		findViewById(R.id.btn_detail_my_babi).setOnClickListener(this);//查看明细
	}
	
	
	private void initData(){
		
		UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {
			@Override
			public void onSuccess(User object) {
				// The "total obtained" view is filled from getEXP, while the "available" view is
				// filled from getBabi.
				tvYourTotal.setText(String.valueOf(object.getEXP()));
				tvAvailable.setText(String.valueOf(object.getBabi()));
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error e) {
				// On failure the same two views take the values cached in the UserCtl singleton,
				// so they still show numbers.
				tvYourTotal.setText(String.valueOf(UserCtl.getInstance().getEXP()));
				tvAvailable.setText(String.valueOf(UserCtl.getInstance().getBabi()));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detail_my_babi:
			startActivityByClass(DetailsBabiActivity.class);
			break;
		}
	}

}
