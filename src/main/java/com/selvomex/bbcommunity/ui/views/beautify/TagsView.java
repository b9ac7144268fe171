/*
 * Builds a flowing group of clickable tag labels. init seeds the list with one fixed tag and then
 * asks UserCtl for picture tags. Only when that request succeeds are the fetched tags appended and
 * every tag, the fixed one first, turned into a styled TextView. Tapping a label hands its name to
 * the optional OnTagSelectedListener.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Tag;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.FlowRadioGroup;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends BeautifyView {

    private FlowRadioGroup root;
    /**
     * Holds the fixed first tag followed by the fetched tags. The views are built from it only
     * once, on success.
     */
    private List<Tag> datalist;
    private OnTagSelectedListener listener;

    public TagsView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.view_tags);
    }

    @Override
    public void init() {
        root = (FlowRadioGroup) findViewById(R.id.tags_view);
        datalist=new ArrayList<>();

        // Added before the request, so it is always the first label shown.
        Tag t= new Tag();
        t.setName("添加标签");
        datalist.add(t);

        getTagsData();
    }

    private void initData(){

        // The views are built only when the list has items. Here it always holds at least the
        // fixed tag.
        if(!ValidateHelper.isNotEmptyCollection(datalist)) return;

        for (int i = 0; i < datalist.size(); i++) {
            final Tag tag = datalist.get(i);
            final TextView tv = new TextView(context);
            tv.setText(tag.getName());
            // The view's tag stores the name, so the click handler can read it back from the
            // clicked view.
            tv.setTag(tag.getName());
            ColorStateList csl=context.getResources().getColorStateList(R.color.vote_tag_radio_colors);
            tv.setTextColor(csl);
            tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rb_vote_tag_selector));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected((String) v.getTag());
                    }
                }
            });
            root.addView(tv);
        }
    }

    @Override
    public void onSelect(int position) {
    }

    private void getTagsData() {
        UserCtl.getInstance().getPictrueTags(new ResponseArrayListener<Tag>() {

            @Override
            public void onSuccess(List<Tag> list) {
                // Views appear only after this callback, so no labels, not even the fixed one, are
                // shown until a success arrives.
                datalist.addAll(list);
                initData();
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {

            }
        });

    }

    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTagSelectedListener {
        void onSelected(String text);
    }
}
