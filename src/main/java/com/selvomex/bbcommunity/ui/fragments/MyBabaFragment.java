/*
 * Shows the user's own topics in a list, loaded through UserCtl for the user id it holds: each
 * resume and each header update replace the list with the first page, and a footer update appends
 * the page that starts at the current item count. The fragment is handed to the adapter as its
 * callback, so share, report, message, delete and vote actions come back here as list positions
 * that index TivModels. After each change the adapter is refreshed from TivModels. Deletion asks
 * for confirmation through the host activity's dialog, and the row is removed only after the
 * server reports success.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.adapter.MySelfTopicAdapter;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.MListView;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ScreenShot;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于吧啦.
 */
public class MyBabaFragment extends BaseFragment implements AdapterView.OnItemClickListener, TopicListener, OnIsVoteCallback {

    private BasicActivity activity;
    /**
     * Held by this fragment instance only. On each onCreateView any earlier view of this
     * instance is detached from its old parent before a fresh one is inflated.
     */
    private View view;
    private MListView listView;
    private MySelfTopicAdapter adapter;
    private ImageView tvNoBaBa;
    /**
     * Backing data for the adapter. On a non-paged load the field is pointed at the returned list
     * object, so later appends go into that object.
     */
    private List<TextImageVote> TivModels = new ArrayList<>();
    private User userInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HomeActivity; any other activity throws
        // ClassCastException here.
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
        // Requires arguments to be set, or this throws NullPointerException. The "userModel" user
        // is used only as the chat partner in onMessage.
        userInfo = (User) getArguments().getSerializable("userModel");
        view = inflater.inflate(R.layout.fragment_my_baba, container, false);
        tvNoBaBa = (ImageView) view.findViewById(R.id.tv_no_about_baba);
        listView = (MListView) view.findViewById(R.id.lv_myself_listView);
        listView.setOnItemClickListener(this);
        // The adapter starts with no data; rows appear only after a load calls update.
        adapter = new MySelfTopicAdapter(activity, null, this, this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * When isPager is true the result is appended, otherwise it replaces the list; skip is the
     * offset sent with the request, for example 10 when ten topics are already shown.
     */
    private void getUserTopic(final boolean isPager, int skip) {
        YLog.E("getUserTopic ");
        UserCtl.getInstance().getUserTopicList(UserCtl.getInstance().getUserId(), skip, new ResponseArrayListener<TextImageVote>() {
            @Override
            public void onSuccess(List<TextImageVote> list) {
                // An empty or null result changes nothing, so a refresh that returns no topics
                // leaves the earlier items on screen.
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    if (isPager) {
                        TivModels.addAll(list);
                    } else {
                        TivModels.clear();
                        TivModels = list;
                    }
                    adapter.update(TivModels);
                    // Runs after update so the height is recomputed from the new rows.
                    SelvomexHelper.getListViewHeightBasedOnChildren(listView);
                }
                // Decided from TivModels rather than from the response, so the placeholder shows
                // only when nothing at all is held.
                if (ValidateHelper.isEmptyCollection(TivModels)) {
                    tvNoBaBa.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    tvNoBaBa.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Error error) {
                YLog.E("getUserTopic  onFailure");
            }
        });
    }


    @Override
    public void onReprot(String id, byte[] bmp) {
        // The bmp argument is ignored; a fresh screenshot of the activity is taken instead.
        activity.showReportPopupWindows(id, screenShot());
    }

    @Override
    public void onShare(final int position) {
        String icon = "";
        Channel channel = TivModels.get(position).getChannel();
        if (channel != null) {
            icon = channel.getIcon();
        }
        TextImageVote share = TivModels.get(position);
        // This sets the title on the list's own model object, so the item keeps the channel title
        // after sharing. Without a channel the icon stays empty and the title is unchanged.
        if (channel != null) {
            share.setTitle(channel.getTitle());
        }
        activity.showShare(share, icon);
    }

    @Override
    public void onMessage(int position) {
        // The topic is only checked for null. The chat always opens with userInfo from the
        // arguments, whichever row was tapped.
        TextImageVote tiv = TivModels.get(position);
        if (tiv != null) {
            if (userInfo != null) {
                RongyunCtl.cacheUserInfo(userInfo);
                RongIM.getInstance().startPrivateChat(activity, userInfo.getId(), userInfo.getDisplayName());
            } else {
                YLog.E("user ==null ");
            }
        }
    }

    @Override
    public void goUserInfo(User user) {

    }

    @Override
    public void onDelete(final int position) {
        activity.showDeleteDialog(new ResponseListener() {
            @Override
            public void onSuccess() {
                // The position is the one captured when delete was tapped, and it is read only
                // once the dialog reports success.
                deleteTopic(TivModels.get(position).getId(), position);
            }

            @Override
            public void onFailure(Error error) {

            }
        });
    }

    /**
     * 投票.
     *
     * @param id     id.
     * @param isVote 是否投票.
     */
    @Override
    public void onVote(String id, boolean isVote) {
        // Only a true vote reaches the server, and the null listener means its result is not
        // handled here.
        if (isVote) {
            UserCtl.getInstance().vote(id, null);
        }
    }

    /**
     * 截图.
     *
     * @return byte[].
     */
    public byte[] screenShot() {
        return ImageUtils.bitmap2Byte(ScreenShot.takeScreenShot(activity));
    }

    /**
     * 删除投票.
     *
     * @param topicId  topicId.
     * @param position 票在listview中的位置.
     */
    public void deleteTopic(String topicId, final int position) {
        // A null or empty id returns without a request or any message.
        if (ValidateHelper.isNotEmptyString(topicId)) {
            UserCtl.getInstance().deleteTopic(topicId, new ResponseListener() {
                @Override
                public void onSuccess() {
                    // The local row is dropped only after the server confirms the delete; on
                    // failure the list is left as it was and a toast is shown.
                    TivModels.remove(position);
                    adapter.update(TivModels);
                    SelvomexHelper.getListViewHeightBasedOnChildren(listView);
                }

                @Override
                public void onFailure(Error error) {
                    activity.showToast("删除失败！");
                }
            });
        }
    }

    /**
     * 刷新投票数.
     *
     * @param position 投票在list中位置.
     */
    @Override
    public void onIsVote(int position, int voteCount, int index) {
        // The count is set to one more than the reported value, for example 4 becomes 5, and the
        // item is marked voted. The index argument is not used.
        TextImageVote tiv = TivModels.get(position);
        if (tiv != null){
            TivModels.get(position).setVoted(true);
            TivModels.get(position).setVoteCount(voteCount + 1);
        }
        adapter.update(TivModels);
    }

    public void hearderUpdate() {
        getUserTopic(false, 0);
    }

    public void footderUpdate() {
        // The current size is the skip, so with 20 topics loaded the next page starts at 20.
        getUserTopic(true, TivModels.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page and replaces whatever was shown.
        getUserTopic(false, 0);
    }

}
