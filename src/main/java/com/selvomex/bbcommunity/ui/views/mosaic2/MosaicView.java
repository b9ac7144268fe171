package com.selvomex.bbcommunity.ui.views.mosaic2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvomex.bbcommunity.utils.ImageUtils;


/**
 * Shows an image fitted to the view and paints a mosaic over it where the finger moves. The
 * mosaic is the image shrunk by a block size (a 64th of its longer side) and blown up again
 * without filtering; strokes copy it onto a layer above the image. In erase mode strokes clear
 * the layer, bringing the image back. save() writes the image with the layer at the image's own
 * size as JPEG to the output path.
 */
public class MosaicView extends View {

	private Bitmap srcBitmap;
	private Bitmap mosaicLayer;
	private Canvas layerCanvas;
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	private BitmapShader mosaicShader;

	/** Maps the image onto the view, and back for touches. */
	private final Matrix drawMatrix = new Matrix();
	private final Matrix touchMatrix = new Matrix();

	private int pathWidth = 15;
	private boolean erase;
	private String outPath;
	private float lastX, lastY;

	public MosaicView(Context context) {
		super(context);
		init();
	}

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MosaicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Loads the image at path and builds its mosaic; strokes made so far are dropped. */
	public void setSrcPath(String path) {
		srcBitmap = BitmapFactory.decodeFile(path);
		mosaicLayer = null;
		layerCanvas = null;
		mosaicShader = null;
		if (srcBitmap != null) {
			int w = srcBitmap.getWidth();
			int h = srcBitmap.getHeight();
			int block = Math.max(1, Math.max(w, h) / 64);
			Bitmap small = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, w / block),
					Math.max(1, h / block), true);
			Bitmap mosaic = Bitmap.createScaledBitmap(small, w, h, false);
			mosaicShader = new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mosaicLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(mosaicLayer);
		}
		updateMatrix();
		setErase(erase);
		invalidate();
	}

	/** Stroke width in view pixels. */
	public void setPathWidth(int pathWidth) {
		this.pathWidth = pathWidth;
	}

	/** In erase mode strokes remove the mosaic. */
	public void setErase(boolean erase) {
		this.erase = erase;
		if (erase) {
			pathPaint.setShader(null);
			pathPaint.setXfermode(clearMode);
		} else {
			pathPaint.setXfermode(null);
			pathPaint.setShader(mosaicShader);
		}
	}

	public void setOutPath(String outPath) {
		this.outPath = outPath;
	}

	/** Writes the image with its mosaic to the output path; false when there is nothing to write. */
	public boolean save() {
		if (srcBitmap == null || outPath == null) {
			return false;
		}
		Bitmap result = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(mosaicLayer, 0, 0, null);
		boolean saved = ImageUtils.saveJpeg(result, outPath);
		result.recycle();
		return saved;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/** Fits the image centred into the view, keeping its proportions. */
	private void updateMatrix() {
		if (srcBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		drawMatrix.setRectToRect(new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		drawMatrix.invert(touchMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (srcBitmap == null) {
			return;
		}
		canvas.drawBitmap(srcBitmap, drawMatrix, bitmapPaint);
		canvas.drawBitmap(mosaicLayer, drawMatrix, bitmapPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layerCanvas == null) {
			return false;
		}
		float[] p = { event.getX(), event.getY() };
		touchMatrix.mapPoints(p);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The width is given on the view, so it is carried over to image pixels.
			pathPaint.setStrokeWidth(touchMatrix.mapRadius(pathWidth));
			layerCanvas.drawPoint(p[0], p[1], pathPaint);
			break;
		case MotionEvent.ACTION_MOVE:
			layerCanvas.drawLine(lastX, lastY, p[0], p[1], pathPaint);
			break;
		default:
			return true;
		}
		lastX = p[0];
		lastY = p[1];
		invalidate();
		return true;
	}
}
