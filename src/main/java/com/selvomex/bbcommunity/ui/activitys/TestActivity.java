/*
 * Runs a multiple-choice quiz loaded from a JSON asset, one question at a time. Without
 * "majorTest" in the intent it runs the common test. With it, the activity also reads the carried
 * common score and a profession flag, and the flag picks the major-test file. Each tap scores the
 * chosen row against the question's answer index and advances currentIndex. It then shows the next
 * question or ends the test: the common test hands its score to TestDoneActivity, and the major
 * test submits both scores with the flag before fetching the user for TestResultActivity.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.CommonTestModel;
import com.selvomex.bbcommunity.model.Record;
import com.selvomex.bbcommunity.model.TestModel;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.BasicAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multiple-choice quiz read from an asset file; one point per correct answer. After the common
 * test's last question the profession choice follows; the major test's last answer submits.
 */
public class TestActivity extends BaseActivity {

	private TestAdapter adapter;
	private TextView tvTitle;
	private TextView tvCount;
	private ListView lvTest;
	private LinearLayout ivTestImage;
	
	private CommonTestModel commonTestModel;
	private List<TestModel> datalist;
	private List<Map<String, String>> data;
	
	/**
	 * Zero-based index of the question on screen; until the tap handler increments it, it also
	 * counts the questions already answered.
	 */
	private int currentIndex = 0;
	/**
	 * Common-test score. In the major test it holds the score carried in from the intent, and
	 * answers no longer change it.
	 */
	private int totalScore = 0;
	/**
	 * Points from the major test only; it stays 0 during the common test.
	 */
	private int majorTestScore = 0;
	private boolean isMajorTest;
	/**
	 * Profession key from the intent; it selects the asset file and is sent along with the scores.
	 */
	private String majorFlag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName(R.string.test);
		setBaseContentView(R.layout.act_test);
		
		// isMajorTest stays false unless the intent carries "majorTest", so the major-only extras
		// are read only when that extra is present.
		if(getValue4Intent("majorTest")!=null){
			isMajorTest = (Boolean) getValue4Intent("majorTest");
		}
		if(isMajorTest){
			totalScore = (Integer) getValue4Intent("commonScore");
			majorFlag = String.valueOf(getValue4Intent("highCommonName"));
		} 
		// init must run first because showTestByIndex uses the views and adapter, and getData must
		// fill datalist before the first question is shown.
		init();
		getData();
		showTestByIndex();
	}
	
	private void init(){
		ivTestImage = (LinearLayout) findViewById(R.id.ll_test_image);
		tvCount = (TextView) findViewById(R.id.tv_count_test);
		tvTitle = (TextView) findViewById(R.id.tv_test_title);
		lvTest = (ListView) findViewById(R.id.lv_test);
		lvTest.setOnItemClickListener(itemClickListener);
		adapter = new TestAdapter();
		data = new ArrayList<Map<String, String>>();
		lvTest.setAdapter(adapter);
	}
	
	private void getData() {
		// Default file; a major test whose flag matches none of the four keys also uses it.
		String file = "test_common.json";
		if(isMajorTest){
			if("nutritionist".equals(majorFlag)){
				file = "test_major_dietitian.json";
			}else if("doctor".equals(majorFlag)){
				file = "test_major_doctor.json";
			}else if("expert".equals(majorFlag)){
				file = "test_major_expert.json";
			}else if("trainer".equals(majorFlag)){
				file = "test_major_handler.json";
			}
		}
		String json = SelvomexHelper.getFromAssets(this, file);
		commonTestModel = JSONHelper.jsonToObject(json, CommonTestModel.class);
		// Each item supplies the question name, its answers and the answer index that
		// calculateScore compares with the tapped row position.
		datalist = commonTestModel.getItems();
	}
	
	private void showTestByIndex(){
		// Numbers on screen are one-based: with currentIndex 0 of 10 questions, the title starts
		// "1." and the counter reads "1/10".
		tvTitle.setText((currentIndex+1)+"."+datalist.get(currentIndex).getName());
		tvCount.setText((currentIndex+1)+"/"+datalist.size());
		adapter.update(datalist.get(currentIndex).getAnswers());
		// Both animations are set again for every question, so each new title and set of answer
		// rows animates in.
		tvTitle.setAnimation(getTitleAnimation()); 
		lvTest.setLayoutAnimation(getLayoutAnim()); 
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Scoring runs before currentIndex moves, so the tap is checked against the question
			// that was on screen.
			calculateScore(position);
			// Pre-increment: answering the last of 10 questions makes currentIndex 10, equal to
			// the size, so the test ends before showTestByIndex could read past the list.
			if(++currentIndex==datalist.size()){
				if(isMajorTest){
					pushScore();
				}else{
					// The common score goes on to the profession choice, which starts the major test.
					Bundle bundle = new Bundle();
					bundle.putInt("commonScore", totalScore);
					startActivityByClass(TestDoneActivity.class, bundle);
					finish();
				}
			}else{
				showTestByIndex();
			}
		}
	};
	
	/**计算成绩*/
	private void calculateScore(int selectAnswerIndex){
		// position is the tapped row, so the row shown as "A." matches an answer index of 0.
		if(datalist.get(currentIndex).getAnswerIndex()==selectAnswerIndex){
			if(isMajorTest){
				majorTestScore++;
			}else{
				totalScore ++;
			}
		}
	}
	
	/**
	 * Sends the carried common score, the major score and the flag. On success the user is marked
	 * logged in before the profile is fetched.
	 */
	private void pushScore(){
		showLoading("正在提交测试成绩...");
		UserCtl.getInstance().updateFirstTest(totalScore, majorTestScore, majorFlag,new ResponseObjectListener<Record>(){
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
	
	/**
	 * Fetches the updated user, whose title, tags and number TestResultActivity displays. The
	 * loading dialog closes on both outcomes, and this screen finishes only on success, so a
	 * failure leaves the last question on screen.
	 */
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
	
	//List view加载动画  
	public LayoutAnimationController getLayoutAnim(){  
		//组合动画
		AnimationSet ams = new AnimationSet(true);  
		//alpha 变化  
		AlphaAnimation aniAlp = new AlphaAnimation(0.0f,1.0f);  
		aniAlp.setDuration(300);  
		ams.addAnimation(aniAlp);  
		//列表项位置变换动画
		TranslateAnimation tla = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
									0.0f, Animation.RELATIVE_TO_SELF, 0.0f);  
		// The translation moves each row from one row-width to the right back to its place, over
		// the same 300 ms as the fade, so both end together.
		tla.setDuration(300);  
		ams.addAnimation(tla);  
		
		// A delay of 0.5 starts each row half of the 300 ms animation after the previous one, so
		// rows enter 150 ms apart.
		LayoutAnimationController layoutAC  = new LayoutAnimationController(ams,0.5f);   
		return layoutAC;
	}  

	/**标题动画*/
	private Animation getTitleAnimation(){
		AlphaAnimation aniAlp = new AlphaAnimation(0.0f,1.0f);  
		aniAlp.setDuration(600);
		return aniAlp;
	}

	/**
	 * Shows the current question's answers; each item is a map whose "name" entry holds the answer
	 * text.
	 */
	private class TestAdapter extends BasicAdapter<Map<String, String>>{  
		  
		private LayoutInflater inflater;
		  
		public TestAdapter(){
		    super(data);
			inflater = LayoutInflater.from(TestActivity.this);
		}
		
		@Override
		public View getBaseView(int position, View convertView, ViewGroup parent) {
			// The cast requires the answer maps produced by the JSON parsing to be HashMap
			// instances.
			HashMap<String, String> map = (HashMap<String, String>) getItem(position);
			String name = map.get("name");
			// A new row is inflated on every call, and convertView is not reused.
			TextView tv = (TextView) inflater.inflate(R.layout.item_test_answer, null);
			// Positions 0 to 3 get the prefixes "A." to "D."; any later position falls to default
			// and its row gets no text.
			switch (position) {
			case 0:
				tv.setText("A.  "+name);
				break;
			case 1:
				tv.setText("B.  "+name);
				break;
			case 2:
				tv.setText("C.  "+name);
				break;
			case 3:
				tv.setText("D.  "+name);
				break;
			default:
				break;
			}
			return tv;
		}  
		   
    }  
}
