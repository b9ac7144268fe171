/*
 * Runs a photo-editing screen for up to nine selected images. Each image path gets its own
 * CanvasView, and all of them are stacked in one FrameLayout. Only the canvas at the thumbnail
 * adapter's current index is visible. imageUrls, cvs and the frame's children are kept aligned by
 * index, so adding, deleting and handling edit results update them together. Tab buttons lazily
 * build secondary bars that send pasters and tags to the visible canvas, or open crop, rotate,
 * scrawl and mosaic activities whose results replace the current path. Confirm posts to a handler
 * that saves each canvas and opens the publish screen with the saved paths.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.album2.MultiImageSelectorActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.activitys.callback.InputCallback;
import com.selvomex.bbcommunity.ui.adapter.HorizontalListViewAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.views.HorizontalListView;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.ui.views.beautify.BeautifyView;
import com.selvomex.bbcommunity.ui.views.beautify.CanvasView;
import com.selvomex.bbcommunity.ui.views.beautify.FaceView;
import com.selvomex.bbcommunity.ui.views.beautify.OriginalityView;
import com.selvomex.bbcommunity.ui.views.beautify.PasterView;
import com.selvomex.bbcommunity.ui.views.beautify.TagsView;
import com.selvomex.bbcommunity.ui.views.beautify.ToolsView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public class BeautifyActivity extends BasicActivity {
	public static final String IS_RETURN = "isReturn";
	/**
	 * Request and result code for the image picker; onActivityResult compares the result code, not
	 * the request code, against this value and the four editor codes below.
	 */
	public static final int RETURN_CODE = 8481;

	/**
	 * Request codes for the external editors; a result code equal to any of them makes
	 * onActivityResult swap the current image for the returned imagePath.
	 */
	public static final int CROP = 8465;
	public static final int SCRAWL = 8466;
	public static final int MOSAIC = 8467;
	public static final int ROTATE = 8468;

	private FrameLayout beauRootParent;
	/**
	 * Canvas area in pixels, set once in init.
	 */
	public int beautifyW, beautifyH;
	private ImageView ivBack;
	private TextView tvConfirm;
	private HorizontalListView titleImages;
	private HorizontalListViewAdapter titleAdapter;
	private LinearLayout llSecondary;
	/**
	 * imageUrls holds paths in thumbnail order; beautifyUris is rebuilt from scratch on every
	 * confirm.
	 */
	private ArrayList<String> imageUrls, beautifyUris;
	/**
	 * Parallel to imageUrls and to the children of beauRootParent, so index i means the same photo
	 * in all three; deletion removes the child at that same index.
	 */
	private List<CanvasView> cvs;
	private ToolsView toolsView;
	private FaceView faceView;
	private PasterView pasterView;
	private OriginalityView originalityView;
	private TagsView tagsView;
	/**
	 * The bar shown last, whose third-level bar is dismissed before another tab is shown; null
	 * until the first tab click.
	 */
	private BeautifyView currentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_beautify);
		SelvomexApplication.getInstance().addActivity(this);
		// init reads this list's size at once, so the select_result extra must be present.
		imageUrls = getIntent().getStringArrayListExtra("select_result");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables confirm, which is disabled on tap, once the screen comes back to the front.
		tvConfirm.setEnabled(true);
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		beautifyW = dm.widthPixels;
		// For example, a 1920 px tall screen with y360 resolving to 360 px gives a height of 1560.
		beautifyH = (int) (dm.heightPixels - getResources().getDimension(R.dimen.y360));
		cvs = new ArrayList<>();

		findViewById(R.id.rb_face_nav).setOnClickListener(tabChangeListener);
		findViewById(R.id.rb_tools_nav).setOnClickListener(tabChangeListener);
		findViewById(R.id.rb_paster_nav).setOnClickListener(tabChangeListener);
		findViewById(R.id.rb_originality_nav).setOnClickListener(tabChangeListener);
		findViewById(R.id.rb_tags_nav).setOnClickListener(tabChangeListener);
		ivBack = (ImageView) findViewById(R.id.tv_left_title);
		tvConfirm = (TextView) findViewById(R.id.tv_right_title);
		titleImages = (HorizontalListView) findViewById(R.id.hlv_top_images);
		llSecondary = (LinearLayout) findViewById(R.id.ll_secondary_bar);
		beauRootParent = (FrameLayout) findViewById(R.id.fl_beau_root);
		
		// The label shows the count against the nine-image limit, for example 3 images gives
		// (3/9).
		tvConfirm.setText("确定(" + imageUrls.size() + "/9)");
		titleAdapter = new HorizontalListViewAdapter(this, imageUrls);
		titleAdapter.setOnItemImageClickListener(iicListener);
		titleImages.setAdapter(titleAdapter);
		
		// Canvases are added in list order so child index equals list index; only the first starts
		// visible.
		for (int i = 0; i < imageUrls.size(); i++) {
			CanvasView cv = new CanvasView(this);
			cv.setImage(imageUrls.get(i));
			beauRootParent.addView(cv);
			if (i != 0) {
				cv.setVisibility(View.GONE);
			}
			cvs.add(cv);
		}
		
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling before posting stops a second tap from queuing another save and
				// publish.
				tvConfirm.setEnabled(false);
				handler.sendEmptyMessage(0);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Clicking the face tab at start builds and shows its bar; this must follow the listener
		// setup above.
		findViewById(R.id.rb_face_nav).performClick();
		
		titleImages.setOnItemLongClickListener(onLongClickListener);
	}

	/**
	 * Shows only the canvas at the adapter's current index and hides the rest. imageUrl is loaded
	 * into that canvas only when isRefresh is true, so a plain thumbnail switch keeps the canvas's
	 * edits.
	 */
	private void changeImage(String imageUrl, boolean isRefresh) {
		for (int i = 0; i < cvs.size(); i++) {
			if (i == titleAdapter.getCurrentIndex()) {
				cvs.get(i).setVisibility(View.VISIBLE);
				if (isRefresh) {
					cvs.get(i).setImage(imageUrl);
				}
			} else {
				cvs.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// New canvases are appended hidden and paths added to the same list positions, so the
		// visible canvas and the selection stay unchanged.
		if (resultCode == RETURN_CODE) {
			ArrayList<String> templist = data.getStringArrayListExtra("select_result");
			for (int i = 0; i < templist.size(); i++) {
				CanvasView cv = new CanvasView(this);
				cv.setImage(templist.get(i));
				beauRootParent.addView(cv);
				cv.setVisibility(View.GONE);
				cvs.add(cv);
				imageUrls.add(templist.get(i));
			}
			titleAdapter.update(imageUrls);
			tvConfirm.setText("确定(" + imageUrls.size() + "/9)");
		}else if(resultCode == CROP || resultCode == SCRAWL || resultCode == MOSAIC || resultCode == ROTATE){
			String imagePath = data.getStringExtra("imagePath");
			int currentIndex = titleAdapter.getCurrentIndex();
			cvs.get(currentIndex).setBeautifyed(true);
			imageUrls.remove(currentIndex);
			imageUrls.add(currentIndex, imagePath);
			titleAdapter.update(imageUrls);
			changeImage(imagePath, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
			// At least two photos are needed so one always remains; an index at or past the list
			// size is ignored.
			if(imageUrls.size() > 1 && index < imageUrls.size()){
				showSumbitDialog("提示", "删除所选照片并取消美化？", null, null, new ResponseListener() {
					@Override
					public void onSuccess() {
						imageUrls.remove(index);
						titleAdapter.update(imageUrls);
						// Removing the canvas from both the list and the frame at one index keeps
						// them aligned.
						if(index < cvs.size()){
							cvs.remove(index);
							beauRootParent.removeViewAt(index);
						}
						// Compares against the adapter's index after the update; when the deleted
						// photo was the selected one, the selection is reset, and when it stood
						// before it, the selection moves back with the selected photo.
						if(index == titleAdapter.getCurrentIndex()){
							titleAdapter.reset();
						}else if(index < titleAdapter.getCurrentIndex()){
							titleAdapter.setCurrentIndex(titleAdapter.getCurrentIndex() - 1);
						}
						tvConfirm.setText("确定(" + imageUrls.size() + "/9)");
					}
					
					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					}
				});
			}
			// Returning false reports the long click as not consumed.
			return false;
		}
	};

	/**
	 * Runs on the looper of the thread that built the activity. Every canvas is saved inside this
	 * call between showLoading and dismissLoading.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showLoading();
			beautifyUris = new ArrayList<>();
			int size = titleAdapter.getCount();
			// For example, an adapter count of 5 processes indices 0 to 3, while a count of 9
			// processes all nine.
			if(size < 9){
				--size;
			}
			for (int i = 0; i < size; i++) {
				// Indices that have a canvas use its saveAs result; any index beyond cvs falls
				// back to the raw path.
				if(i < cvs.size()){
					beautifyUris.add(cvs.get(i).saveAs());
				}else{
					beautifyUris.add(imageUrls.get(i));
				}
			}
			dismissLoading();
			Bundle bundle = new Bundle();
	        bundle.putStringArrayList("imagesUrl", beautifyUris);
			bundle.putString("topicType", "Picture");
			startActivityByClass(PublishImageTextActivity.class, bundle);
		}
	};
	
	private View.OnClickListener tabChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The previous bar's third-level bar is closed before switching so two never overlap.
			if (currentView != null) {
				currentView.dismissThirdBar();
			}
			int id = v.getId();
			if (id == R.id.rb_tools_nav) {
				// Each bar is built once on its first click and reused later, so its listeners are
				// attached only once.
				if (toolsView == null) {
					toolsView = new ToolsView(BeautifyActivity.this, llSecondary);
					toolsView.setListener(new ToolsView.OnToolsListener() {
						@Override
						public void onRotate() {
							Intent intent = new Intent(BeautifyActivity.this, BeautifyRotateActivity.class);
							// Sends the current path and index; the edited path comes back through
							// onActivityResult under the ROTATE code.
							intent.putExtra("imagePath", imageUrls.get(titleAdapter.getCurrentIndex()));
							intent.putExtra("imageIndex", titleAdapter.getCurrentIndex());
							startActivityForResult(intent, ROTATE);
						}
						
						@Override
						public void onCrop() {
							Intent intent = new Intent(BeautifyActivity.this, BeautifyCropActivity.class);
							intent.putExtra("imagePath", imageUrls.get(titleAdapter.getCurrentIndex()));
							intent.putExtra("imageIndex", titleAdapter.getCurrentIndex());
							startActivityForResult(intent, CROP);
						}
					});
				}
				toolsView.show();
				currentView = toolsView;
			} else if (id == R.id.rb_face_nav) {
				if (faceView == null) {
					faceView = new FaceView(BeautifyActivity.this, llSecondary);
					faceView.setOnSelectedListener(new BeautifyView.OnThirdSelected() {
						@Override
						public void onSelected(int drawable) {
							// Face and paster picks go to the visible canvas with the same
							// arguments, while originality picks use 0 for the second argument.
							cvs.get(titleAdapter.getCurrentIndex()).addPaster(drawable, 2, 0);
						}
					});
				}
				faceView.show();
				currentView = faceView;
			} else if (id == R.id.rb_paster_nav) {
				if (pasterView == null) {
					pasterView = new PasterView(BeautifyActivity.this, llSecondary);
					pasterView.setOnSelectedListener(new BeautifyView.OnThirdSelected() {
						@Override
						public void onSelected(int drawable) {
							cvs.get(titleAdapter.getCurrentIndex()).addPaster(drawable, 2, 0);
						}
					});
				}
				pasterView.show();
				currentView = pasterView;
			} else if (id == R.id.rb_originality_nav) {
				if (originalityView == null) {
					originalityView = new OriginalityView(BeautifyActivity.this, llSecondary);
					originalityView.setOnSelectedListener(new BeautifyView.OnThirdSelected() {
						@Override
						public void onSelected(int drawable) {
							cvs.get(titleAdapter.getCurrentIndex()).addPaster(drawable, 0, 0);
						}
					});
					originalityView.setListener(new OriginalityView.OnOperationListener() {
						@Override
						public void onScrawl() {
							Intent intent = new Intent(BeautifyActivity.this, BeautifyScrawlActivity.class);
							intent.putExtra("imagePath", imageUrls.get(titleAdapter.getCurrentIndex()));
							intent.putExtra("imageIndex", titleAdapter.getCurrentIndex());
							startActivityForResult(intent, SCRAWL);
						}
						
						@Override
						public void onMosaic() {
							Intent intent = new Intent(BeautifyActivity.this, BeautifyMosaicActivity.class);
							intent.putExtra("imagePath", imageUrls.get(titleAdapter.getCurrentIndex()));
							intent.putExtra("imageIndex", titleAdapter.getCurrentIndex());
							startActivityForResult(intent, MOSAIC);
						}
					});
				}
				originalityView.show();
				currentView = originalityView;
			} else if (id == R.id.rb_tags_nav) {
				if (tagsView == null) {
					tagsView = new TagsView(BeautifyActivity.this, llSecondary);
					tagsView.setListener(new TagsView.OnTagSelectedListener() {

						@Override
						public void onSelected(String content) {
							// Entries containing 添加 open the input popup and add the typed text as
							// a tag; any other entry adds its own text.
							if(content.contains("添加")){
								showInput("添加标签", new InputCallback() {
									@Override
									public void onInput(String contentInput) {
										cvs.get(titleAdapter.getCurrentIndex()).addTag(contentInput, 0);
									}
								});
							}else{
								cvs.get(titleAdapter.getCurrentIndex()).addTag(content, 0);
							}
						}
					});
				}
				tagsView.show();
				currentView = tagsView;
			}
		}
	};

	private HorizontalListViewAdapter.OnItemImageClickListener iicListener = new HorizontalListViewAdapter.OnItemImageClickListener() {
		@Override
		public void OnImageSelected(String path) {
			// Switches by the adapter's current index, not by path, and without reloading, so
			// existing edits stay.
			changeImage(path, false);
		}

		@Override
		public void OnAdd() {
			Intent intent = new Intent(BeautifyActivity.this, MultiImageSelectorActivity.class);
			// The picker is limited to the remaining slots, for example 6 photos allow 3 more.
			intent.putExtra("max_select_count", 9 - imageUrls.size());
			intent.putExtra(IS_RETURN, true);
			// The index extra passes the current count.
			intent.putExtra("index", imageUrls.size());
			startActivityForResult(intent, RETURN_CODE);
		}
	};

	/**
	 * Opens a full-screen input popup. When defaultContent is not empty it is pre-filled with the
	 * cursor at the end. Tapping the backdrop or cancel dismisses without a callback. Confirm
	 * passes the text, even when empty, to a non-null callback and then dismisses.
	 */
	private void showInput(String defaultContent, final InputCallback callback) {
		View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
		final PopupWindow pInput = new PopupWindow(inputView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pInput.setFocusable(true);
		pInput.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting dismiss the popup.
		pInput.setBackgroundDrawable(new BitmapDrawable());
		ImageButton ibCancel = (ImageButton) inputView.findViewById(R.id.ib_cancel_input_dialog);
		ImageButton ibConfirm = (ImageButton) inputView.findViewById(R.id.ib_confirm_input_dialog);
		final SearchEditText etInput = (SearchEditText) inputView.findViewById(R.id.et_input_dialog);
		if(ValidateHelper.isNotEmptyString(defaultContent)){
			etInput.setText(defaultContent);
			etInput.setSelection(defaultContent.length());
		}
		
		inputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pInput.dismiss();
			}
		});
		ibCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pInput.dismiss();
			}
		});
		ibConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.onInput(etInput.getText().toString());
				}
				pInput.dismiss();
			}
		});
		pInput.showAtLocation(beauRootParent, Gravity.BOTTOM, 0, 0);
		// The keyboard is requested after the popup is shown so the focused input field can
		// receive it.
		showKeyBorad();
	}
}
