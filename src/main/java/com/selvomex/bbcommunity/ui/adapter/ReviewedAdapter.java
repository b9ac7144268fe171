/*
 * Binds each Review to an item_reviewed row in a list. getBaseView inflates a row once and caches
 * its child views in a ViewHolder stored as the row's tag. On every call it then refills the
 * author name and avatar, the formatted creation time, the text, two one-decimal scores, a verdict
 * badge, the attached pictures and an optional owner reply. Picture taps go through
 * setImageViewPlay or setGridViewImagePlay, which start ImagePlayActivity with the full URL list
 * and a start position. The Activity passed in serves for inflation, for drawables and for
 * launching the viewer.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.Reply;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.ImagePlayActivity;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务评价adapter
 */
public class ReviewedAdapter extends BasicAdapter<Review> {

    private static final int TEXTALL = 0;
    private static final int IMAGETEXT = 1;
    private static final int VOTE = 2;
    private int width;
    /**
     * Overwritten at the start of every getBaseView call, so it only refers to the row currently
     * being bound.
     */
    private ViewHolder holder = null;
    /**
     * Used as the inflater context, as the source of drawables and as the Activity that starts the
     * image viewer.
     */
    private Activity activity;

    public ReviewedAdapter(Activity activity, List<Review> list) {
        super(list);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public View getBaseView(int position, View convertView, ViewGroup parent) {
        Review review = (Review) getItem(position);
        // A null convertView means there is no row to recycle, so inflation and findViewById
        // happen only here; later calls for a reused row read the cached holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reviewed, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_reviewed_userName);
            holder.headImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_reviewed_headImage);
            holder.rating = (TextView) convertView
                    .findViewById(R.id.tv_reviewed_rating);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_reviewed_time);
            holder.tvReply = (TextView) convertView
                    .findViewById(R.id.tv_reviewed_replyText);
            holder.tvServer = (TextView) convertView.findViewById(R.id.tv_reviewed_server);
            holder.tvMajor = (TextView) convertView.findViewById(R.id.tv_reviewed_major);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_reviewed_textContent);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_reviewed_imageView);
            holder.images = (OVGridView) convertView
                    .findViewById(R.id.gv_reviewed_gridView);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.tv_reviewed_replyLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null item nothing is rebound and the row is returned as it was.
        if (review != null) {
            User author = review.getAuthor();
            // These defaults keep a missing author from reaching setText or the avatar branch as
            // null.
            String name = "";
            String imgPath = "";

            if (author != null) {
                name = author.getDisplayName();
                imgPath = author.getImage();

            }

            holder.name.setText(name);
            // An empty or null path falls back to the bundled default_header drawable instead of
            // loading a URI.
            if (ValidateHelper.isNotEmptyString(imgPath)) {
                holder.headImage.setImageURI(Uri.parse(imgPath));
            } else {
                holder.headImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_header));
            }

            // A null or empty creation time is passed on as an empty string, and dateConversionP2
            // decides what is shown for it.
            String createdTime = "";
            if (ValidateHelper.isNotEmptyString(review.getCreated())) {
                createdTime = review.getCreated();
            }
            holder.time.setText(SelvomexHelper.dateConversionP2(createdTime));

            String content = "";
            if (ValidateHelper.isNotEmptyString(review.getContent())) {
                content = review.getContent();
            }
            holder.content.setText(content);

            Rating ar = review.getSkillRating();
            // The pattern "##0.0" always gives one decimal and at least one integer digit, so 3
            // becomes "3.0" and 12.34 becomes "12.3"; a missing skill rating shows the same "0.0"
            // text in tvMajor.
            DecimalFormat df = new DecimalFormat("##0.0");
            if (ar == null) {
                holder.tvMajor.setText("0.0");
            } else {
                double major = ar.getValue();
                holder.tvMajor.setText(df.format(major));
            }

            // The manner rating fills tvServer with the same formatter and the same "0.0"
            // fallback.
            Rating sr = review.getMannerRating();
            if (sr == null) {
                holder.tvServer.setText("0.0");
            } else {
                double skill = sr.getValue();
                holder.tvServer.setText(df.format(skill));
            }

            Rating rat = review.getRating();
            // Defaults to 3 when there is no overall rating, which shows the same badge text and
            // recommend background as case 0.
            int r = 3;
            if (rat != null) {
                // The cast truncates toward zero, so 2.7 selects case 2 and 0.9 selects case 0.
                r = (int) rat.getValue();
            }
            switch (r) {
                case 0:
                    holder.rating.setText("推荐");
                    holder.rating.setBackground(activity.getResources().getDrawable(R.drawable.ic_reviewed_recommend));
                    break;
                case 1:
                    holder.rating.setBackground(activity.getResources().getDrawable(R.drawable.ic_reviewed_wrong));
                    holder.rating.setText("吐槽");
                    break;
                case 2:
                    holder.rating.setBackground(activity.getResources().getDrawable(R.drawable.ic_reviewed_satisfaction));
                    holder.rating.setText("满意");
                    break;
                case 3:
                    holder.rating.setBackground(activity.getResources().getDrawable(R.drawable.ic_reviewed_recommend));
                    holder.rating.setText("推荐");
                    break;
                // Any other value changes neither the badge's text nor its background.
                default:
                    break;
            }

            // The cast requires getImages to return an ArrayList or null; any other List type
            // would throw ClassCastException here.
            ArrayList<Picture> pictures = (ArrayList<Picture>) review.getImages();
            if (ValidateHelper.isNotEmptyCollection(pictures)) {
                // URLs are collected in picture order, so an index in the grid matches the same
                // index in the list handed to the viewer.
                final ArrayList<String> arraUrlList = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    String url = pictures.get(i).getUrl();
                    arraUrlList.add(url);
                }
                // Two or more pictures go into the grid through a FillImagePictureAdapter, and
                // exactly one goes into the single ImageView; each branch hides the other view.
                if (pictures.size() > 1) {
                    FillImagePictureAdapter fillImagePictureAdapter = new FillImagePictureAdapter(activity, pictures);
                    holder.images.setAdapter(fillImagePictureAdapter);
                    setGridViewImagePlay(holder.images, arraUrlList);
                    holder.images.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    // Index 0 exists here because the collection is non-empty and has at most one
                    // element.
                    String url = arraUrlList.get(0);
                    if (ValidateHelper.isNotEmptyString(url)) {
                        holder.imageView.setImageURI(Uri.parse(url));
                        setImageViewPlay(holder.imageView, arraUrlList);
                        holder.images.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty single URL hides only the ImageView.
                        holder.imageView.setVisibility(View.GONE);
                    }
                }

            } else {
                holder.images.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
            }

            Reply rep = review.getReply();
            if (rep != null) {
                String replyStr = rep.getContent();
                // The reply block is shown only when a reply exists and its text is non-empty, and
                // the text gets a fixed label prefix.
                if (ValidateHelper.isNotEmptyString(replyStr)) {
                    holder.tvReply.setText("店长回复：" + replyStr);
                    holder.replyLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.replyLayout.setVisibility(View.GONE);
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that rebinding skips findViewById; it is stored
     * as the row's tag.
     */
    public static class ViewHolder {
        TextView name;
        SimpleDraweeView headImage;
        TextView rating;
        ImageView imageView;
        TextView time;
        TextView content;
        OVGridView images;
        TextView tvReply;
        LinearLayout replyLayout;
        TextView tvServer;
        TextView tvMajor;
    }

    /**
     * Shows the delete button and hides the message button when id equals the current user's id
     * from UserCtl, and does the reverse otherwise; id must not be null, because equals is called
     * on it.
     */
    private void isUserIdShowImageBtn(String id, ImageButton deleteBtn,
                                      ImageButton msgBtn) {
        if (id.equals(UserCtl.getInstance().getUserId())) {
            deleteBtn.setVisibility(View.VISIBLE);
            msgBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.GONE);
            msgBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Bundle and Intent are built once per bind and captured by the listener; each tap writes
     * the URL list and position 0 into the bundle, then starts ImagePlayActivity with it.
     */
    private void setImageViewPlay(ImageView imageView, ArrayList<String> imageUrls) {
        final ArrayList<String> imageUrlList = imageUrls;
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(activity, ImagePlayActivity.class);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putStringArrayList("arrayPicture", imageUrlList);
                bundle.putInt("position", 0);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Works like setImageViewPlay, but the bundle gets the tapped grid cell as its position, which
     * lines up with the URL list because both follow picture order.
     */
    private void setGridViewImagePlay(OVGridView ovGridView, ArrayList<String> imageUrls) {
        final ArrayList<String> arrayPicture = imageUrls;
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(activity, ImagePlayActivity.class);
        ovGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bundle.putStringArrayList("arrayPicture", arrayPicture);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }
}
