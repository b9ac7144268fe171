/*
 * Binds each Time slot to an item_schedule row that shows its start time, an approximate duration
 * and whether the slot can be booked. getBaseView inflates a row once and caches its two labels in
 * a Holder tag. It then picks the text colours, the availability label and the row background from
 * the slot's status string.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Time;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class ScheduleAdapter extends BasicAdapter<Time> {

    private final String FREE = "free";// 空闲不可预订
    private final String IDLE = "idle";// 空闲可以预订
    private final String BUSY = "busy";// 占用

    /**
     * Created once from the context, so each inflation reuses it.
     */
    private LayoutInflater inflater;
    private BaseActivity context;

    private String serviceType;

    private boolean isDateManage;

    public ScheduleAdapter(BaseActivity context, List<Time> lists, String serviceType, boolean isDateManage) {
        super(lists);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.serviceType = serviceType;
        this.isDateManage = isDateManage;
    }

    @Override
    public View getBaseView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Time atm = (Time) getItem(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_schedule, null);
            holder.labTime = (TextView) convertView.findViewById(R.id.tv_time_item_schedule);
            holder.labAppo = (TextView) convertView.findViewById(R.id.tv_appable_item_schedule);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (atm != null) {
            String satrtTime = atm.getStart();
            String endTime = atm.getEnd();

            // When the start is empty, neither the time nor the duration label is rewritten, so a
            // recycled row keeps its previous text.
            if(ValidateHelper.isNotEmptyString(satrtTime)) {
                holder.labTime.setText(satrtTime);
                // The second label puts the value from getDisplayHours inside a fixed phrase; the
                // status branches below may overwrite it.
                holder.labAppo.setText("(约" + atm.getDisplayHours() + "小时)");

            }

            String status = atm.getStatus();
            // Status matching is exact and case-sensitive: "free" keeps the duration text with the
            // dark font and the free background, "busy" keeps it but greys it out, and any other
            // non-empty value replaces it with a booking label on the selected background.
            if(ValidateHelper.isNotEmptyString(status)) {
                if (atm.getStatus().equals("free")) {
                    holder.labTime.setTextColor(context.getResources().getColor(R.color.font_525a66));
                    holder.labAppo.setTextColor(context.getResources().getColor(R.color.font_525a66));
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_free_default));//非选中
                } else if (atm.getStatus().equals("busy")) {
                    holder.labAppo.setTextColor(context.getResources().getColor(R.color.font_c4c4c8));
                    holder.labTime.setTextColor(context.getResources().getColor(R.color.font_c4c4c8));
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_busy_disable));
                } else {
                    holder.labAppo.setText("预约");
                    holder.labAppo.setTextColor(context.getResources().getColor(R.color.font_blacka6));
                    holder.labTime.setTextColor(context.getResources().getColor(R.color.font_blacka6));
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_idle_selected));
                }
            } else {
                // A missing status is drawn like busy, but the duration text is replaced by a
                // not-bookable label.
                holder.labAppo.setText("不可预约");
                holder.labAppo.setTextColor(context.getResources().getColor(R.color.font_c4c4c8));
                holder.labTime.setTextColor(context.getResources().getColor(R.color.font_c4c4c8));
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_busy_disable));
            }

        }

        return convertView;
    }

    /**
     * Stored as the row's tag, so recycled rows reuse the two labels without another lookup.
     */
    static class Holder {
        TextView labTime;// 时间段描述
        TextView labAppo;// 是否可预约描述
    }

}
