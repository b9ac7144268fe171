/*
 * Runs a camera screen that shows a live preview, takes a photo and sends the saved file on to the
 * next step. onResume builds a fresh CameraCallback on the SurfaceView and onPause destroys its
 * camera, so the camera is open only while the screen is in the foreground. A photo is taken
 * either by a tap (onClick) or by a long press that is released without sliding up (onLongClick,
 * then onTouch); both paths call CameraCallback.takePicture with mHandler. mHandler receives the
 * saved path, adds it to the media store and routes it through gotoBeautifyActivity. The flags
 * saved, isPress and CameraCallback.isTackPictrue are shared by these paths so that only one
 * capture runs at a time.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.album2.MultiImageSelectorActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.activitys.callback.CameraCallback;
import com.selvomex.bbcommunity.ui.views.Settingdialog;
import com.selvomex.bbcommunity.ui.views.VoiceSelectGricViewDialog;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera screen whose style picker (a ViewFlipper) also selects which sound clip plays when a
 * photo is taken.
 */
@SuppressLint("NewApi")
public class CameraActivity extends BaseActivity implements OnClickListener, OnLongClickListener, OnTouchListener, OnPageChangeListener {
    private TextView tvMyAlbum;
    private RelativeLayout rlCameraTop;
    private SurfaceView surfaceView;
    private boolean isFrontage = true;//是否为后置
    private CameraCallback mCallback;// 摄像头的动作
    private boolean saved = true; //是否保存图片
    private ImageButton btnFlashlight, btnPictrues, btnVoice, btnStyleLeft, btnStyleRight;
    private ImageButton btnTakePictrue, switchLens;
    private RelativeLayout rlCarame;
    private ImageView foucsImage;
    /**
     * Cycles 1, 2, 0, 1 on each press of the flash button: starting at 1 (off), the first press
     * gives (1 + 1) % 3 = 2 (on).
     */
    private int mFlashMode = 1; //键闪光模式的类型
    /**
     * Last mode chosen on the rear camera, put back when switching from the front camera.
     */
    private int saveFlashMode = 0; //保存闪光模式的类型
    private final int FLASH_MODE_AUTO = 0;
    private final int FLASH_MODE_OFF = 1;
    private final int FLASH_MODE_ON = 2;
    /**
     * False while the rear camera is in use; touch-to-focus and the flash button only work when it
     * is false.
     */
    private boolean isFrontCamera;
    private ViewFlipper viewFlipper;
    /**
     * Drawables from the camera_middle array resource, one per style page in viewFlipper.
     */
    private TypedArray btnCameraBtn;
    private SoundPool soundPool;
    /**
     * Maps clip index 0 to 7 (the position in voiceArray) to the sound id returned by
     * SoundPool.load.
     */
    private Map<Integer, Integer> spMap;
    /**
     * The "from" extra; the value "imageSelector" makes the photo go back as a result instead of
     * opening the next screen.
     */
    private String fromWhere;
    /**
     * The "index" extra, passed unchanged to every takePicture call.
     */
    private int indexPhoto;
    private long mExitTime;
    /**
     * Static, so it is shared by every instance; set by a long press and cleared when the capture
     * finishes or is cancelled.
     */
    private static boolean isPress;
    /**
     * Clip order matches the style pages: the style index is used directly as the clip index, and
     * index 7 is the one the tap path never plays.
     */
    private int[] voiceArray = {R.raw.voice_yellow01, R.raw.voice_green02, R.raw.voice_blue03,
            R.raw.voice_orange04, R.raw.voice_pink05, R.raw.voice_red06, R.raw.voice_purple07,
            R.raw.voice_not08};
    private ImageView imageAnimation;
    private String animationBitmapPath;
    private Bitmap animationBitmap;
    private List<ImageView> mImageViews;
    /**
     * Current style index, kept in step with the "voiceNum" setting.
     */
    private static int staticStyleNum;
    /**
     * Despite the name, this holds the SoundPool stream id of the looping long-press sound, not a
     * style index, so that it can be stopped later.
     */
    private static int voiceNum;
    /**
     * Set to false when a capture starts; the surface touch listener only focuses while it is
     * true.
     */
    private boolean isSavePhoto = true;
    private LinearLayout ll_popup;
    private PopupWindow pop = null;
    /**
     * Created on the thread that builds the activity, so results posted by the capture code run on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs after each capture attempt, success or failure, and always clears the capture
            // flags at the end so that the next photo can be taken.
            YLog.E("mHandler saved=" + saved);
            Bundle bundle = msg.getData();
            // Bundles from the capture callback carry "path"; a message with no path falls through
            // to the what-code switch, where only a failure gets a toast.
            if (bundle.getString("path") != null) {
                String filePath = bundle.getString("path");
                // Adds the new file to the media store so that gallery apps can see it before the
                // screen closes.
                MediaScannerConnection.scanFile(CameraActivity.this, new String[]{filePath}, null, null);
                gotoBeautifyActivity(filePath);
                // Stops the looping sound started by a long press.
                soundPool.stop(voiceNum);
                finish();
            } else {
                switch (msg.what) {
                    case MESSAGE_SVAE_SUCCESS:
                        break;
                    case MESSAGE_SVAE_FAILURE:
                        showToast("保存失败!");
                        break;
                }
            }
            // These three resets undo the claims made when the capture started; without them every
            // later tap or long press would be ignored.
            isPress = false;
            saved = true;
            CameraCallback.isTackPictrue = true;
        }

    };

    /**
     * Does nothing on an empty path. From the image selector it returns the path as the result;
     * opened for a result by a screen's photo dialog it answers TAKE_PICTURE with the shot;
     * otherwise it opens BeautifyActivity with a list holding just that one path.
     */
    private void gotoBeautifyActivity(String filePath) {
        if (ValidateHelper.isNotEmptyString(filePath)) {
            if (ValidateHelper.isNotEmptyString(fromWhere)
                    && fromWhere.equals("imageSelector")) {
                Intent i = new Intent();
                i.putExtra("select_result", filePath);
                setResult(RESULT_OK, i);
                finish();
            } else if (getCallingActivity() != null) {
                Intent i = new Intent();
                // The result carries the image both as the bytes of a copy compressed by
                // ImageUtils.compressImageByDime and as its file path.
                i.putExtra("takePicture", ImageUtils.Bitmap2Bytes(ImageUtils.compressImageByDime(filePath)));
                i.putExtra("takePicturePath", filePath);
                setResult(TAKE_PICTURE, i);
                finish();
            } else {
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(filePath);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("select_result", urlList);
                startActivityByClass(BeautifyActivity.class, bundle);
                finish();
            }
        }
    }

    /**
     * Message codes for mHandler; only MESSAGE_SVAE_FAILURE leads to any action, a toast.
     */
    public static final int MESSAGE_SVAE_SUCCESS = 0;
    public static final int MESSAGE_SVAE_FAILURE = 1;
    public static final int MESSAGE_TAKE_SUCCESS = 2;

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera; onResume opens it again through a new CameraCallback.
        mCallback.destroyCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets a capture run again even if one was interrupted by a pause before mHandler could
        // reset this flag.
        CameraCallback.isTackPictrue = true;
        initSurfaceView();
        // Hands this activity to the application object through addActivity.
        SelvomexApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_02);
        fromWhere = getIntent().getStringExtra("from"); //获取进入图片的来源
        indexPhoto = getIntent().getIntExtra("index", 0);
        // Views and sounds are set up once here; the camera is set up in onResume, which runs
        // after this.
        initView();
        // Warns about low media volume, since the capture sounds play on the music stream.
        getIsSilence();

    }


    /**
     * 初始化view
     */


    private void initView() {
        rlCameraTop = (RelativeLayout) findViewById(R.id.rl_carame_acivity_top);
        rlCarame = (RelativeLayout) findViewById(R.id.ll_carame);
        imageAnimation = (ImageView) findViewById(R.id.take_phone_animation);
        btnPictrues = (ImageButton) findViewById(R.id.btn_carame_pictrues);
        switchLens = (ImageButton) findViewById(R.id.btn_camera_switch_changelens);
        btnVoice = (ImageButton) findViewById(R.id.btn_carame_voice);
        btnStyleLeft = (ImageButton) findViewById(R.id.btn_carame_style_left);
        btnStyleRight = (ImageButton) findViewById(R.id.btn_carame_style_right);
        btnFlashlight = (ImageButton) findViewById(R.id.btn_carame_flashlight);
        btnTakePictrue = (ImageButton) findViewById(R.id.btn_camera_take_btn);
        tvMyAlbum = (TextView) findViewById(R.id.tv_my_album_camera);
        tvMyAlbum.setOnClickListener(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.btn_camera_take_ViewFlipper);
        btnTakePictrue.setOnLongClickListener(this);
        btnTakePictrue.setOnTouchListener(this);
        btnFlashlight.setOnClickListener(this);
        btnStyleLeft.setOnClickListener(this);
        btnStyleRight.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnPictrues.setOnClickListener(this);
        switchLens.setOnClickListener(this);
        btnTakePictrue.setOnClickListener(this);
        foucsImage = (ImageView) findViewById(R.id.iv_focus_image);
        // The style images come from this array resource; getCarmeraImageView turns each entry
        // into one flipper page.
        btnCameraBtn = getResources().obtainTypedArray(R.array.camera_middle);
        // At most as many streams as there are clips (8) can play at once, on the music stream.
        soundPool = new SoundPool(voiceArray.length, AudioManager.STREAM_MUSIC, 5);
        spMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < voiceArray.length; i++) {
            // Loading runs in the background, so a clip played right after start-up may not sound
            // yet.
            spMap.put(i, soundPool.load(this, voiceArray[i], 1));
        }
        getCarmeraImageView();
        // Restores the last chosen style, 0 if none was saved.
        staticStyleNum = getVoiceNum();
        viewFlipper.setDisplayedChild(staticStyleNum);
    }

    private int getVoiceNum() {
        // Reads the stored style index, which uses the key "voiceNum".
        return (SystemParams.getInstance()).getInt("voiceNum", 0);
    }

    /**
     * Returns the height of the top bar, or 96 if the bar has not been found yet; the focus and
     * capture calls use it as the offset between the preview and the screen.
     */
    public int getCamearTopHeight() {
        int statusBarHeight = 96;
        if (rlCameraTop != null) {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statusBarHeight = rlCameraTop.getHeight();
        }
        return statusBarHeight;
    }

    private int getCurrentindex() {
        // Falls back to 100 times the number of views in mImageViews when no "currentIndex" has
        // been stored.
        return (SystemParams.getInstance()).getInt("currentIndex", mImageViews.size() * 100);
    }

    private void getCarmeraImageView() {
        mImageViews = new ArrayList<>();
        // Adds one ImageView per drawable, so the flipper child index equals the drawable's index
        // in the array.
        for (int i = 0; i < btnCameraBtn.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(btnCameraBtn.getDrawable(i));
            viewFlipper.addView(imageView);
        }
    }


    /**
     * 初始化surfaceView
     */
    private void initSurfaceView() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        surfaceView = (SurfaceView) findViewById(R.id.sv_carame_surface);
        // A new CameraCallback replaces the one whose camera onPause destroyed.
        mCallback = new CameraCallback(this, surfaceView, rlCarame, mDisplay);
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focuses on the point where the finger is lifted, only on the rear camera and
                // only when no capture is running; returning true consumes all touch events on the
                // preview.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isFrontCamera && CameraCallback.isTackPictrue && isSavePhoto) {
                        mCallback.autoFocus(foucsImage, event, null, getCamearTopHeight());
                    }
                }
                return true;
            }
        });
        // The switch-lens button is made visible here only when the device reports more than one
        // camera.
        if (mCallback != null && mCallback.getNumberOfCameras()>1){
            switchLens.setVisibility(View.VISIBLE);
        }
        if (mCallback != null) {
            // Any exception from the hardware check counts as false, and a false result makes the
            // flash button visible.
            boolean enabled = false;
            try {
                enabled = mCallback.checkCameraHardware(this);
            } catch (Exception e) {
            }
            if (!enabled) {
                btnFlashlight.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_carame_pictrues:
                // Closes the camera screen without taking a photo.
                finish();
                break;
            case R.id.tv_my_album_camera:
                // Opens the album picker and closes this screen.
                startActivityByClass(MultiImageSelectorActivity.class);
                finish();
                break;
            case R.id.btn_camera_switch_changelens:
                // The lens may only be switched while a camera is open and no capture is in
                // progress.
                if (mCallback.getCamera() != null && CameraCallback.isTackPictrue && saved) {
                    isFrontCamera = !isFrontCamera;
                    // While the front camera is active, the flash button is shown as off and
                    // disabled, and the focus marker is hidden.
                    if (isFrontCamera) {
                        mCallback.SetFlashMode(FLASH_MODE_ON);
                        btnFlashlight.setImageResource(R.drawable.bg_flashlight_close_selected);
                        btnFlashlight.setEnabled(false);
                        foucsImage.setVisibility(View.GONE);
                    } else {
                        // Back on the rear camera, the last chosen flash mode and its icon are
                        // restored.
                        mCallback.SetFlashMode(saveFlashMode);
                        btnFlashlight.setEnabled(true);
                        btnFlashlight.setVisibility(View.VISIBLE);
                        switch (saveFlashMode) {
                            case FLASH_MODE_AUTO:
                                btnFlashlight.setImageResource(R.drawable.bg_flashlight_auto_selected);
                                break;
                            case FLASH_MODE_OFF:
                                btnFlashlight.setImageResource(R.drawable.bg_flashlight_close_selected);
                                break;
                            case FLASH_MODE_ON:
                                btnFlashlight.setImageResource(R.drawable.bg_flashlight_open_selected);
                                break;
                        }
                    }
                    mCallback.switchCamera(surfaceView,isFrontCamera);
                }
                break;
            case R.id.btn_carame_flashlight:
                if (mCallback.getCamera() != null) {
                    // Each press moves to the next of the three modes, and saveFlashMode records
                    // it for lens switches.
                    mFlashMode = (mFlashMode + 1) % 3;
                    switch (mFlashMode) {
                        case FLASH_MODE_AUTO:
                            saveFlashMode = FLASH_MODE_AUTO;
                            btnFlashlight.setImageResource(R.drawable.bg_flashlight_auto_selected);
                            break;
                        case FLASH_MODE_OFF:
                            saveFlashMode = FLASH_MODE_OFF;
                            btnFlashlight.setImageResource(R.drawable.bg_flashlight_close_selected);
                            break;
                        case FLASH_MODE_ON:
                            saveFlashMode = FLASH_MODE_ON;
                            btnFlashlight.setImageResource(R.drawable.bg_flashlight_open_selected);
                            break;
                    }
                    mCallback.SetFlashMode(mFlashMode);
                }
                break;
            case R.id.btn_carame_voice:
                final VoiceSelectGricViewDialog dialog = new VoiceSelectGricViewDialog(
                        this);
                // Shows the sound picker dialog filling the whole window.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.btn_carame_style_left:
                viewFlipper.setInAnimation(CameraActivity.this, R.anim.in_leftright);
                viewFlipper.setOutAnimation(CameraActivity.this, R.anim.out_leftright);
                // ViewFlipper wraps around, so moving back from the first style lands on the last.
                viewFlipper.showPrevious();
                staticStyleNum = viewFlipper.getDisplayedChild();
                setCloseVoicePic(staticStyleNum);
                // Stores the new style index so that a later visit starts on it.
                SystemParams.getInstance().setInt("voiceNum", staticStyleNum);
                break;
            case R.id.btn_camera_take_btn:
                // The album link stays disabled for the rest of this capture.
                tvMyAlbum.setEnabled(false);
                // saved acts as a one-shot guard. It stays false until mHandler resets it, or until
                // the capture thread finds it cannot capture, so repeated taps start only one
                // capture thread.
                if (saved) {
                    saved = false;
                    // Re-reads the stored index, which with no value set uses SystemParams' own
                    // default.
                    staticStyleNum = SystemParams.getInstance().getInt("voiceNum");
                    if (staticStyleNum != 7)
                        soundPool.play(spMap.get(staticStyleNum), 1, 1, 1, 0, 1);
                    if (CameraCallback.isTackPictrue) {
                        // Focus is requested first, and the thread below waits 500 ms before
                        // capturing.
                        mCallback.autoFocus(foucsImage, null, surfaceView, getCamearTopHeight());
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The capture is skipped if another path has already claimed it or if
                            // the camera is closed; in that case saved is reset so that a new tap
                            // works.
                            if (CameraCallback.isTackPictrue) {
                                if (mCallback.getCamera() != null) {
                                    CameraCallback.isTackPictrue = false;
                                    isSavePhoto = false;
                                    // Called from the background thread; the result arrives later
                                    // through mHandler.
                                    mCallback.takePicture(mHandler, getCamearTopHeight(), CameraActivity.this, indexPhoto);
                                    return;
                                }
                            }
                            saved = true;
                        }
                    }).start();

                }
                break;
            case R.id.btn_carame_style_right:
                viewFlipper.setInAnimation(CameraActivity.this, R.anim.in_rightleft);
                viewFlipper.setOutAnimation(CameraActivity.this, R.anim.out_rightleft);
                viewFlipper.showNext();
                // The displayed child index after the move becomes the new style index.
                staticStyleNum = viewFlipper.getDisplayedChild();
                setCloseVoicePic(staticStyleNum);
                SystemParams.getInstance().setInt("voiceNum", staticStyleNum);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_camera_take_btn) {
            // Touches only count after a long press has set isPress; a plain tap is handled in
            // onClick.
            if (isPress) {
                if (CameraCallback.isTackPictrue && saved) {
                    // While the finger is held, each touch event moves the focus to the finger's
                    // position.
                    mCallback.autoFocus(foucsImage, event, surfaceView, getCamearTopHeight());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The y value is measured from the top of the button, so a negative value
                    // means the finger was lifted above it, which cancels the photo.
                    int y = (int) (event.getY());
                    if (y < 0) {
                        soundPool.stop(voiceNum);
                        isPress = false;
                        // Cancelling clears the capture flags; saved keeps its current value.
                        CameraCallback.isTackPictrue = true;
                    } else {
                        if (voiceNum >= 0) {
                            soundPool.stop(voiceNum);
                            // If the tap path in onClick has not already claimed the capture, this
                            // path claims it here and captures after the same 500 ms delay.
                            // Otherwise, if no capture is in progress, it calls takePicture
                            // directly on the UI thread.
                            if (saved) {
                                saved = false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (mCallback.getCamera() != null) {
                                            CameraCallback.isTackPictrue = false;
                                            isSavePhoto = false;
                                            mCallback.takePicture(mHandler, getCamearTopHeight(), CameraActivity.this, indexPhoto);
                                            return;
                                        }
                                        saved = true;
                                    }
                                }).start();
                            } else {
                                if (mCallback.getCamera() != null && CameraCallback.isTackPictrue) {
                                    CameraCallback.isTackPictrue = false;
                                    isSavePhoto = false;
                                    mCallback.takePicture(mHandler, getCamearTopHeight(), this, indexPhoto);

                                }
                            }
                        }
                    }
                }
            }
        }
        // Returning false leaves the button's own press handling in place, and that handling is
        // what delivers onLongClick.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.btn_camera_take_btn) {
            if (!isPress) {
                // Only the first long press counts until the capture finishes or is cancelled.
                isPress = true;
                // The centred toast tells the user that sliding up cancels the photo.
                Toast toast = Toast.makeText(this, "往上移动可取消拍照", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 100);
                toast.show();
                // Loop count -1 repeats the clip until it is stopped; the returned stream id is
                // kept so that onTouch and mHandler can stop it.
                voiceNum = soundPool.play(spMap.get(staticStyleNum), 1, 1, 1, -1, 1);
            }
        }
        // Returning true consumes the long press, so onClick does not also fire when the finger is
        // lifted.
        return isPress;
    }

    /**
     * 语音效果
     */

    public void setVoicePlay(int i) {
        // Plays clip i once; i must be one of spMap's keys, 0 to 7.
        soundPool.play(spMap.get(i), 1, 1, 1, 0, 1);
    }

    /**
     * Listed as a page-change listener, but it reacts to no page events.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    public void setVoiceAndCurrentIndex() {
        // Reloads the style index from settings without changing the flipper or the sound icon.
        staticStyleNum = getVoiceNum();
    }

    /**
     * Selects a style: it moves the flipper to that page, updates the sound icon and stores the
     * index.
     */
    public void setVoiceAndCurrentIndex(int position) {
        staticStyleNum = position;
        viewFlipper.setDisplayedChild(position);
        setCloseVoicePic(position);
        SystemParams.getInstance().setInt("voiceNum", staticStyleNum);

    }

    private void setCloseVoicePic(int position) {
        // The last page shows the closed sound icon; with eight pages that is index 7, the clip
        // the tap path does not play.
        if (position == viewFlipper.getChildCount() - 1) {
            btnVoice.setImageDrawable(getResources().getDrawable(R.drawable.bg_voice_close_selected));
        } else {
            btnVoice.setImageDrawable(getResources().getDrawable(R.drawable.bg_voice_open_selected));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the preview rotation to 0° in landscape and 90° otherwise. Nothing is done if
        // getCamera() is null, which is the case after onPause.
        if (mCallback == null || mCallback.getCamera() == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCallback.getCamera().setDisplayOrientation(0);
        } else {
            mCallback.getCamera().setDisplayOrientation(90);
        }
    }

    @Override
    public int getRequestedOrientation() {
        // Both orientation methods only pass through to the base class.
        return super.getRequestedOrientation();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int requst = requestedOrientation;
        switch (requestedOrientation) {
            default:
                super.setRequestedOrientation(requst);
        }
    }

    /**
     * Always stores the path, but replaces the stored bitmap only when the new one is non-null.
     */
    public void setImageBitmap(Bitmap bitmap, String animationBitmapPath) {
        this.animationBitmapPath = animationBitmapPath;
        if (bitmap != null) {
            this.animationBitmap = bitmap;
        }
    }

    public void getIsSilence() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only volume matters, not the maximum: a current music volume of 2 or less shows the
        // dialog, and 3 does not.
        if (currentVolume <= 2) {
            Settingdialog.Builder dMydialog = new Settingdialog.Builder(this);
            dMydialog.setTitle("温馨提示").setSpaceLine(true)
                    .setContent("您的手机当前音量过小，赶快增加音量来召唤您的小宠物吧").setNegativeButton(
                    "好的",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            // The single button only closes the dialog.
            dMydialog.Create().show();
        }
    }

    /**
     * Builds a full-width popup with use, retake and cancel buttons for the photo at filePath.
     */
    private void initPhotoPop(final String filePath) {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.camera_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup_camera);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Every way of closing the popup restarts the preview and enables the album link again.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCallback.startPreview();
                tvMyAlbum.setEnabled(true);
            }
        });
        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.parent_camera);
        Button bt1 = (Button) view.findViewById(R.id.item_use_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_retake_camera);
        Button bt3 = (Button) view.findViewById(R.id.item_cancel_camera);
        // A tap on the popup's background closes it.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the photo: adds it to the media store and routes it the same way mHandler
                // does.
                MediaScannerConnection.scanFile(CameraActivity.this, new String[]{filePath}, null, null);
                gotoBeautifyActivity(filePath);
                finish();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake and cancel both restart the preview and close the popup, and closing it
                // restarts the preview once more through the dismiss listener.
                mCallback.startPreview();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.startPreview();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * Pager adapter that shows mImageViews over 1000 positions by cycling through them with
     * modulo; for example, with 8 views position 205 shows view 205 % 8 = 5.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ImageViews themselves, since instantiateItem returns the view it adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews.get(position % mImageViews.size()));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews.get(position % mImageViews.size()), 0);
            return mImageViews.get(position % mImageViews.size());
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {

            // Makes the pager rebuild every page whenever the data is reported as changed.
            return POSITION_NONE;
        }
    }

}
