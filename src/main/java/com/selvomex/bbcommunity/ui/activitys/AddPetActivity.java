/*
 * Collects a pet's name, gender, breed, birthday, weight and photo, then creates a new pet record
 * or edits or deletes an existing one. onCreate reads the mode, user id and subscribe flag from
 * the launching intent and, in edit mode, fills the form from the passed pet. save() validates the
 * fields and builds both a RequestParams body and a PetInfoModel. It then either updates directly
 * or posts message 0 to the handler, which fetches an upload token, uploads the photo, adds its
 * URL, and then adds or updates the pet. Success posts message 1, which sets the result code and
 * finishes.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.common.YConstants;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.UUID;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class AddPetActivity extends BaseActivity {

	/**
	 * Intent extra key whose Integer value selects TYPE_NEW or TYPE_EDIT; if the extra is absent,
	 * the screen stays in new mode.
	 */
	public static final String KEY_TYPE = "type";
	public static final int TYPE_NEW = 0;
	public static final int TYPE_EDIT = 1;
	
	// xml文件对应变量
	private SimpleDraweeView ivPetImage;
	private TextView tvBirth, tvSex, tvType;
	private EditText etName, etWeight;
	private RelativeLayout rlNameLayout, rlWeightLayout;
	private Button btnSave;
	
	// 宠物类型与性别,默认为第一个
	private int currentViewType = 0;
	/**
	 * Wheel indices last reported by the breed and gender dialogs; each is read on confirm to pick
	 * the label and then reset to 0.
	 */
	private int defaultPetType = 0;
	private int defaultSex = 0;
	/**
	 * Read from the intent; when true, a successful save returns the saved pet under "petinfo"
	 * with result code 0x1237 instead of 0x8889.
	 */
	private boolean isSubscribe = false;
	/**
	 * Request body built by save() and reused by updatePet and the upload callback, which adds the
	 * "image" entry to it.
	 */
	private RequestParams params;
	/**
	 * pet is the model built by save(), replaced by the server's copy after an add; oldPet is the
	 * record passed in for editing and supplies the id for update and delete.
	 */
	private PetInfoModel pet,oldPet;
	/**
	 * Photo delivered by onImageDone; null means no new photo, which skips the upload in edit mode
	 * and blocks saving in new mode.
	 */
	private BitmapModel petBmp;
	/**
	 * Set only when editing with a new photo, so the upload callback updates rather than adds.
	 */
	private boolean isEdit;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setBaseContentView(R.layout.act_add_petinfo);
		setTopicName("添加宠物资料");
		// init must run before fillData, because fillData writes into the views that init looks
		// up.
		init();
		
		// intent
		if (getValue4Intent(KEY_TYPE) != null){
			currentViewType = (Integer) getValue4Intent(KEY_TYPE);
			// 修改宠物资料
			if (currentViewType == TYPE_EDIT) {
				setTopicName("修改宠物资料");
				setRightButton("删除", deleteListener,0);
				oldPet = (PetInfoModel) getValue4Intent("petinfo");
				fillData(oldPet);
			}
		}
		// Used as the owner id only when adding; delete takes the user id from UserCtl instead.
		userId = (String) getValue4Intent("userid");
		
		// 是否自定义宠物社区
		if (getValue4Intent("isSubscribe") != null) {
			isSubscribe = (Boolean) getValue4Intent("isSubscribe");
		}
	}

	private void init() {
		findViewById(R.id.item_birthday_add_pet).setOnClickListener(listener);
		findViewById(R.id.item_image_add_pet).setOnClickListener(listener);
		rlNameLayout = (RelativeLayout) findViewById(R.id.item_name_add_pet);
		rlNameLayout.setOnClickListener(listener);
		findViewById(R.id.item_sex_add_pet).setOnClickListener(listener);
		findViewById(R.id.item_type_add_pet).setOnClickListener(listener);
		rlWeightLayout = (RelativeLayout) findViewById(R.id.item_weight_add_pet);
		rlWeightLayout.setOnClickListener(listener);
		btnSave = (Button) findViewById(R.id.btn_submit_add_pet);
		btnSave.setOnClickListener(listener);
		
		ivPetImage = (SimpleDraweeView) findViewById(R.id.iv_image_add_pet);
		
		tvBirth = (TextView) findViewById(R.id.tv_birthday_add_pet);
		etName = ((EditText) findViewById(R.id.tv_name_add_pet));
		tvSex = ((TextView) findViewById(R.id.tv_sex_add_pet));
		tvType = ((TextView) findViewById(R.id.tv_type_add_pet));
		etWeight = ((EditText) findViewById(R.id.tv_weight_add_pet));
		
		//限制体重只能输入两位小数点
		etWeight.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Keeps at most two digits after the point: for "12.345" the point is at
						// index 2 and 6-1-2=3 digits follow, so the text is cut to its first 5
						// characters, "12.34", with the cursor at the end.
						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0,
										s.toString().indexOf(".") + 3);
								etWeight.setText(s);
								etWeight.setSelection(s.length());
							}
						}
						// A lone "." becomes "0." with the cursor placed after the point.
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0" + s;
							etWeight.setText(s);
							etWeight.setSelection(2);
						}

						// A leading 0 may only be followed by a point: typing "05" resets the
						// field to "0".
						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								etWeight.setText(s.subSequence(0, 1));
								etWeight.setSelection(1);
								return;
							}
						}
					}
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					public void afterTextChanged(Editable s) {
					}
				});
		
	}

	private void fillData(PetInfoModel pet) {
		if (pet != null) {
			// Gender "male" is shown as "GG" and any other value as "MM", the reverse of the
			// mapping in save().
			etName.setText(pet.getName());
			etName.setSelection(etName.getText().toString().length());
			((TextView) findViewById(R.id.tv_sex_add_pet)).setText(pet.getGender().equals("male")?"GG":"MM");
			((TextView) findViewById(R.id.tv_type_add_pet)).setText(pet.getBreed());
			((TextView) findViewById(R.id.tv_birthday_add_pet)).setText(SelvomexHelper.dateToYMD(pet.getBirthday()));
			((TextView) findViewById(R.id.tv_weight_add_pet)).setText(String.valueOf(pet.getWeight()));
			etWeight.setSelection(etWeight.getText().toString().length());
			String url = pet.getImage();
			// The stored image URL is loaded into the drawee view; a newly picked photo replaces
			// it through onImageDone.
			ivPetImage.setImageURI(Uri.parse(url));
		}
	}
	
	/**
	 * Attached to the title bar's right button only in edit mode; deletion runs only after the
	 * user confirms.
	 */
	private View.OnClickListener deleteListener  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b =  new AlertDialog.Builder(AddPetActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				b.setMessage("您是否要要删除该宠物资料?");
				b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePet();
					}
				});
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				b.create().show();
				
			}
	};
	
	private void deletePet() {
		showLoading("正在删除...");
		// Deletes by the current UserCtl user and the edited pet's id; success returns 0x8889, the
		// same code as a non-subscribe save.
		UserCtl.getInstance().deletePet(UserCtl.getInstance().getUserId(), oldPet.getId(), new ResponseListener() {		
			@Override
			public void onSuccess() {
				dismissLoading();
				setResult(0x8889, getIntent());
				finish();
			}
			@Override
			public void onFailure(Error error) {
				dismissLoading();
				showToast("删除失败");
			}
		});
	}

    /**
     * Text rows focus their EditText and show the keyboard with the cursor at the end; picker rows
     * hide the keyboard before opening their dialog.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.item_image_add_pet){
				hideKeyBorad();
				showPickDialog(false, true, false);
			}else if (id == R.id.item_name_add_pet){
				showKeyBorad();
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.requestFocus();
				//设置输入焦点到内容末尾
				etName.setSelection(etName.getText().toString().length());
			}else if (id == R.id.item_sex_add_pet){
				hideKeyBorad();
				showSexPop();
			}else if (id == R.id.item_type_add_pet){
				hideKeyBorad();
				showPetTypePop(v);
			}else if (id == R.id.item_birthday_add_pet){
				hideKeyBorad();
				showDatePop(v);
			}else if (id == R.id.item_weight_add_pet){
				showKeyBorad();
				etWeight.setFocusable(true);
				etWeight.setFocusableInTouchMode(true);
				etWeight.requestFocus();
				etWeight.setSelection(etWeight.getText().toString().length());
			}else if (id == R.id.btn_submit_add_pet){
				save();
			}
			
		}
    };
    
    private void showSexPop() {
		// Label order fixes the index mapping: wheel index 0 is "GG" (saved as male) and 1 is
		// "MM".
		final String[] sexs = new String[]{"GG","MM"};
		android.app.AlertDialog.Builder ab = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		WheelView petCategory = new WheelView(this);
		WheelViewAdapter wheelViewAdapter = new ArrayWheelAdapter<String>(this,sexs);
		petCategory.setViewAdapter(wheelViewAdapter);
		petCategory.setBackgroundColor(Color.WHITE);
		petCategory.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				YLog.D("bbcommunity","oldValue:" + oldValue + "   newValue:" + newValue);
				// Tracks the wheel position while it scrolls; only the confirm button turns it
				// into a label.
				defaultSex = newValue;
			}
		});
		ab.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvSex.setText(sexs[defaultSex]);
				// Reset so the next dialog, which builds a fresh wheel, starts from index 0 in
				// step with the stored value.
				defaultSex = 0;
			}
		});
		ab.setTitle("宠物性别");
		ab.setView(petCategory);
		ab.create().show();
	}
    
    private void showDatePop(View v){
		// Opens on 1 January 2015 (month index 0) each time, not on the date already shown.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so 1 is added: picking 5 March 2015
						// gives monthOfYear 2 and the text "2015-3-5", with no zero padding.
						tvBirth.setText(new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append(dayOfMonth));
					}}, 2015, 0, 1);
		datePickerDialog.show();
	}
    
    private void showPetTypePop(View v) {
		// Breed choices come from the pet_dog string array; save() sends the confirmed label, not
		// its index, as the breed.
		String[] pets = getResources().getStringArray(R.array.pet_dog);
		AlertDialog.Builder ab = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		WheelView petCategory = new WheelView(this);
		final String[] pets0 = pets;
		WheelViewAdapter wheelViewAdapter = new ArrayWheelAdapter<String>(this, pets0);
		petCategory.setBackgroundColor(Color.WHITE);
		petCategory.setViewAdapter(wheelViewAdapter);
		petCategory.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				YLog.D("bbcommunity","oldValue:" + oldValue + "   newValue:" + newValue);
				defaultPetType = newValue;
			}
		});
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvType.setText(pets0[defaultPetType]);
				defaultPetType = 0;
			}
		});
		ab.setTitle("宠物种类");
		ab.setView(petCategory);
		ab.create().show();
	}
    
    @Override
    public void onImageDone(BitmapModel bmp) {
    	super.onImageDone(bmp);
    	if (bmp != null) {
    		petBmp = bmp;
    		// Each picked photo gets a fresh remote name made of the pet path constant, a random
    		// UUID and ".jpg".
    		petBmp.setRemoteUrl(YConstants.PATH_PET + UUID.randomUUID().toString() + ".jpg");
    		ivPetImage.setImageBitmap(bmp.getBmp());
    	}
    }
    
  //点击提交
  	private void save() {
  		String petName = etName.getText().toString();
  		// Checks run in form order and stop at the first empty field, each with its own toast.
  		if(ValidateHelper.isEmptyString(petName)){
  			this.showToast("请填写宠物昵称");
  			return;
  		}
  		String gender = tvSex.getText().toString();
  		if(ValidateHelper.isEmptyString(gender)){
  			this.showToast("请选择宠物性别");
  			return;
  		}
  		String type = tvType.getText().toString();
  		if(ValidateHelper.isEmptyString(type)){
  			this.showToast("请选择宠物种类");
  			return;
  		}
  		String birthday = tvBirth.getText().toString();
  		if(ValidateHelper.isEmptyString(birthday)){
  			this.showToast("请选择宠物生日");
  			return;
  		}
  		String weight = etWeight.getText().toString();
  		if(ValidateHelper.isEmptyString(weight)){
  			this.showToast("请填写宠物体重");
  			return;
  		}
  		if (ValidateHelper.isNotEmptyString(weight) && !weight.equals(".")) {
          	float w = Float.parseFloat(weight);
          	// Weights must lie within 0.5 to 100: "0.4" and "120" fail, while "0.5" and "100"
          	// pass.
          	if (w < 0.5 || w > 100) {
          		this.showToast("请输入合理体重(0.5~100kg)!");
          		return;
          	}
          }
  		
  		// The same values go into the request body and the local model; gender "GG" becomes "male"
  		// and any other label "female".
  		params = new RequestParams();
  		params.put("name", petName);
  		params.put("gender",gender.equals("GG")?"male":"female");
  		params.put("breed", type);
  		params.put("birthday", birthday);
  		params.put("weight", Float.parseFloat(weight));
  		
  		pet = new PetInfoModel();
  		pet.setName(petName);
  		pet.setGender(gender.equals("GG")?"male":"female");
  		pet.setBreed(type);
  		pet.setBirthday(birthday);
  		pet.setWeight(Float.parseFloat(weight));
  		showLoading("正在保存宠物信息...");
  		// An edit without a new photo updates at once and keeps the old image, while any new photo
  		// goes through the handler's upload step first; a new pet with no photo is refused and the
  		// loading dialog closed.
  		if(currentViewType == TYPE_EDIT) {
  			// 图像没有变化
  			if (petBmp == null) {
  				updatePet(oldPet.getId());
  			}
  			else {
  				isEdit = true;
  				handler.sendEmptyMessage(0);
  			}
  		}
  		else {
  			if (petBmp == null) {
  				this.showToast("请填宠物头像");
  				dismissLoading();
  			}
  			else {
  				handler.sendEmptyMessage(0);
  			}
  		}
  	}
  	
  	private void updatePet(String petId) {
  		// Success posts message 1 to close the loading dialog and finish; on failure the screen
  		// stays open.
  		UserCtl.getInstance().updatePet(petId, params, new ResponseListener() {
			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(Error error) {
				showToast("修改宠物失败");
				dismissLoading();
			}
		});
  	}
  	
  	private void addPet(RequestParams params) {
  		// Adds under the userId from the intent and replaces pet with the server's returned model,
  		// which message 1 hands back when isSubscribe is set.
  		UserCtl.getInstance().addPetInfo(userId, params, new ResponseObjectListener<PetInfoModel>() {
			@Override
			public void onSuccess(PetInfoModel pm) {
				pet = pm;
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(Error error) {
				showToast("添加宠物失败");
				dismissLoading();
			}
		});
  	}
  	
  	/**
  	 * Message 0 runs the upload chain and message 1 completes a successful save; posting them to
  	 * this handler moves those steps off the network callbacks and onto the thread that created
  	 * the activity.
  	 */
  	protected  Handler handler = new Handler() {
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
			case 0: // 上传图像到qiniu，获取图像地址
				// 获取七牛服务器token
				UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {
					@Override
					public void onSuccess(String obj) {
						YUploadHelper.uploadToQiniu(obj, petBmp, new ResponseObjectListener<Picture>() {
							@Override
							public void onSuccess(Picture obj) {
								// A null Picture leaves out the "image" entry, and the add or
								// update still goes ahead.
								if (obj != null) {
									params.put("image", obj.getUrl());
									pet.setImage(obj.getUrl());
								}
								if (isEdit) {
									updatePet(oldPet.getId());
								}
								else {
									addPet(params);
								}
							}
							@Override
							public void onFailure(Error error) {
								dismissLoading();
								showToast("添加失败!");
							}
						});
					}
					@Override
					public void onFailure(Error error) {
						YLog.E("bbcommunity","获取七牛token失败!");
						dismissLoading();
						showToast("添加失败!");
					}
				});
				break;
			// Shared success path for both add and update.
			case 1:
				dismissLoading();
    			showToast("保存宠物成功");
    			if (isSubscribe) {
        			Intent intent = getIntent();
        			Bundle bundle = new Bundle();
        			// The pet is put into the returned intent's extras so the caller receives the
        			// saved record.
        			bundle.putSerializable("petinfo", pet);
        			intent.putExtras(bundle);
        			setResult(0x1237,intent);
        		}
        		else {
        			setResult(0x8889, getIntent());
        		}
        		finish();
				break;
			default:
				break;
			}
  		};
  	};
	
}
