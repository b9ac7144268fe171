/*
 * Builds check-report rows from NoteItem entries. Each row shows a title and, when the entry has
 * tags, a detail block with up to three photos and a symptom-and-advice line for each tag. An
 * entry without tags shows a separate placeholder view instead. The row views are cached in a
 * ViewHolder stored as the view's tag.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.NoteItem;
import com.selvomex.bbcommunity.model.NoteTags;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class ExceptionAdapter extends BasicAdapter<NoteItem> {

	private LayoutInflater inflater;

	public ExceptionAdapter(Context context, List<NoteItem> lists) {
		super(lists);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_exception_report, null);
			holder.tvCheckName = (TextView) convertView
					.findViewById(R.id.tv_exc_name_item);
			holder.tvHasExc = (TextView) convertView
					.findViewById(R.id.tv_exc_has_item);
			holder.tvException = (TextView) convertView
					.findViewById(R.id.tv_exc_zz_item);
			holder.view = convertView.findViewById(R.id.ll_has_exc_item);
			holder.image1 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_exception1);
			holder.image2 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_exception2);
			holder.image3 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_exception3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null when the list is empty. The row is built from whatever entry it
		// returns.
		NoteItem note = (NoteItem) getItem(position);
		String title = note.getTitle();
		if (ValidateHelper.isNotEmptyString(title)) {
			holder.tvCheckName.setText(title);
		} else {
			holder.tvCheckName.setText("");
		}
		List<NoteTags> items = note.getItems();
		List<String> images = note.getImages();
		// A non-empty tag list shows the detail block and hides the placeholder. An empty one does
		// the reverse, and the three image views keep whatever state they had.
		if (ValidateHelper.isNotEmptyCollection(items)) {
			holder.view.setVisibility(View.VISIBLE);
			holder.tvHasExc.setVisibility(View.GONE);
            // All three image views are hidden first, so a recycled row never shows photos left
            // over from an earlier entry.
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            if (ValidateHelper.isNotEmptyCollection(images)) {
                int size = images.size();
                // Only the first three image URLs are shown. Any URLs after the third are skipped.
                for (int i = 0; i < size; i++) {
                    String temp = images.get(i);
                    if (i == 0) {
                        holder.image1.setImageURI(Uri.parse(temp));
                        holder.image1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        holder.image2.setImageURI(Uri.parse(temp));
                        holder.image2.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        holder.image3.setImageURI(Uri.parse(temp));
                        holder.image3.setVisibility(View.VISIBLE);
                    }
                }
            }
			int size = items.size();
			String strTemp = "";
			// Each tag adds two labelled parts, the name and then the description, joined by "&",
			// with one more "&" between tags. For example, two tags give four parts.
			for (int i = 0; i < size; i++) {
				NoteTags nt = items.get(i);
				strTemp = strTemp + "症状:";
				strTemp = strTemp + nt.getName();
				strTemp = strTemp + "&";
				strTemp = strTemp + "建议:";
				strTemp = strTemp + nt.getDesc();
				if (i != size - 1) {
					strTemp = strTemp + "&";
				}
			}
			// Each "&" becomes a line break, so the two tags of the example show as four lines.
			// Any "&" inside a name or description is split onto a new line as well.
			holder.tvException.setText(strTemp.replaceAll("&", "\n"));
		} else {
			holder.view.setVisibility(View.GONE);
			holder.tvHasExc.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvCheckName;
		TextView tvHasExc;
		TextView tvException;
		View view;
		SimpleDraweeView image1;
		SimpleDraweeView image2;
		SimpleDraweeView image3;
	}
}
