/*
 * Lists the categories returned by UserCtl.getCollectionList in a pull-to-refresh list, and opens
 * VoteActivity for a tapped row. Each visibility callback and a header pull reload from offset 0
 * and replace the list. A footer pull asks for the next page, using the number of rows already
 * held as the offset, and appends that page. The categories field is the list handed to the
 * adapter after each load, and a hint text shows when nothing is loaded. Every load, whether it
 * succeeds or fails, ends through stopLoad, which closes both refresh indicators two seconds later
 * through a Handler that onDestroy clears.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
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
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.adapter.HomeBaBaAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Held per instance; it is detached from any previous parent before being replaced below.
	 */
	private View view;
	private PullToRefreshView pullToRefreshView;
	private TextView tvHint;
	private ListView listView;
	private HomeBaBaAdapter adapter;
	private List<Category> categories = new ArrayList<Category>();
	/**
	 * Set in onAttach, so the host must be a HomeActivity or the cast throws ClassCastException;
	 * it supplies startActivityByClass for item taps.
	 */
	private HomeActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
		YLog.D("bbcommunity", "onAttach");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		YLog.D("bbcommunity", "onCreateView");
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.fragment_many_salon, container, false);
		tvHint = (TextView) view.findViewById(R.id.tv_favorite_hint);
		listView = (ListView) view.findViewById(R.id.lv_fragment_listview);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_fragment_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setEnablePullTorefresh(true);
		pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		listView.setOnItemClickListener(this);
		// The adapter starts with no data, and rows arrive only through adapter.update after a
		// load.
		adapter = new HomeBaBaAdapter(activity, null, true);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		loadData(false, 0);
	}
	
	@Override
	public void onUserVisible() {
		super.onUserVisible();
		loadData(false, 0);
	}
	
	/**
	 * isPager chooses between appending (true) and replacing (false); skip is the offset sent with
	 * the request, and it is 0 for a fresh first page.
	 */
	private void loadData(final boolean isPager, int skip) {
		UserCtl.getInstance().getCollectionList(skip, new ResponseArrayListener<Category>() {
			
			@Override
			public void onSuccess(List<Category> list) {
				if (ValidateHelper.isNotEmptyCollection(list)) {
					tvHint.setVisibility(View.GONE);
					if (isPager) {
						categories.addAll(list);
					} else {
						categories.clear();
						// From here on the field refers to the response list itself, so a later
						// page load appends into that same list.
						categories = list;
					}
					adapter.update(categories);
					
					SelvomexHelper.setListViewHeightBasedOnChildren(listView);
				} else {
					// While paging, an empty page leaves the loaded rows and the hidden hint as
					// they are. Only an empty refresh clears the list and shows the hint.
					if (!isPager) {
						categories.clear();
						tvHint.setVisibility(View.VISIBLE);
						adapter.update(categories);
						
						SelvomexHelper.setListViewHeightBasedOnChildren(listView);
					}
				}
				
				stopLoad();
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				// Rows already shown stay after a failed request, and the hint appears only when
				// nothing is loaded.
				if (ValidateHelper.isEmptyCollection(categories)) {
					tvHint.setVisibility(View.VISIBLE);
				}
				stopLoad();
			}
		});
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Category category = (Category) adapter.getItem(position);
		if (category != null) {
			Bundle bundle = new Bundle();
			// The key is spelled as it stands, and whatever reads the bundle must use the same
			// string.
			bundle.putSerializable("categroie", category);
			activity.startActivityByClass(VoteActivity.class, bundle);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
		
	};
	
	/**
	 * Both the header and the footer are closed two seconds after the response, whichever pull
	 * started the load.
	 */
	private void stopLoad() {
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offset equals the number of rows held: with 20 rows loaded, the request starts at 20
		// and its result is appended.
		loadData(true, categories.size());
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(false, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending close message so it cannot run against this fragment's views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
