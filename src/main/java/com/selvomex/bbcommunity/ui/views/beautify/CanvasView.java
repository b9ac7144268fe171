/*
 * The editing surface for BeautifyActivity. setImage scales the photo so its longer side fits the
 * activity's beautifyW or beautifyH limit, and sizes this frame to exactly match. Stickers
 * (HSuperImageView) and text tags (HSuperTagView) are stacked on top as child views and tracked in
 * two lists. The children report back through HSImageCallback: closing one removes it from its
 * list and from the frame, and double-clicking a type-0 sticker opens a text input popup. saveAs
 * draws the whole frame into a new saved photo, or returns the original path when nothing has
 * changed.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.BeautifyActivity;
import com.selvomex.bbcommunity.ui.activitys.callback.HSImageCallback;
import com.selvomex.bbcommunity.ui.activitys.callback.InputCallback;
import com.selvomex.bbcommunity.ui.views.HSuperImageView;
import com.selvomex.bbcommunity.ui.views.HSuperTagView;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.utils.FileUtils;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends FrameLayout implements HSImageCallback {

	private BeautifyActivity context;
	/**
	 * w and h are only set once layout has happened, so stickers and tags added before the first
	 * size change are given a width of 0.
	 */
	private int w;
	private int h;
	
	/**
	 * The source path that saveAs returns when the image has no edits.
	 */
	private String returnPath; 
	private boolean isBeautifyed;
	
	private int currentAngle;
	
	private ImageView image;
	private List<HSuperImageView> hsivList;
	private List<HSuperTagView> ftvList;
	
	public CanvasView(Context context) {
		super(context);
		// The cast means this view can only be created with a BeautifyActivity; any other Context
		// throws ClassCastException.
		this.context = (BeautifyActivity) context;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
        
		image = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(image);
        
        hsivList = new ArrayList<HSuperImageView>();
        ftvList = new ArrayList<HSuperTagView>();
        
		this.setBackgroundColor(Color.GREEN);
		
		// A tap on the bare canvas clears focus from every sticker and tag.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHSIVSelector();
			}
		});
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setImage(final String path) {
		if (!ValidateHelper.isEmptyString(path)) {
			returnPath = path;
			
			//对图片进行处理
			BitmapFactory.Options newOpts = new BitmapFactory.Options();   
			// A bounds-only decode fills outWidth and outHeight without loading the pixels, so the
			// scale can be worked out cheaply first.
			newOpts.inJustDecodeBounds = true;   
			newOpts.inMutable = true;
			BitmapFactory.decodeFile(path, newOpts);
			newOpts.inJustDecodeBounds = false;        
			int tw = newOpts.outWidth; 
			int th = newOpts.outHeight;  
			float sc = 1f;
			// Only the longer side is limited, e.g. 2000x1000 with beautifyW 1000 gives a scale of
			// 0.5 and 1000x500. Square images are checked against both limits.
			if (tw >= th && tw > context.beautifyW) {
				sc = (float)context.beautifyW / tw;
			} else if (tw <= th && th > context.beautifyH) {
				sc = (float)context.beautifyH / th;
			}
			// The scale falls to 0 or below only if the activity's limits are 0 or negative; in
			// that case the image keeps its original size.
			if (sc <= 0) {
				sc = 1;
			}
			
			Bitmap bitmap1 = BitmapFactory.decodeFile(path);
			// Sizes are cut to whole pixels. For example, 1333 × 0.75 = 999.75 becomes 999.
			final Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, (int)(tw*sc), (int)(th*sc), true);
			image.setImageBitmap(bitmap2);
			image.setBackgroundColor(Color.RED);
			
			// Making the frame exactly the size of the bitmap means the drawing cache in saveAs
			// holds only the photo area and its overlays.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int)(tw*sc), (int)(th*sc));
			params.gravity = Gravity.CENTER;
			setLayoutParams(params);
		}
	}
	@Override
	public void onHSImageSizeChanged() {
		postInvalidate();
	}
	@Override
	public void onHSImageClose(View v) {
		if (ValidateHelper.isNotEmptyCollection(hsivList) && hsivList.contains(v)) {
			hsivList.remove(v);
		}
		if (ValidateHelper.isNotEmptyCollection(ftvList) && ftvList.contains(v)) {
			ftvList.remove(v);
		}
		removeView(v);
	}
	@Override
	public void onHSImageDoubleClick(View v) {
		final HSuperImageView hv = (HSuperImageView) v;
		// Only type 0 stickers take text; double-clicks on other types are ignored.
		if (hv.getHsivType() == 0) {
			showInput(hv.getInputText(), new InputCallback() {
				@Override
				public void onInput(String content) {
					hv.setInputText(content);
				}
			});
		}
	}
	
	public void addPaster(int drawable, int hsivType, int index) {
		HSuperImageView hsiv = new HSuperImageView(context, drawable, hsivType, w);
		// The index becomes the sticker's id.
		hsiv.setHSIVId(index);
        hsiv.setHSICallback(this);
        addView(hsiv);
        hsivList.add(hsiv);
	}
	
	public void addTag(String content, int index) {
		HSuperTagView ftv = new HSuperTagView(context, content, w);
        ftv.setHSICallback(this);
        addView(ftv);
        ftvList.add(ftv);
	}
	
	private void hideHSIVSelector() {
		if (ValidateHelper.isNotEmptyCollection(hsivList)) {
			for (int i = 0; i < hsivList.size(); i++) {
				HSuperImageView hv = hsivList.get(i);
				if (hv.isOnFocus()) {
					hv.setOnFocus(false);
					// A redraw is posted for each child that loses focus.
					onHSImageSizeChanged();
				}
			}
		}
		
		if (ValidateHelper.isNotEmptyCollection(ftvList)) {
			for (int i = 0; i < ftvList.size(); i++) {
				HSuperTagView hv = ftvList.get(i);
				if (hv.isOnFocus()) {
					hv.setOnFocus(false);
					onHSImageSizeChanged();
				}
			}
		}
	}
	
	private void showInput(String defaultContent, final InputCallback callback) {
		View inputView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		// The input popup fills the screen. A tap on its backdrop or on cancel closes it without
		// calling the callback.
		final PopupWindow pInput = new PopupWindow(inputView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pInput.setFocusable(true);
		pInput.setOutsideTouchable(true);
		pInput.setBackgroundDrawable(new BitmapDrawable());
		ImageButton ibCancel = (ImageButton) inputView.findViewById(R.id.ib_cancel_input_dialog);
		ImageButton ibConfirm = (ImageButton) inputView.findViewById(R.id.ib_confirm_input_dialog);
		final SearchEditText etInput = (SearchEditText) inputView.findViewById(R.id.et_input_dialog);
		if (ValidateHelper.isNotEmptyString(defaultContent)) {
			etInput.setText(defaultContent);
			etInput.setSelection(defaultContent.length());
		}
		inputView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pInput.dismiss();
			}
		});
		ibCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pInput.dismiss();
			}
		});
		ibConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only confirm delivers the text, and it does so before the popup closes.
				if (callback != null) {
					callback.onInput(etInput.getText().toString());
				}
				pInput.dismiss();
			}
		});
		pInput.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		// The soft keyboard is requested through the activity once the popup is shown.
		context.showKeyBorad();
	}
	
	public boolean isBeautifyed() {
		return isBeautifyed;
	}

	public void setBeautifyed(boolean isBeautifyed) {
		this.isBeautifyed = isBeautifyed;
	}
	
	public String saveAs() {
		// A new file is written only when the image was marked beautified or at least one sticker
		// or tag is present.
		if (isBeautifyed || ValidateHelper.isNotEmptyCollection(hsivList) || ValidateHelper.isNotEmptyCollection(ftvList)) {
			// Focus is cleared before the capture, so every child is drawn in its unfocused state
			// in the saved image.
			hideHSIVSelector();
			setDrawingCacheEnabled(true);
			buildDrawingCache();
			// The returned path is whatever FileUtils gives for the saved copy of the drawing
			// cache.
			return FileUtils.saveBitmapSystemPhoto(context, getDrawingCache());
		} else {
			return returnPath;
		}
	}
	
}
