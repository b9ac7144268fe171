/*
 * Renders YMessage chat items for the IM kit. newView inflates the item layout once and caches its
 * three child views in a ViewHolder stored as the view's tag. bindView then reuses that holder to
 * fill the text and the optional image for each message, and getContentSummary supplies the
 * content text as the summary. Click and long-click do nothing.
 */
package com.selvomex.bbcommunity.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.rongyun.YMessage;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The ProviderTag annotation binds this provider to YMessage content, so the kit routes those
 * messages here.
 */
@ProviderTag(messageContent = YMessage.class)
public class YMessageItemProvider extends IContainerItemProvider.MessageProvider<YMessage> {	//可以指定MessageContent的类型
	
	class ViewHolder {
		TextView message,body;
		ImageView image;
	}
	@Override
	public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vote_message_djl, null);
        
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView)view.findViewById(R.id.tv_action_vote_message_djl);
        holder.body = (TextView)view.findViewById(R.id.tv_content_vote_message_djl);
        holder.image = (ImageView)view.findViewById(R.id.iv_image_vote_message_djl);
        // Storing the holder as the tag lets bindView skip findViewById; bindView assumes every
        // view it gets came from newView.
        view.setTag(holder);
        return view;
    }
    
    @Override
    public Spannable getContentSummary(YMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, YMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View v, int position, YMessage content, UIMessage message) {
    	ViewHolder holder = (ViewHolder)v.getTag();
    	holder.message.setText(content.getContent());
    	holder.body.setText(content.getBody());
    	String url = content.getImage();
    	// Both branches set visibility because item views are reused: a URL that fails the
    	// non-empty check hides the image with GONE so it takes no space, otherwise the image is
    	// shown and loaded from the parsed URI.
    	if (ValidateHelper.isNotEmptyString(url)) {
    		holder.image.setVisibility(View.VISIBLE);
    		holder.image.setImageURI(Uri.parse(url));
		}else {
			holder.image.setVisibility(View.GONE);
		}

    }

	@Override
	public void onItemLongClick(View view, int position, YMessage content, UIMessage message) {

	}
}
