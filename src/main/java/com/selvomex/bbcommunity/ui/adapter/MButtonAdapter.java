/*
 * Draws one VoteView per poll choice, sized by that choice's share of the poll's total votes. Once
 * the poll is voted, rows show finished results. Before that, choices flagged to start animating
 * show animated results and the rest show plain labeled buttons. startAnimation takes a new poll
 * model, whose total becomes the divisor, and requests a redraw.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Choice;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.views.VoteView;

import java.util.List;

public class MButtonAdapter extends BasicAdapter<Choice>{
	private List<Choice> list = null;
	private ViewHolder holder = null;
	private Activity activity;
	private boolean isOnclick = false;
	/**
	 * Total votes across all choices, used as the divisor for each choice's percentage.
	 */
	private int voteCount;
	private TextImageVote tivModel;

	public MButtonAdapter(Activity activity, List<Choice> list,TextImageVote tivModel) {
		super(list);
		this.activity = activity;
		this.list = list;
		this.voteCount = tivModel.getVoteCount();
		this.tivModel = tivModel;
	}
	@Override
	public View getBaseView(final int position, View contentView, ViewGroup parent) {
		final Choice c = getItem(position);
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(activity).inflate(R.layout.item_vote_button, null);
			holder.button = (VoteView)contentView.findViewById(R.id.btn_vote_button);
			holder.layout = (LinearLayout)contentView.findViewById(R.id.ll_vote_button);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		if (c != null) {
			// For example, 30 of 120 votes gives 25.0; a total of zero makes the float division
			// give infinity or NaN instead of throwing.
			float per = ((float)(c.getVoteCount())/(float)voteCount)*100;
			// A voted poll always shows static results with the button disabled, whatever each
			// choice's animation flag says.
			if (tivModel.isVoted()) {
				holder.button.setDrawButton(position,per,false,c.getBody());
				holder.button.setEnabled(false);
				holder.button.setFocusable(false);
			}else{
				if (c.isStartAnimation() ) {
					holder.button.setDrawButton(position,per,true,c.getBody());
					holder.button.setEnabled(false);
					holder.button.setFocusable(false);
					// These calls turn the row's layout away from input while the result animates;
					// the empty listener takes clicks on the layout and does nothing.
					holder.layout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					holder.layout.setFocusable(false);
					holder.layout.setClickable(false);
					holder.layout.setEnabled(false);
					holder.layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}else{
					// Neither voted nor animating: only the choice text is drawn, without a
					// percentage.
					holder.button.setDrawText(c.getBody()+"");
				}
			}
		}
		return contentView;
	}
	
	/**
	 * Swaps in new choices and vote model and redraws; the total vote count is taken from the
	 * new vote model.
	 */
	public void startAnimation(List<Choice> choices,TextImageVote tivModel){
		this.list = choices;
		this.tivModel = tivModel;
		this.voteCount = tivModel.getVoteCount();
		isOnclick = true;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		VoteView button;
		LinearLayout layout;
	}
}
