/*
 * Shows the categories of the channel whose id arrives in the "channelId" argument, first from a
 * cached JSON copy and then from the server through UserCtl. Pulling down reloads the first page,
 * and pulling up appends the next page using the current list size as the skip offset. Both paths
 * end in the same handler, which closes the header and footer refresh animations. Tapping a row
 * opens VoteActivity with that Category.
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

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.DataCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.adapter.HomeBaBaAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

public class BBManyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private HomeBaBaAdapter adapter;
    private ListView listView;
    private PullToRefreshView pullToRefreshView;
    private HomeActivity activity;
    /**
     * The view inflated by this instance of the fragment.
     */
    private View view;
    /**
     * Shared by the adapter and the paging logic; its size is the skip offset for the next page.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Empty when the fragment has no arguments, and then getCategroyDate sends no request.
     */
    private String categorieId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        this.activity = (HomeActivity) activity;

        categorieId = (getArguments() == null ? "" : getArguments().getString("channelId"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a view kept from an earlier onCreateView from its old parent before a new one
        // is inflated.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (null != parent) {
                parent.removeView(view);
            }
        }

        view = inflater.inflate(R.layout.fragment_many_salon, container, false);

        listView = (ListView) view.findViewById(R.id.lv_fragment_listview);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_fragment_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setEnablePullTorefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        listView.setOnItemClickListener(this);

        // The cache is read only while the list is empty, so a recreated view keeps the in-memory
        // rows and skips the cache.
        if (ValidateHelper.isEmptyCollection(categories)) {
            List<Category> cache = JSONHelper.strToList(DataCtl.getCategoriesListByCache(categorieId), Category.class);

            if (ValidateHelper.isNotEmptyCollection(cache)) {
                categories.addAll(cache);
            }
        }

        adapter = new HomeBaBaAdapter(activity, categories, false);
        listView.setAdapter(adapter);

        SelvomexHelper.setListViewHeightBasedOnChildren(listView);
        // Always asks for the first page, even when cached rows are already shown, so the cache is
        // replaced by server data.
        getCategroyDate(false, 0);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item opens nothing.
        Category category = (Category) adapter.getItem(position);

        if (null != category) {
            Bundle bundle = new Bundle();

            // The receiving activity must read the same "categroie" key.
            bundle.putSerializable("categroie", category);
            activity.startActivityByClass(VoteActivity.class, bundle);
        }
    }

    /**
     * isPager true appends the page; false replaces the list. skip is the number of rows already
     * held: with 20 rows, a pull-up sends skip 20.
     */
    public void getCategroyDate(final boolean isPager, int skip) {
        if (ValidateHelper.isNotEmptyString(categorieId)) {
            UserCtl.getInstance().getCategoriesById(categorieId, skip, new ResponseArrayListener<Category>() {
                @Override
                public void onSuccess(List<Category> list) {
                    if (isPager) {
                        categories.addAll(list);
                    } else {
                        categories.clear();
                        // From here the field refers to the list passed to the callback, so later
                        // appends go into that object.
                        categories = list;
                    }

                    // Closes both refresh animations at once; stopLoad sends the same message
                    // again one second later.
                    handler.sendEmptyMessage(0);
                    adapter.update(categories);
                    SelvomexHelper.setListViewHeightBasedOnChildren(listView);
                    stopLoad();
                }

                @Override
                public void onFailure(Error error) {
                    // On failure the rows stay as they are and only the animations stop.
                    stopLoad();
                }
            });
        }
    }

    /**
     * Ignores msg.what, so any message completes both the header and the footer refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
        }
    };

    private void stopLoad() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getCategroyDate(true, categories.size());
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getCategroyDate(false, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages so none reaches the refresh view after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
