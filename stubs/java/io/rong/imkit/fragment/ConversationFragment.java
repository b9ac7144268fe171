/*
 * Stands in for the Rong IM kit's conversation view (io.rong.imkit.fragment.ConversationFragment),
 * which can't be had here. Instead it is the plainest one that works: the one-to-one chat that the
 * activity's rong:// data URI names (targetId), its messages listed oldest first, a text box
 * (android.R.id.edit) with a send button (android.R.id.button1) that sends a TextMessage through
 * RongIM, and a picture button (android.R.id.button2) that sends the picture picked through
 * ACTION_GET_CONTENT as an ImageMessage. A message whose content has a registered item provider
 * shows that provider's view, a picture its image, a text its text; a tap on a message goes to
 * the conversation behaviour listener and then to the provider. A layout names it in a
 * <fragment> tag, as the kit's is.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

    private static final int PICK_PICTURE = 1;

    private String targetId;
    private List<Message> messages = new ArrayList<Message>();
    private MessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri data = getActivity().getIntent().getData();
        targetId = data == null ? null : data.getQueryParameter("targetId");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click(view, position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                            TextMessage.obtain(text));
                    input.setText("");
                    refresh();
                }
            }
        });
        bar.addView(send);
        Button picture = new Button(context);
        picture.setId(android.R.id.button2);
        picture.setText("图片");
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });
        bar.addView(picture);
        root.addView(bar);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                    ImageMessage.obtain(data.getData(), data.getData()));
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        messages = RongIM.getInstance().getRongIMClient()
                .getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 100);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void click(View view, int position) {
        Message message = messages.get(position);
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener != null && listener.onMessageClick(getActivity(), view, message)) {
            return;
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent());
        if (provider != null) {
            provider.onItemClick(view, position, message.getContent(), UIMessage.obtain(message));
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Message message = messages.get(position);
            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content);
            View item;
            if (provider != null) {
                item = provider.newView(context, parent);
                provider.bindView(item, position, content, UIMessage.obtain(message));
            } else if (content instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) content;
                ImageView view = new ImageView(context);
                Picasso.with(context).load(image.getLocalUri() != null ? image.getLocalUri()
                        : image.getRemoteUri()).into(view);
                item = view;
            } else {
                TextView view = new TextView(context);
                view.setText(content instanceof TextMessage ? ((TextMessage) content).getContent() : "");
                item = view;
            }
            // Sent messages on the right, received ones on the left.
            LinearLayout row = new LinearLayout(context);
            row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND
                    ? Gravity.RIGHT : Gravity.LEFT);
            row.addView(item);
            return row;
        }
    }
}
