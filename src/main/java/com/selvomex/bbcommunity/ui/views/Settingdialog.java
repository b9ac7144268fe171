/*
 * A Dialog in the settingDialog style, put together by its Builder. The setters store the title,
 * content, button texts and DialogInterface listeners; Create then inflates the dialog1 layout,
 * fills in the texts and shows only the buttons whose text was set. A button click passes the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener. The handlers here do not dismiss
 * the dialog, so a listener must dismiss it if needed.
 */
package com.selvomex.bbcommunity.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;

public class Settingdialog extends Dialog {

	public Settingdialog(Context context) {
		super(context, R.style.settingDialog);
	}

	public static class Builder{
		/**双按钮确认*/
		public static final int DOUBLEBUTTON = 0;
		/**单个按钮确认*/
		public static final int SINGLEBUTTON = 1;
		/**没有按钮*/
		public static final int NOTBUTTON = 2;
		/**没有标题*/
		public static final int NOTTITLE = 3;
		private String title;
		private String content;
		private String cancle;
		private String submit;
		private View.OnClickListener listener;
		private int index;
		private View contentView;
		private TextView dialogTitle,dialogContent,space_line;
		private Button dialogCancle,dialogCustom,dialogSubmit;
		private Context context;
		private RelativeLayout layoutDoubleBtn,layoutSingleBtn;
		boolean isShow=false;

		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}
		/**设置标题*/
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}
		/**设置内容*/
		public Builder setContent(String content){
			this.content = content;
			return this;
		}
		/**设置确定键*/
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			submit = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**设置消失键*/
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			cancle = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		/**设置分割线显示或隐藏*/
		public Builder setSpaceLine(boolean isShow){
			this.isShow=isShow;
			return this;
		}
		/**设置自己定义控件及事件*/
		public Builder setSumbit(){
			return this;
		}
		/**
		 * Builds a new dialog from the stored fields on each call; the Builder's view fields then
		 * point at the latest one.
		 */
		public Settingdialog Create(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Final so the click handlers can pass this dialog to the listeners.
			final Settingdialog dialog = new Settingdialog(context);
			// Touching outside does not close it; the back key can still cancel it.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog1, null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(200,150));
			dialogTitle = (TextView)layout.findViewById(R.id.tv_dialog_title);
			// Title and content are always made visible, even when their text was never set.
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setText(title);
			dialogContent = (TextView)layout.findViewById(R.id.tv_dialog_content);
			dialogContent.setVisibility(View.VISIBLE);
			dialogContent.setText(content);
			if(submit != null){
				dialogSubmit = (Button)layout.findViewById(R.id.dialog_button_submit);
				dialogSubmit.setText(submit);
				dialogSubmit.setVisibility(View.VISIBLE);
				if(positiveButtonClickListener != null){
					dialogSubmit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Wraps the DialogInterface listener so it receives the dialog and the
							// button constant rather than the clicked View.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			if(cancle != null){
				dialogCancle = (Button)layout.findViewById(R.id.dialog_button_cancel);
				dialogCancle.setText(cancle);
				dialogCancle.setVisibility(View.VISIBLE);
				if(negativeButtonClickListener != null){
					dialogCancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}


}
