package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stands in for Fresco's SimpleDraweeView (Fresco is served only as AARs). An ImageView that
 * hands the URI it is given on to Picasso to load, and that can keep a width/height ratio.
 */
public class SimpleDraweeView extends ImageView {

	/** width / height; 0 keeps the measured size. */
	private float aspectRatio;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the image at uri (http, file, content or android.resource) through Picasso. */
	@Override
	public void setImageURI(Uri uri) {
		Picasso.with(getContext()).load(uri).into(this);
	}

	/** Makes the height follow the width: height = width / aspectRatio. */
	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, Math.round(width / aspectRatio));
		}
	}
}
