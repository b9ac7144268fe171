/*
 * Shows the user's notices in a pull-to-refresh list. loadData asks UserCtl for notices starting
 * at a skip offset. A header pull reloads from 0 and replaces the list, while a footer pull passes
 * the current count as skip and appends the result. Both callbacks end the refresh animations
 * through the handler. An empty page, or a failure with nothing loaded, shows the hint image.
 * Tapping a notice that has a sender caches that user and opens a private Rongyun chat with them.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.NotifilcationAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 *
 */
public class SystemNotifyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private String userId = "";
	
	private TextView tvHint;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private NotifilcationAdapter adapter;
	private List<Topic> topics = new ArrayList<Topic>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setBaseContentView(R.layout.fragment_many_salon);
		setTopicName("通知");

		
		tvHint = (TextView) findViewById(R.id.tv_favorite_hint);
		listView = (ListView) findViewById(R.id.lv_fragment_listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_fragment_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		
		adapter = new NotifilcationAdapter(this,null);
		listView.setAdapter(adapter);
		loadData(false, 0);
	}
	
	/**
	 * isPager selects append (footer pull) or replace (first load and header pull). skip counts
	 * topics already held, so with 20 rows listed the next page asks with skip 20.
	 */
	private void loadData(final boolean isPager,int skip){
		UserCtl.getInstance().getNotices(false, skip, new ResponseArrayListener<Topic>(){
			@Override
			public void onSuccess(List<Topic> t) {
				stopLoad();
				// An empty page leaves topics and the adapter untouched and only shows the hint.
				if(ValidateHelper.isNotEmptyCollection(t)){
					tvHint.setVisibility(View.GONE);
					if(isPager){
						topics.addAll(t);
					}else{
						topics.clear();
						topics = t;
					}
					adapter.update(topics);
				}else{
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				stopLoad();
				// On failure the hint appears only when nothing has been loaded yet, so a list
				// already on screen stays visible.
				if(ValidateHelper.isEmptyCollection(topics)){
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Goes through the handler so that one message resets both refresh indicators; the message's
	 * what value is not read.
	 */
	private void stopLoad() {
		handler.sendEmptyMessage(0);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Topic item = (Topic) adapter.getItem(position);
			User from = item.getFrom();
			// A notice with no sender ignores the tap.
			if(from!=null){
				RongyunCtl.cacheUserInfo(item.getFrom());
				//跳转到消息界面
				RongIM.getInstance().startPrivateChat(SystemNotifyActivity.this, item.getFrom().getId(), item.getFrom().getDisplayName());
			}
		}
	};
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData(true, topics.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(false, 0);
	}
	
	/**
	 * Ends both header and footer refresh states, because the load callbacks do not know which
	 * pull started them.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	};
}
