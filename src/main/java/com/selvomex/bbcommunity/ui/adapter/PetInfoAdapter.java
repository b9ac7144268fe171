/*
 * Binds each PetInfoModel to an item_petinfo row showing its image, name, weight and breed, with
 * placeholder text when the name or breed is empty. Child views are cached in a ViewHolder tag for
 * recycled rows. Each row's edit button opens AddPetActivity for result, so edits come back to the
 * hosting Activity rather than to this adapter.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.ui.activitys.AddPetActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

/**
 * 宠物信息页面的数据适配器
 */
public class PetInfoAdapter extends BasicAdapter<PetInfoModel> {

	private Activity activity;
	private List<PetInfoModel> list = null;

	public PetInfoAdapter(Activity activity, List<PetInfoModel> listModel) {
		super(listModel);
		this.activity = activity;
		this.list = listModel;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final PetInfoModel infoModel = (PetInfoModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation happens only for a new row, and the child views are cached in the holder
			// so a recycled row skips findViewById.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_petinfo, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_petinfo_image);
			holder.tv_PetName = (TextView) convertView.findViewById(R.id.iv_petinfo_nickName);
			holder.tv_PetWeight = (TextView) convertView.findViewById(R.id.iv_petinfo_weight);
			holder.tv_PetType = (TextView) convertView.findViewById(R.id.iv_petinfo_petType);
			holder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit_item_pet);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (infoModel!=null) {
			String imageUrl = infoModel.getImage();
			// An empty image URL clears whatever image the recycled view last showed.
			if (ValidateHelper.isNotEmptyString(imageUrl)) {
				if (ValidateHelper.isNotEmptyString(imageUrl)) {
					holder.imageView.setImageURI(Uri.parse(imageUrl));
				}
			} else {
				// The cast selects the Uri overload of setImageURI, because a bare null would be
				// ambiguous between overloads.
				holder.imageView.setImageURI((Uri) null);
			}

			String petName = infoModel.getName();
			if (ValidateHelper.isNotEmptyString(petName)) {
				holder.tv_PetName.setText(petName);
			} else {
				holder.tv_PetName.setText("昵称");
			}

			float weight = infoModel.getWeight();
			// String.valueOf on the float gives, for example, 3.5f as "3.5kg" and 4f as "4.0kg".
			holder.tv_PetWeight.setText(String.valueOf(weight) + "kg");

			String petType =infoModel.getBreed();
			if (ValidateHelper.isNotEmptyString(petType)) {
				holder.tv_PetType.setText(petType);
			} else {
				holder.tv_PetType.setText("种类");
			}

			// The listener is set again on every bind so it captures this row's infoModel and not
			// one from a recycled row.
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(activity, AddPetActivity.class);

					Bundle b = new Bundle();
					// Type 1 and the petinfo extra travel together in one Bundle, and request code
					// 0 identifies the result in the Activity.
					b.putInt("type", 1);
					b.putSerializable("petinfo", infoModel);
					i.putExtras(b);

					activity.startActivityForResult(i, 0);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView imageView;
		TextView tv_PetName, tv_PetWeight, tv_PetType;
		Button btnEdit;
	}
	
	
}
