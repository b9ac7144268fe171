/*
 * Shows notices in a pull-to-refresh list and opens a private chat with a notice's sender on tap.
 * getInstance keeps one shared fragment object, and the view field carries the view tree across
 * creations. loadData fetches a page from UserCtl: a header pull reloads from zero and a footer
 * pull pages from the number already held. Every response ends the refresh through a Handler
 * message.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.NotifilcationAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class NotifilcationFragment extends BaseFragment
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Created lazily by getInstance and kept in this static field, so later calls return the same
	 * object.
	 */
	public static NotifilcationFragment instance = null;
	private View view;
	private BaseActivity activity;
	private ListView listView;
	private String userId = "";
	private PullToRefreshView pullToRefreshView;
	private TextView tvHint;

	private NotifilcationAdapter adapter;

	/**
	 * A fresh load replaces it and paging appends to it; its size is the skip for the next page.
	 */
	private List<Topic> topics = new ArrayList<Topic>();

	public static NotifilcationFragment getInstance() {
		if (instance == null) {
			instance = new NotifilcationFragment();
		}
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		view = inflater.inflate(R.layout.fragment_many_salon, null);
		tvHint = (TextView) view.findViewById(R.id.tv_favorite_hint);
		listView = (ListView) view.findViewById(R.id.lv_fragment_listview);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_fragment_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(itemClickListener);
		adapter = new NotifilcationAdapter(activity, null);
		listView.setAdapter(adapter);
		loadData(false, 0);
		return view;
	}

	/**
	 * Every outcome first stops the refresh animation. An empty result shows the hint without
	 * clearing the current items, and a failure shows it only when nothing is loaded.
	 */
	private void loadData(final boolean isPager, int skip) {
		UserCtl.getInstance().getNotices(false, skip, new ResponseArrayListener<Topic>() {

			@Override
			public void onSuccess(List<Topic> list) {
				stopLoad();
				if (ValidateHelper.isNotEmptyCollection(list)) {
					tvHint.setVisibility(View.GONE);
					if (isPager) {
						topics.addAll(list);
					} else {
						topics.clear();
						// Clears the old list, then replaces the reference with the returned list.
						topics = list;
					}
					adapter.update(topics);
				} else {
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				stopLoad();
				if (ValidateHelper.isEmptyCollection(topics)) {
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}

	};

	private void stopLoad() {
		// Sends the message at once, so both refresh states end as soon as the response arrives.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData(true, topics.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(false, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Caches the notice's sender for the chat library, then starts a private chat with that
	 * sender; getFrom() must be non-null.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Topic topic = (Topic) adapter.getItem(position);
			RongyunCtl.cacheUserInfo(topic.getFrom());
			RongIM.getInstance().startPrivateChat(activity, topic.getFrom().getId(), topic.getFrom().getDisplayName());

		}
	};
}
