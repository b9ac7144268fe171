/*
 * Binds pets to circular thumbnails in item_view_petinfo, where the last list entry is always
 * drawn as the add-pet image instead of its own picture. selectIndex starts from the constructor's
 * position, but the selection ring appears only after chanageSelectPetIndex has been called. That
 * method sets isSelect, moves the index and refreshes the list.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.ui.views.CircleImageView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

/**
 * 宠物信息页面的数据适配器
 */
public class PetInfoViewAdapter extends BasicAdapter<PetInfoModel> {

	private Activity activity;
	private List<PetInfoModel> list = null;
	/**
	 * Row whose selection ring may be shown, first set from the constructor argument.
	 */
	private int selectIndex;
	/**
	 * Stays false until chanageSelectPetIndex runs, so no ring shows on the first display.
	 */
	private boolean isSelect = false;

	public PetInfoViewAdapter(Activity activity, List<PetInfoModel> listModel, int position) {
		super(listModel);
		this.activity = activity;
		this.list = listModel;
		this.selectIndex = position;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final PetInfoModel infoModel = (PetInfoModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_view_petinfo, null);
			holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.civ_view_pet_image);
			holder.selectImage = (CircleImageView) convertView.findViewById(R.id.civ_view_pet_imageSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (infoModel != null) {
			// The default header is set first so that a recycled row with an empty URL shows it
			// rather than the previous pet's image.
			holder.headImage.setImageResource(R.drawable.default_pet_header);
			String imageUrl = infoModel.getImage();
			// With three items, position 2 always gets pic_add_pet_default whatever its image URL.
			if (position == (list.size() - 1)) {
				holder.headImage.setImageResource(R.drawable.pic_add_pet_default);
			} else {

				if (ValidateHelper.isNotEmptyString(imageUrl)) {
					holder.headImage.setImageURI(Uri.parse(imageUrl));
				}
			}

			if (position == selectIndex && position != getCount()) {
				// The ring needs more than one item and a prior selection, so a list holding only
				// the add entry never shows it.
				if (list.size() > 1 && isSelect) {
					holder.selectImage.setVisibility(View.VISIBLE);
				} else {
					holder.selectImage.setVisibility(View.GONE);
				}

			} else {
				holder.selectImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 修改宠物选择的位置
	 * 
	 * @param position
	 */
	public void chanageSelectPetIndex(int position) {
		this.selectIndex = position;
		isSelect = true;
		// Rebinds every visible row so the ring moves from the old index to the new one.
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		SimpleDraweeView headImage;
		CircleImageView selectImage;
	}
}
