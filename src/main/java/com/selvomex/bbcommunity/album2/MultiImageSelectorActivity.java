/*
 * onCreate fixes maxCount through the overridable getMaxCount, fills images from the media store,
 * then binds the adapter, so the grid's first layout already has every row. Taps on the grid and
 * the camera result both write to selected, which is shared state: the adapter draws the
 * checkmarks from it and refreshDoneButton shows its size in the done label. Every way out goes
 * through onSelectDone with a copy of selected. A subclass can change the limit, hide the camera
 * cell, or take the paths somewhere else by overriding getMaxCount, isShowCamera and onSelectDone.
 */
package com.selvomex.bbcommunity.album2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.BeautifyActivity;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's photos, newest first, with a camera cell in front; the user ticks up to
 * "max_select_count" photos (9 when absent). The picked paths go out as the ArrayList extra
 * "select_result": with "isReturn" set they are the result (code BeautifyActivity.RETURN_CODE),
 * otherwise BeautifyActivity is opened with them.
 */
public class MultiImageSelectorActivity extends BaseActivity {

	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_RESULT = "select_result";
	private static final int DEFAULT_MAX_COUNT = 9;
	/**
	 * Request code of the camera launch; onActivityResult reacts only to this code, so results for
	 * other requests fall through to the base class.
	 */
	private static final int REQUEST_CAMERA = 100;

	/**
	 * Set once in onCreate. Both a tap and the camera cell refuse to go past it, and the done
	 * label shows it as the denominator.
	 */
	protected int maxCount;
	private boolean isReturn;
	/**
	 * Index the first picked photo gets in the editor; the camera names its file after it.
	 */
	private int index;
	/**
	 * A third of the screen width, so three square cells fit in a row; for example, a 1080 px wide
	 * screen gives 360 px cells.
	 */
	private int itemSize;
	private GridView gridView;
	private ImageAdapter adapter;
	/**
	 * Photo paths in grid order, not counting the camera cell.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Ticked paths in the order they were ticked; this order is also the order of the result.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("选择照片");
		setBaseContentView(R.layout.fragment_multi_image);

		// Must be set before refreshDoneButton below, which prints it.
		maxCount = getMaxCount();
		isReturn = getIntent().getBooleanExtra(BeautifyActivity.IS_RETURN, false);
		index = getIntent().getIntExtra("index", 0);
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;

		// Runs before the adapter is set so the first getCount already sees the photos; the query
		// runs on the main thread.
		loadImages();
		gridView = (GridView) findViewById(R.id.grid);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		refreshDoneButton();
	}

	protected int getMaxCount() {
		return getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
	}

	protected boolean isShowCamera() {
		return true;
	}

	/**
	 * Hands the picked paths on and closes the picker.
	 */
	protected void onSelectDone(ArrayList<String> paths) {
		if (isReturn) {
			Intent data = new Intent();
			data.putStringArrayListExtra(EXTRA_RESULT, paths);
			setResult(BeautifyActivity.RETURN_CODE, data);
		} else {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList(EXTRA_RESULT, paths);
			startActivityByClass(BeautifyActivity.class, bundle);
		}
		finish();
	}

	/**
	 * Reads the paths of the device's photos from the media store, newest first; rows whose file
	 * is gone are skipped.
	 */
	private void loadImages() {
		// Cleared first so a second load does not add every path twice.
		images.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves images empty; the grid then holds only the camera cell, or nothing
		// when isShowCamera is false.
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				// Rows for deleted files are skipped so Picasso is never given a missing file.
				if (ValidateHelper.isNotEmptyString(path) && new File(path).exists()) {
					images.add(path);
				}
			}
		} finally {
			// The finally block closes the cursor even if reading a row throws.
			cursor.close();
		}
	}

	private void refreshDoneButton() {
		// Rebuilt after every change; for example, two ticks of nine read "完成(2/9)".
		setRightButton("完成(" + selected.size() + "/" + maxCount + ")", doneListener, 0);
	}

	private View.OnClickListener doneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Done with nothing ticked only shows a toast, and the picker stays open.
			if (selected.isEmpty()) {
				showToast("请至少选择一张照片");
			} else {
				// A copy is passed, so later changes to selected cannot alter the list that was
				// handed on.
				onSelectDone(new ArrayList<String>(selected));
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Handled first, because getItem returns null for the camera cell and the cast below
			// needs a path.
			if (adapter.isCamera(position)) {
				openCamera();
				return;
			}
			String path = (String) adapter.getItem(position);
			// Unticking works even at the limit, which lets the user free a slot.
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (selected.size() >= maxCount) {
				showToast("最多选择" + maxCount + "张照片");
			} else {
				selected.add(path);
			}
			// Redraws every cell, so each checkmark matches selected again.
			adapter.notifyDataSetChanged();
			refreshDoneButton();
		}
	};

	private void openCamera() {
		// With the selection full, the camera is refused, because its photo would be added above
		// maxCount.
		if (selected.size() >= maxCount) {
			showToast("最多选择" + maxCount + "张照片");
			return;
		}
		Intent intent = new Intent(this, CameraActivity.class);
		// The camera hands its photo back instead of opening the editor itself.
		intent.putExtra("from", "imageSelector");
		// Example: index 0 with two photos ticked sends 2, the position the new photo takes after
		// them.
		intent.putExtra("index", index + selected.size());
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo taken from the camera cell is added to the picked ones and ends the picking.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra(EXTRA_RESULT);
			if (ValidateHelper.isNotEmptyString(path)) {
				// No limit check here: openCamera only opens the camera while a slot is free.
				selected.add(path);
				onSelectDone(new ArrayList<String>(selected));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ImageAdapter extends BaseAdapter {

		/**
		 * Shifts photo positions by the camera cell; with the camera shown, position 3 maps to
		 * images index 2.
		 */
		private int offset() {
			return isShowCamera() ? 1 : 0;
		}

		boolean isCamera(int position) {
			return position < offset();
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		@Override
		public Object getItem(int position) {
			return isCamera(position) ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled camera cell from being handed to a photo row, and the
			// reverse; getItemViewType must return only 0 or 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isCamera(position) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isCamera(position)) {
				if (convertView == null) {
					convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.list_item_camera, null);
					// A fixed square size keeps the camera cell in line with the photo cells.
					convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				}
				return convertView;
			}

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.list_item_image, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = (String) getItem(position);
			// Resized to the cell and centre-cropped, so full-size photos are not decoded at full
			// resolution into the grid.
			Picasso.with(MultiImageSelectorActivity.this).load(new File(path))
					.resize(itemSize, itemSize).centerCrop().into(holder.image);
			// Set on every bind, because a recycled view still carries the previous row's
			// checkmark.
			holder.checkmark.setImageResource(selected.contains(path) ? R.drawable.btn_selected
					: R.drawable.btn_unselected);
			return convertView;
		}
	}

	/**
	 * Caches the two views of a cell, so they are not looked up again when the cell is recycled.
	 */
	static class ViewHolder {
		ImageView image;
		ImageView checkmark;
	}
}
