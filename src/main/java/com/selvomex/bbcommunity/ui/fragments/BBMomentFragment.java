/*
 * Shows a feed of recommended TextImageVote items in a BGARefreshLayout. Pulling down reloads the
 * first page, and loading more passes the id of the last item as the cursor. View lookup and the
 * first request wait until the fragment first becomes visible. VoteAdapter calls back through
 * TopicListener and OnIsVoteCallback for votes, sharing, reports, chat, deletion and profile taps.
 * Each callback uses the position it receives as an index into tivModels, so the list order must
 * match the adapter rows.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.ShowUserInfoActivity;
import com.selvomex.bbcommunity.ui.adapter.VoteAdapter;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.bgapull.BGANormalRefreshViewHolder;
import com.selvomex.bbcommunity.ui.views.bgapull.BGARefreshLayout;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class BBMomentFragment extends BaseFragment implements View.OnClickListener, TopicListener, OnIsVoteCallback, BGARefreshLayout.BGARefreshLayoutDelegate {
    private View view;
    private HomeActivity activity;
    private BGARefreshLayout ptr;
    private ListView listView;
    private VoteAdapter adapter;
    /**
     * The backing list for the adapter; each callback reads it by row position.
     */
    private List<TextImageVote> tivModels = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (HomeActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container apply to the root.
        view = inflater.inflate(R.layout.act_imagetext_bga_bbm, null);

        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

        // init must come first, because the handler message below uses ptr and adapter.
        init();
        // Message 1 goes to the handler's else branch, which calls loadData(""). It runs after
        // this method returns.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    private void init() {
        listView = (ListView) view.findViewById(R.id.lv_imagetext_listview);
        ptr = (BGARefreshLayout) view.findViewById(R.id.pull_vote_view1);
        ptr.setDelegate(this);

        BGANormalRefreshViewHolder normal = new BGANormalRefreshViewHolder(activity, true);
        ptr.setRefreshViewHolder(normal);

        // Starts with no data; the first successful load fills it. The fragment is passed in both
        // listener roles.
        adapter = new VoteAdapter(activity, null, this, this, true);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * An empty lastId means first page and replaces the list; otherwise the results are appended
     * after that id. With 10 items, the next call passes the 10th item's id and adds the following
     * page.
     */
    private void loadData(final String lastId) {
        UserCtl.getInstance().getRecommendChannels(lastId, new ResponseArrayListener<TextImageVote>() {
            @Override
            public void onSuccess(List<TextImageVote> list) {
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    // The list is cleared only when a non-empty first page arrives, so an empty
                    // reply leaves the old rows shown.
                    if (ValidateHelper.isEmptyString(lastId)) {
                        tivModels.clear();
                    }

                    tivModels.addAll(list);
                    adapter.update(tivModels);
                } else {
                    // An empty result shows a toast only when paging; an empty first page shows
                    // nothing.
                    if (ValidateHelper.isNotEmptyString(lastId)) {
                        activity.showToast("没有更多啦~");
                    }
                }

                stopLoad();
            }

            @Override
            public void onFailure(Error error) {
                stopLoad();
            }
        });
    }

    // Message 0 ends the refresh/load-more animation; any other message loads the first page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                ptr.endRefreshing();
                ptr.endLoadingMore();
            } else {
                loadData("");
            }

        }
    };

    private void stopLoad() {
        // Zero delay, but going through the message queue makes the animations stop after the
        // callback returns.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onIsVote(int position, int voteCount, int index) {
        TextImageVote tiv = tivModels.get(position);

        if (null != tiv) {
            tivModels.get(position).setVoted(true);
            tivModels.get(position).setVoteCount(voteCount + 1);
        }

        adapter.update(tivModels);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData("");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true only when a request was sent, and false when the list is empty and there is
        // no last id to page from.
        if (ValidateHelper.isNotEmptyCollection(tivModels)) {
            loadData(tivModels.get(tivModels.size() - 1).getId());
            return true;
        }

        return false;
    }

    @Override
    public void onReprot(String id, byte[] bmp) {
        // The report uses a fresh screenshot taken by the activity.
        activity.showReportPopupWindows(id, activity.screenShot());
    }

    @Override
    public void onShare(int position) {
        Channel cl = tivModels.get(position).getChannel();
        TextImageVote share = tivModels.get(position);
        // Copies the channel title onto the list item itself before sharing, so the stored row is
        // changed too.
        share.setTitle(cl.getTitle());

        activity.showShare(share, "");
    }

    @Override
    public void onMessage(int position) {
        TextImageVote tiv = tivModels.get(position);

        if (null != tiv) {
            User user = tiv.getUser();

            if (null != user) {
                // Stores the chat context and the "needCustom" flag and caches the user for RongIM
                // before opening the private chat.
                UserCtl.getInstance().setChatData(tiv);
                SystemParams.getInstance().setBoolean("needCustom", true);
                RongyunCtl.cacheUserInfo(user);

                RongIM.getInstance().startPrivateChat(activity, user.getId(), user.getDisplayName());
            }
        }
    }

    @Override
    public void onDelete(final int position) {
        // The topic is deleted only if the dialog reports success; any other outcome does nothing.
        activity.showDeleteDialog(new ResponseListener() {
            @Override
            public void onSuccess() {
                // Uses the position captured when the dialog opened.
                TextImageVote tiv = tivModels.get(position);

                if (null != tiv) {
                    deleteTopic(tiv.getId(), position);
                }
            }

            @Override
            public void onFailure(Error error) {

            }
        });
    }

    @Override
    public void onVote(String id, boolean isVote) {
        if (isVote) {
            // Only a true isVote sends a request, and a null listener means its result is not
            // handled.
            UserCtl.getInstance().vote(id, null);
        }
    }

    @Override
    public void goUserInfo(User user) {
        // Skips users with an empty id and the signed-in user's own profile.
        if (ValidateHelper.isNotEmptyString(user.getId()) && !UserCtl.getInstance().getUserId().equals(user.getId())) {
            Bundle bundle = new Bundle();

            bundle.putString("userId", user.getId());
            bundle.putString("userName", user.getDisplayName());
            activity.startActivityByClass(ShowUserInfoActivity.class, bundle);
        }
    }

    /**
     * An empty topicId sends no request. The row at the given position is removed only after the
     * server confirms; on failure the list stays and a toast is shown.
     */
    public void deleteTopic(String topicId, final int position) {
        if (ValidateHelper.isNotEmptyString(topicId)) {
            UserCtl.getInstance().deleteTopic(topicId, new ResponseListener() {
                @Override
                public void onSuccess() {
                    tivModels.remove(position);
                    adapter.update(tivModels);
                }

                @Override
                public void onFailure(Error error) {
                    activity.showToast("删除失败！");
                }
            });
        }
    }
}
