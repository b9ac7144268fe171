package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Replaces PhotoView's zoomable ImageView: an ImageView with a PhotoViewAttacher (pinch and
 * double-tap zoom, drag and fling through the image Matrix). A new drawable, e.g. the one
 * Picasso sets, is fitted again at 1x.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while ImageView's constructor runs
		if (attacher != null) {
			attacher.update();
		}
	}
}
