/*
 * Profession choice shown after the common test, carrying the common score read from the intent.
 * Each of the four profession buttons starts TestActivity in major-test mode with that score and a
 * profession key. The pet-lover button instead submits the common score at once, with a major
 * score of 0 and an empty key. It then marks the user logged in, fetches the user and opens
 * TestResultActivity.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Record;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

public class TestDoneActivity extends BaseActivity implements View.OnClickListener{

	private int commonScore = 0;
	private Button btnExpert;
	private Button btnDoctor;
	private Button btnHandler;
	private Button btnDietitian;
	private Button btnLovers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName(R.string.test);
		setBaseContentView(R.layout.act_test_done);
		// The intent must carry "commonScore", which the common test puts there when it ends; it
		// is the only value this screen passes on.
		commonScore = (Integer) getValue4Intent("commonScore");
		init();
	}
	
	private void init(){
		btnExpert = (Button) findViewById(R.id.btn_i_am_expert);
		btnDoctor = (Button) findViewById(R.id.btn_i_am_doctor);
		btnHandler = (Button) findViewById(R.id.btn_i_am_handler);
		btnDietitian = (Button) findViewById(R.id.btn_i_am_dietitian);
		btnLovers = (Button) findViewById(R.id.btn_i_am_lovers);
		btnExpert.setOnClickListener(this);
		btnDoctor.setOnClickListener(this);
		btnHandler.setOnClickListener(this);
		btnDietitian.setOnClickListener(this);
		btnLovers.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 获得资源id
		int id = v.getId();
		Bundle bundle = new Bundle();
		// The score is added before the switch so that every profession branch passes it on.
		bundle.putInt("commonScore", commonScore);
		switch (id) {
		case R.id.btn_i_am_expert://美容师
			// These keys must match the strings TestActivity.getData compares when choosing a
			// file; for example, "trainer" selects test_major_handler.json.
			bundle.putString("highCommonName", "expert");
			break;
		case R.id.btn_i_am_doctor://医生
			bundle.putString("highCommonName", "doctor");
			break;
		case R.id.btn_i_am_dietitian://营养师
			bundle.putString("highCommonName", "nutritionist");
			break;
		case R.id.btn_i_am_handler://驯犬师
			bundle.putString("highCommonName", "trainer");
			break;
			//直接提交commonScore值,majorTestScore为0,majorFlag为空
		case R.id.btn_i_am_lovers://宠物爱好者
			// return skips the major-test launch and finish below, so this screen stays open until
			// the result fetch succeeds.
			pushScore();
			return;
		default:
			break;
		}
		// Marks the next TestActivity as a major test, which makes it read commonScore and
		// highCommonName from this bundle.
		bundle.putBoolean("majorTest", true);
		startActivityByClass(TestActivity.class, bundle);
		finish();
	}
	
	private void pushScore(){
		showLoading("正在提交测试成绩...");
		// Same submit-then-fetch sequence as the major test's submission, but with a major score
		// of 0 and an empty flag.
		UserCtl.getInstance().updateFirstTest(commonScore,0, "",new ResponseObjectListener<Record>(){
			@Override
			public void onSuccess(Record t) {
				UserCtl.getInstance().setLogin(true);
				getUserinfo();
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				showToast("提交成绩失败!");
				dismissLoading1();
			}
		});
	}
	
	private void getUserinfo(){
		UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {
			@Override
			public void onSuccess(User t) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("userModel", t);
				startActivityByClass(TestResultActivity.class, bundle);
				dismissLoading1();
				finish();
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				showToast("获取成绩结果失败!");
				dismissLoading1();
			}
		});
	}
}
