/*
 * Lets the user write a text post or a picture post for a channel and publish it. onCreate reads
 * channelId and topicType from the intent and, in Picture mode, sets up the grid, whose backing
 * list ends with an "add picture" placeholder. Images passed in as "imagesUrl" are loaded into
 * that grid, set isCrmear, and turn on a tag picker that shows the fetched channels six at a time.
 * Submitting builds a TextImageVote. In Picture mode it goes through handler message 0, which gets
 * an upload token, uploads the images, stores their returned URLs and then calls publisTextImage.
 * isSumbit blocks repeated submits until a failure callback clears it.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.album.Bimp;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.PublishAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.FlowRadioGroup;
import com.selvomex.bbcommunity.ui.views.FlowRadioGroup.OnCheckedChangeListener;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图文发布
 * 
 */
public class PublishImageTextActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {

	/**
	 * Read from the intent, replaced by the checked tag in onCheckedChanged, and cleared when the
	 * next tag page is shown.
	 */
	private String channelId;
	private PublishAdapter publishAdapter;
	private Button nextGroup;
	private String topicType;
	// 选图片的GV
	private GridView gridView;
	private TextImageVote tivModel;
	private List<Picture> uploadingList;
	private EditText etTitle;
	private LinearLayout tagsLayout;
	private FlowRadioGroup radioGroup;
	private BitmapModel bitmapModel;
	/**
	 * Picked images in pick order; deleteByPosition removes the same index from this list,
	 * imageArrayList, listBitmap and Bimp, so they must stay index-aligned.
	 */
	private List<BitmapModel> images = new ArrayList<BitmapModel>();
	/**
	 * Grid data: the images followed by the add placeholder while fewer than nine images are
	 * shown; static, so it is shared across instances.
	 */
	public static ArrayList<BitmapModel> listBitmap;
	/**
	 * Static counter stamped onto each added image as its index; it is never reset here.
	 */
	private static int bitmapIndex = 0;
	private boolean isSumbit = false;
	private List<Channel> channels;
	/**
	 * Tag pages of at most six channels; groupIndex is the page count and currentreIndex the next
	 * page to show.
	 */
	private ArrayList<ArrayList<Channel>> channelGroup;
	private int groupIndex = 0;
	private int currentreIndex=0;
	private ArrayList<String> imageArrayList=new ArrayList<String>();
	private  boolean isCrmear=false;
	/**
	 * Next RadioButton id; together with count it makes each button's id equal to its channel's
	 * position in channels.
	 */
	private int radioButtonid=0;
	private int count=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_publish_imagetext);
		setLeftBackButton();
		setTopicName("拉个粑粑");
		SelvomexApplication.getInstance().addActivity(this);
		setRightButton("发布", new ConfirmImgTextListener(),
				R.drawable.btn_ok_selector);
		channelId = (String) getValue4Intent("channelId");
		topicType = (String) getValue4Intent("topicType");
		initView();
		// "Text" hides the grid, "Picture" builds it, and any other value leaves the layout as
		// inflated.
		if (topicType.equals("Text")) {
			gridView.setVisibility(View.GONE);
		} else if (topicType.equals("Picture")) {
			imageAddLayout();
		}
		// fillBitmaps writes into listBitmap and publishAdapter, which only imageAddLayout
		// creates, so this path needs topicType "Picture".
		if(getValue4Intent("imagesUrl")!=null){
		ArrayList<String> imagesUrl=(ArrayList<String>)getValue4Intent("imagesUrl");
			isCrmear=true;
			fillBitmaps(getUrlByBitmap(imagesUrl));
		}
		if(isCrmear){
			tagsLayout.setVisibility(View.VISIBLE);
			getVoteTags();
		}
		
	}
	private void setLeftBackButton() {
		setLeftButtonOfRight("关闭", R.drawable.bg_word_close_selected, new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The failure callback exits the whole application; the success callback is empty, so
			// that choice only closes the dialog.
			showSumbitDialog("提示", "我要发布萌哒哒的照片赚粑币", "继续发布", "重拍一次",new ResponseListener() {
				@Override
				public void onFailure(Error error) {
					SelvomexApplication.getInstance().exit();
					
				}
				
				@Override
				public void onSuccess() {
					
				}
			});
		}
	});
}
	/**
	 * Turns each non-empty path into a BitmapModel via ImageUtils.editImage, which is called twice
	 * per path, and skips paths for which it returns null; a null or empty list gives an empty
	 * result.
	 */
	private List<BitmapModel> getUrlByBitmap(ArrayList<String> imageUrls){
		List<BitmapModel> bitmaps=new ArrayList<BitmapModel>();
		if(ValidateHelper.isNotEmptyCollection(imageUrls)){
			for (int i = 0; i <imageUrls.size(); i++) {
				String fileUrl=imageUrls.get(i);
				if(ValidateHelper.isNotEmptyString(fileUrl)){
					if(ImageUtils.editImage(fileUrl)!=null){
						BitmapModel model=ImageUtils.editImage(fileUrl);
						bitmaps.add(model);
					}
				}
			}
			return bitmaps;
			
		}
		return bitmaps;
	}

	private void initView() {
		etTitle = (EditText) findViewById(R.id.tv_pusimgtext_voteTitle);
		gridView = (GridView) findViewById(R.id.gv_pusimgtext_gridview);
		radioGroup=(FlowRadioGroup)findViewById(R.id.rg_push_vote_group);
		radioGroup.setOnCheckedChangeListener(this);
		tagsLayout=(LinearLayout) findViewById(R.id.ll_vote_tags_layout);
		nextGroup=(Button)findViewById(R.id.btn_push_vote_nextGroup);
		nextGroup.setOnClickListener(this);
	}

	/**
	 * 添加图片的布局
	 */
	private void imageAddLayout() {
		gridView.setVisibility(View.VISIBLE);
		listBitmap = new ArrayList<BitmapModel>();
		addAddPic();
		publishAdapter = new PublishAdapter(this, listBitmap);
		gridView.setAdapter(publishAdapter);
		gridView.setOnItemClickListener(gvListener);
		gridView.setOnItemLongClickListener(gvLongListener);
	}
	/**
	 * 设置RadioButtom tags
	 * @param list
	 */
	private void setRadioButtonTag(ArrayList<ArrayList<Channel>> list) {
		if(currentreIndex==groupIndex){
			currentreIndex=0;
			
		}
		radioGroup.removeAllViews();
		ArrayList<Channel> channels=list.get(currentreIndex);
		for (int i = 0; i < channels.size(); i++) {
		Channel c=channels.get(i);
		 if(c!=null){
			 RadioButton rb = new RadioButton(this);
			 rb.setText(c.getTitle());
			 rb.setTag(c.getId());
			 // Ids run 0–5, 6–11 and 12–13 for 14 channels; when the id reaches count (14) it
			 // wraps to 0 as page 0 comes round again.
			 if(radioButtonid==count){
				 radioButtonid=0;
				
			 }
			 rb.setId(radioButtonid);
			 radioButtonid++;
			 ColorStateList csl= getResources().getColorStateList(R.color.vote_tag_radio_colors);
			 rb.setTextColor(csl);
			 // An empty drawable hides the radio circle, so the selector background alone shows
			 // the checked state.
			 rb.setButtonDrawable(new BitmapDrawable());
			 rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.rb_vote_tag_selector));
			 rb.setGravity(Gravity.CENTER);
			 rb.setTextSize(14);
			 radioGroup.addView(rb);
		 }
		}
	currentreIndex++;
		
	}
	
	 /**
     * 获取 voteTags
     *
     * */
	private void getVoteTags(){
		
		// On a non-empty result, stores the channels, pages them and shows the first page;
		// failures are ignored.
		UserCtl.getInstance().getVoteTag(new ResponseArrayListener<Channel>() {
	        @Override
	        public void onSuccess(List<Channel> result) {
	          if(ValidateHelper.isNotEmptyCollection(result)){
	        	  PublishImageTextActivity.this.channels=result;
	        	  groupingChannel(result);
	        	  if(ValidateHelper.isNotEmptyCollection(channelGroup)){
	        	  setRadioButtonTag(channelGroup);
	        	  }
	        	
	          }
	        }

	        @Override
	        public void onFailure(Error error) {
	        }
	      });
	}
/**
 * 将channel  数据进行分组
 * @param channel
 */
private void groupingChannel(List<Channel> channel){
	channelGroup=new ArrayList<ArrayList<Channel>>();
	if(channel.size()%6==0){
		groupIndex=channel.size()/6;
	}else{
		groupIndex=channel.size()/6+1;
	}
		for (int i = 0; i < groupIndex; i++) {
			ArrayList<Channel> subChannels=new ArrayList<Channel>();
			// the last group may hold fewer than 6 channels
			for (int j = 0; j < 6 && count < channel.size(); j++) {
				subChannels.add(channel.get(count));
				count++ ;
			}
		channelGroup.add(subChannels);
		}
		
	
	
}

	/**
	 * 添加一个添加图片的按钮
	 */
	private void addAddPic() {
		// Appended last; onImageDone and fillBitmaps insert new images at size()-1 so the
		// placeholder stays at the end.
		bitmapModel = new BitmapModel();
		bitmapModel.setBmp(BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_add_picture_default));
		listBitmap.add(bitmapModel);
	}

	/**
	 * 请求 成功后 调用 创建频道
	 */
	private void publisTextImage() {

		// In the camera flow, success sets the beautify flag on UserCtl and exits the application;
		// otherwise it returns FORRESULT_TETX to the caller and finishes. Failure clears isSumbit
		// so the user can retry.
		UserCtl.getInstance().createCannel(channelId,tivModel,
				new ResponseListener() {
					@Override
					public void onSuccess() {
						dismissLoading();
						showToast("发布成功");
						if(PublishImageTextActivity.this.isCrmear){
							YLog.E("isCrmear");
							
							UserCtl.getInstance().setBeautifyPusVote(true);
							SelvomexApplication.getInstance().exit();
							
						}else{
						Intent intent=getIntent();
						setResult(VoteActivity.FORRESULT_TETX, intent);
						PublishImageTextActivity.this.finish();
						YLog.E("notisCrmear");
						}
					}

					@Override
					public void onFailure(Error error) {
						dismissLoading();
						isSumbit = false;
						showToast("发布失败");
					}
				});
	}

	/**
	 * gridView 长按，删除图片
	 */
	private OnItemLongClickListener gvLongListener = new OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Below nine images, the last cell is the placeholder, so only positions up to
			// imageSize-1 can be deleted. At nine images the placeholder has been removed, so
			// every cell is a photo.
			int imageSize = images.size();
			if (imageSize < 9) {
				if (position <= imageSize - 1) {
					deleteByPosition(position);
				}
			} else {
				deleteByPosition(position);
			}
			return true;
		}
	};

	private void deleteByPosition(final int position) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("确定删除这张照片?");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listBitmap.remove(position);
				imageArrayList.remove(position);
				Bimp.remove(position);
				images.remove(position);
				// Going from nine images to eight means the grid had no placeholder, so one is
				// appended again.
				if (position == listBitmap.size() || images.size() == 8) {
					addAddPic();
				}
				publishAdapter.update(listBitmap);
				dialog.dismiss();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.create().show();
	}
	/**
	 * gridView 的点击事件 添加图片的事件
	 */
	private OnItemClickListener gvListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The last cell opens the picker only while fewer than nine images are held; any other
			// cell opens the preview at its position in imageArrayList.
			if (position == listBitmap.size() - 1
					&& images.size() < 9) {
				hideKeyBorad();
				showPickDialog(true, false, true);

			} else {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(PublishImageTextActivity.this,
						ImagePlayActivity.class);
				bundle.putStringArrayList("arrayPicture", imageArrayList);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	@Override
	public void onImageDone(BitmapModel bmp) {
		super.onImageDone(bmp);
		if (bmp != null) {
			// Each image also gets a random ".jpg" name as its remote URL.
			listBitmap.add(listBitmap.size() - 1, bmp);
			bmp.setIndex(bitmapIndex);
			bmp.setRemoteUrl(UUID.randomUUID().toString() + ".jpg");
			if (images.size() != 9) {
				images.add(bmp);
				imageArrayList.add(bmp.getUrl());
			}
			if (listBitmap.size() == 10) {
				listBitmap.remove(9);
			}
			bitmapIndex++;
			publishAdapter.update(listBitmap);
			
		}
	}

	@Override
	public void onImageDone(List<BitmapModel> bmps) {
		super.onImageDone(bmps);
		fillBitmaps(bmps);
	}

	/**
	 * Same insertion as the single-image callback, but it trims whenever the size passes nine and
	 * refreshes the adapter after each image.
	 */
	private void fillBitmaps(List<BitmapModel> bmps) {
		if (ValidateHelper.isNotEmptyCollection(bmps)) {
			for (BitmapModel bmp : bmps) {
				bmp.setIndex(bitmapIndex);
				bmp.setRemoteUrl(UUID.randomUUID().toString() + ".jpg");
				listBitmap.add(listBitmap.size() - 1, bmp);
				// Every URL is added to imageArrayList together with images, so both stay
				// index-aligned.
				imageArrayList.add(bmp.getUrl());
				images.add(bmp);
				bitmapIndex++;
				if (listBitmap.size() > 9) {
					listBitmap.remove(9);
				}
				publishAdapter.update(listBitmap);
			}
		}
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the Picture submit: with images it fetches an upload token and uploads
			// them, and with none it publishes straight away.
			switch (msg.what) {
			case 0:
				if (ValidateHelper.isNotEmptyCollection(images)) {
					UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {
						@Override
						public void onSuccess(String result) {
							YUploadHelper.uploadToQiniu(result, images,
									qiniuUploadListener);
						}

						@Override
						public void onFailure(Error error) {
							// Clears the submit guard so the publish button works again.
							isSumbit = false;
							dismissLoading();
							showToast("网络不给力，图片上传失败");
						}
					});
				} else {
					publisTextImage();
				}
				break;
			}
		}
	};

	/**
	 * Copies the URL of every non-null returned picture into tivModel, then publishes; an empty
	 * result publishes without images.
	 */
	private ResponseArrayListener<Picture> qiniuUploadListener = new ResponseArrayListener<Picture>() {
		@Override
		public void onSuccess(List<Picture> picturesResult) {
			List<String> urlList = new ArrayList<String>();
			if (ValidateHelper.isNotEmptyCollection(picturesResult)) {
				for (int i = 0; i < picturesResult.size(); i++) {
					Picture picture = picturesResult.get(i);
					if (picture != null) {
						urlList.add(picture.getUrl());
					}
				}

				tivModel.setImages(urlList);
			}
			// 创建话题
			publisTextImage();
		}

		@Override
		public void onFailure(Error error) {
			isSumbit = false;
			dismissLoading();
			showToast("网络不给力，图片上传失败");
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the shared Bimp album state whenever the screen stops.
		Bimp.reset();
	}

	/**
	 * 确认 图文 文本内容按钮
	 * 
	 */
	private class ConfirmImgTextListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyBorad();
			// In the camera flow a channel tag must be checked first; switching tag pages clears
			// channelId, which triggers this check again.
			if(isCrmear&&!ValidateHelper.isNotEmptyString(channelId)){
				showToast("请选择一个热门频道");
				return;
			}
			if (!isSumbit) {
				// Set before any asynchronous work so further taps are ignored until a failure
				// resets it.
				isSumbit = true;
				String body = etTitle.getText().toString().trim();
				tivModel=new TextImageVote();
				if (topicType.equals("Text")) {
					if (ValidateHelper.isNotEmptyString(body)) {
						tivModel.setBody(body);
						showLoading();
						publisTextImage();
					} else {
						showToast("内容不能为空!");
						isSumbit = false;
					}
				} else if (topicType.equals("Picture")) {
					// A picture post needs either a non-empty body or at least one image.
					if (ValidateHelper.isNotEmptyString(body)
							|| images.size() > 0) {
						tivModel.setBody(body);
						showLoading();
						handler.sendEmptyMessage(0);
					} else {
						showToast("至少选择一张照片!");
						isSumbit = false;
					}
				}


			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_push_vote_nextGroup:
			if (channelGroup != null) {
				// Clears the previous page's choice, since its buttons are removed.
				channelId="";
				setRadioButtonTag(channelGroup);
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		// checkedId equals the channel's position in channels because setRadioButtonTag assigns
		// ids in that order.
		channelId=channels.get(checkedId).getId();
		YLog.E("channels.get(checkedId)= id="+checkedId+channels.get(checkedId).toString());
		
	}

}
