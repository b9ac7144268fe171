/*
 * Draws the image as a circle filled by a bitmap shader, centre-cropped to the content area inside
 * the padding, with a stroked ring over its edge when border_width is above zero. onDraw rebuilds
 * the shader only when the drawable object or the content size differs from the last build, and
 * keeps both in the shader fields. buildShader turns the drawable into a bitmap through toBitmap
 * and fits it with a scale-and-translate matrix.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;

/**
 * ImageView that shows its image centre-cropped into a circle, with an optional ring drawn
 * around it (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/** The drawable and view size the current shader was built for. */
	private Drawable shaderDrawable;
	private int shaderW, shaderH;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without an image, before layout, or when padding takes the whole view.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		if (drawable != shaderDrawable || w != shaderW || h != shaderH) {
			if (!buildShader(drawable, w, h)) {
				return;
			}
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The circle fits the shorter side: for a 200 by 120 content area the radius is 60,
		// centred in the area.
		float radius = Math.min(w, h) / 2f;
		// The image is inset by the full border width, so the ring covers the band outside it.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius minus half the width puts the ring
			// exactly between the image edge and the outer radius; radius 60 with border 4 draws
			// the image to 56 and the ring from 56 to 60.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/** Builds a shader that centre-crops the drawable's bitmap into the content area. */
	private boolean buildShader(Drawable drawable, int w, int h) {
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return false;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover the whole area: a 400 by 200 bitmap in a 100 by
		// 100 area gets max(0.25, 0.5) = 0.5 and becomes 200 by 100.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// This centres the scaled bitmap and adds the padding, since the shader works in view
		// coordinates; in the example dx = (100 - 200) / 2 = -50 plus the left padding, cropping
		// 50 pixels on each side.
		float dx = (w - bitmap.getWidth() * scale) / 2f + getPaddingLeft();
		float dy = (h - bitmap.getHeight() * scale) / 2f + getPaddingTop();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		shaderDrawable = drawable;
		shaderW = w;
		shaderH = h;
		return true;
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			// A bitmap drawable's own bitmap is used at its own size, and the shader matrix does
			// the fitting.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size of their own (colours, shapes) fill the view.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
