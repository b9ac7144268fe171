/*
 * Renders voucher rows showing a title, a validity range, the services covered, a discount label
 * and amount, the shop and the number of uses. Each row's label text and background are captured
 * from the layout when it is first inflated. They are restored at the start of every bind, so a
 * reused row that showed one discount type does not carry it to another. Most of the text comes
 * from the voucher's promotion strategy, and any level of it may be absent.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.EnumerativeValue;
import com.selvomex.bbcommunity.model.Place;
import com.selvomex.bbcommunity.model.PromotionStrategy;
import com.selvomex.bbcommunity.model.QuantitativeValue;
import com.selvomex.bbcommunity.model.UName;
import com.selvomex.bbcommunity.model.Vouchr;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class MyFavorableAdapter extends BasicAdapter<Vouchr> {

	private LayoutInflater inflater;

	public MyFavorableAdapter(Context context, List<Vouchr> data) {
		super(data);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		// entity is used without a null check, so the list must not hold null vouchers.
		Vouchr entity = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_favorable, null);
			holder.scope = (TextView) convertView.findViewById(R.id.tv_dog_favorable);
			holder.serve = (TextView) convertView.findViewById(R.id.tv_serve_favorable);
			holder.tejia = (TextView) convertView.findViewById(R.id.tv_tejia_favorable);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_favorable);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_favorable);
			holder.zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou_favorable);
			holder.shop = (TextView) convertView.findViewById(R.id.tv_shop_favorable);
			holder.view = convertView.findViewById(R.id.ll_right_root);
			// Saved once per inflated row, so later binds can restore the layout's own label and
			// background.
			holder.defaultTejia = holder.tejia.getText();
			holder.defaultBackground = holder.view.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = entity.getTitle();
		if (ValidateHelper.isEmptyString(title)) {
			title = "";
		}
		holder.title.setText(title);
		
		String timeStart = entity.getValidSince();
		String timeEnd = entity.getValidUntil();
		String timeScope = "时间限制: " + SelvomexHelper.dateToYMD(timeStart) + " ~ " + SelvomexHelper.dateToYMD(timeEnd);
		holder.time.setText(timeScope);
		
		PromotionStrategy ps = entity.getStrategy();
		String serve = "";
		String discountType = "";
		// Reset before reading the strategy, because the branches below set these only for some
		// discount types.
		holder.tejia.setText(holder.defaultTejia);
		holder.view.setBackgroundDrawable(holder.defaultBackground);
		holder.zhekou.setText("");
		if (ps != null) {
			UName unlimited = ps.getRestriction();
			if (unlimited != null) {
				EnumerativeValue ev = unlimited.getKindOfService();
				if (ev != null) {
					List<String> include = ev.getInclude();
					if (ValidateHelper.isNotEmptyCollection(include)) {
						// Each code appends a space and its label, and any unknown code appends
						// the unrestricted label; for example ["bath", "spa"] gives " 洗澡 SPA".
						for (int j = 0; j < include.size(); j++) {
							String temp = include.get(j);
							if ("bath".equalsIgnoreCase(temp)) {
								serve += " 洗澡";
							}else if ("style".equalsIgnoreCase(temp)) {
								serve += " 美容";
							}else if ("spa".equalsIgnoreCase(temp)) {
								serve += " SPA";
							}else if ("scaling".equalsIgnoreCase(temp)) {
								serve += " 洁牙";
							} else {
								serve += " 不限";
							}
						}
					}
				}
			}
			String type = ps.getDiscountType();
			if (ValidateHelper.isNotEmptyString(type)) {
				discountType = type;
			}
			// Only Discount and Sale change the label and background; other types keep the
			// layout's default.
			if (discountType.equalsIgnoreCase("Discount")) {
				holder.tejia.setText("折扣");
				holder.view.setBackgroundResource(R.drawable.bg_favorable_zhekou);
			}else if(discountType.equalsIgnoreCase("Sale")){
				holder.tejia.setText("特价");
				holder.view.setBackgroundResource(R.drawable.bg_favorable_tejia);
			}
			QuantitativeValue qValue = ps.getAmount();
			if (qValue != null) {
				String unit = qValue.getUnit();
				int value = qValue.getValue();
				if ("%".equals(unit)) {
					// A percent off becomes tenths of the full price: 20 gives (100 - 20) / 10 =
					// 8.0, shown as "8.0折".
					float temp = (100 - value)/10f;
					holder.zhekou.setText(temp + "折");
				}else if("分".equals(unit)) {
					// The amount is in hundredths and integer division drops the rest: 1550 gives
					// 15, shown as "15元"; under Discount the label becomes 立减.
					holder.zhekou.setText(value/100 + "元");
					if (discountType.equalsIgnoreCase("Discount")) {
						holder.tejia.setText("立减");
					}
				}
			}else{
				holder.zhekou.setText("");
			}
		}
		// Empty when there is no strategy or no included codes, which also shows 不限.
		holder.serve.setText("适用服务: " + (ValidateHelper.isEmptyString(serve) ? "不限" : serve));
		
		Place shop = entity.getPlace();
		// With no place, the shop line is not written.
		if (shop != null) {
			String sName = shop.getName();
			if (ValidateHelper.isEmptyString(sName)) {
				sName = "";
			}
			holder.shop.setText("适用店铺: " + sName);
		}
		
		int available = entity.getAvailable();
		// Zero or a negative count shows as unlimited; 3 shows "使用次数: 3".
		holder.scope.setText("使用次数: " + (available > 0 ? available : "不限"));
		return convertView;
	}

	static class ViewHolder {
		TextView title, time, tejia, shop, serve, scope, zhekou;
		View view;
		CharSequence defaultTejia;
		Drawable defaultBackground;
	}
}
