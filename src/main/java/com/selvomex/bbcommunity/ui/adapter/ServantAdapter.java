/*
 * Binds each Servant to an item_servant row with a name, the first photo, tag chips, an order
 * count, a satisfaction percentage and a bio. Tapping the photo opens ServantDetailsActivity
 * through the activity's startActivityByClass, passing the servant as a Serializable. The select
 * button hands the servant to the OnSelectServantListener given at construction. Views are cached
 * in a ViewHolder tag, and the tag container is emptied on each bind because its chips are created
 * anew every time.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.RatingSummary;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.ui.activitys.ServantDetailsActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.listener.OnSelectServantListener;
import com.selvomex.bbcommunity.ui.views.WordWrapView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;
import java.util.Random;

public class ServantAdapter extends BasicAdapter<Servant> {
    private BasicActivity activity;
    private OnSelectServantListener listener;
    /**
     * Background drawables for the tag chips, chosen by a random index in getBaseView.
     */
    private int[] tagImages = {R.drawable.ic_shop_tag_server, R.drawable.ic_shop_tag_environment, R.drawable.ic_shop_tag_product};


    public ServantAdapter(BasicActivity activity, List<Servant> list, OnSelectServantListener listener) {
        super(list);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public View getBaseView(int position, View convertView, ViewGroup parent) {
        final Servant servant = (Servant) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_servant, null);
            holder.tvServantName = (TextView) convertView.findViewById(R.id.tv_item_servant_name);
            holder.btnSelect = (Button) convertView.findViewById(R.id.btn_item_servant_selectBtn);
            holder.ivServantImage = (SimpleDraweeView) convertView.findViewById(R.id.civ_item_servant_image);
            holder.wwvView = (WordWrapView) convertView.findViewById(R.id.wwv_item_servant_tag);
            holder.tvOrderCount = (TextView) convertView.findViewById(R.id.btn_item_servant_orderCount);
            holder.tvPercentage = (TextView) convertView.findViewById(R.id.tv_item_servant_Percentage);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_servant_bio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (servant != null) {
            String servantName = servant.getName();
            // An empty or null name clears the label, so a recycled row doesn't keep the previous
            // servant's name.
            if (ValidateHelper.isNotEmptyString(servantName)) {
                holder.tvServantName.setText(servantName);
            } else {
                holder.tvServantName.setText("");
            }

            List<String> images = servant.getPhotos();
            String image = "";
            // Only the first photo is shown.
            if (ValidateHelper.isNotEmptyCollection(images)) {
                image = images.get(0);
            }
            holder.ivServantImage.setImageURI(Uri.parse(image));
            // A new listener is set on each bind, so the captured servant always matches the row's
            // current position.
            holder.ivServantImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("servant", servant);
                    activity.startActivityByClass(ServantDetailsActivity.class, bundle);
                }
            });

            // Without this clearing, a recycled row would keep the previous servant's chips and
            // add the new ones after them.
            holder.wwvView.removeAllViews();
            Random random = new Random();
            List<String> serviceTags = servant.getTags();
            if (ValidateHelper.isNotEmptyCollection(serviceTags)) {
                for (int i = 0; i < serviceTags.size(); i++) {
                    String tag = serviceTags.get(i);
                    TextView serverTag = new TextView(activity);
                    serverTag.setText(tag);
                    // index % 2 is 0 or 1, so a draw of 537 picks the second drawable; a chip's
                    // background can therefore change each time the row is rebound.
                    int index = random.nextInt(1000);
                    serverTag.setTextColor(activity.getResources().getColor(R.color.font_white));
                    serverTag.setBackgroundDrawable(activity.getResources().getDrawable(tagImages[index % 2]));
                    holder.wwvView.addView(serverTag);
                }
            }
            int orderCount = servant.getOrderCount();
            // Appending "" turns the int into its decimal text, because setText(int) would treat
            // the number as a resource id.
            holder.tvOrderCount.setText(orderCount + "");


            Rating rating = servant.getRating();
            if (rating != null) {
                // The share counts rating3 and rating2 against ratingCount: 6 and 2 out of 10
                // gives 80; when there is no summary, or both counts are zero, the result stays 0.
                double ratingCount = rating.getRatingCount();
                double ratingCount2 = 0;
                double ratingCount1 = 0;
                RatingSummary ratingSummary = rating.getRatingSummary();
                if (ratingSummary != null) {
                    ratingCount2 = ratingSummary.getRating3();
                    ratingCount1 = ratingSummary.getRating2();
                }
                double percentage = 0;
                if (ratingCount2 + ratingCount1 > 0) {
                    percentage = ((ratingCount2 + ratingCount1) / ratingCount) * 100;

                }
                // The value goes through reserveTiDecimals with 0 before the percent sign is
                // appended.
                holder.tvPercentage.setText(activity.reserveTiDecimals(percentage, 0) + "%");
            } else {
                // A servant with no rating shows "0%".
                holder.tvPercentage.setText("0%");
            }


            holder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; when it is null, a tap does nothing.
                    if (listener != null) {
                        listener.onSelectServant(servant);
                    }
                }
            });

            String bio = servant.getBio();
            // An empty or null bio clears the label, so a recycled row doesn't keep old text.
            if (ValidateHelper.isNotEmptyString(bio)) {
                holder.tvContent.setText(bio);
            } else {
                holder.tvContent.setText("");
            }


        }


        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView ivServantImage;
        TextView tvServantName;
        Button btnSelect;
        WordWrapView wwvView;
        TextView tvOrderCount;
        TextView tvPercentage;
        TextView tvContent;
    }

}
