package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.model.rongyun.YMessage;
import com.selvomex.bbcommunity.ui.activitys.ReceivedVoteActivity;
import com.selvomex.bbcommunity.ui.activitys.SystemNotifyActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's chats, latest first: one row per one-to-one conversation with the other
 * user's name, the unread count and the latest message. A row opens that chat. The list is
 * reloaded whenever the fragment is resumed or shown again.
 */
public class MyConversationListFragment extends Fragment {

    private Activity activity;
    private ConversationAdapter adapter;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        view.findViewById(R.id.btn_vote_message).setOnClickListener(noticesClickListener);
        view.findViewById(R.id.btn_notify_message).setOnClickListener(noticesClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the conversations and their users off the main thread, since a user that is not
     * cached yet is fetched with a blocking request.
     */
    private void loadData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Conversation> conversations = RongIM.getInstance().getRongIMClient()
                        .getConversationList();
                final List<UserInfo> users = new ArrayList<UserInfo>();
                for (Conversation conversation : conversations) {
                    users.add(RongyunCtl.getCacheUserInfo(conversation.getTargetId()));
                }
                final List<Conversation> loaded = conversations;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter.update(loaded, users);
                    }
                });
            }
        }).start();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Conversation conversation = (Conversation) adapter.getItem(position);
            UserInfo user = adapter.getUser(position);
            RongIM.getInstance().startPrivateChat(activity, conversation.getTargetId(),
                    user == null ? null : user.getName());
        }
    };

    /** The votes received and the other notices of the user's notice channel, each on its own screen. */
    private View.OnClickListener noticesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, v.getId() == R.id.btn_vote_message
                    ? ReceivedVoteActivity.class : SystemNotifyActivity.class));
        }
    };

    private static String summaryOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        if (content instanceof YMessage) {
            return ((YMessage) content).getContent();
        }
        return "";
    }

    private class ConversationAdapter extends BaseAdapter {

        private List<Conversation> conversations = new ArrayList<Conversation>();
        private List<UserInfo> users = new ArrayList<UserInfo>();

        void update(List<Conversation> conversations, List<UserInfo> users) {
            this.conversations = conversations;
            this.users = users;
            notifyDataSetChanged();
        }

        UserInfo getUser(int position) {
            return users.get(position);
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        android.R.layout.simple_list_item_2, parent, false);
            }
            Conversation conversation = conversations.get(position);
            UserInfo user = users.get(position);
            // Falls back to the user id while the user cannot be read.
            String name = user != null && ValidateHelper.isNotEmptyString(user.getName())
                    ? user.getName() : conversation.getTargetId();
            int unread = conversation.getUnreadMessageCount();
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(unread > 0 ? name + " (" + unread + ")" : name);
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(summaryOf(conversation.getLatestMessage()));
            return convertView;
        }
    }
}
