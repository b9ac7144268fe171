/*
 * Runs a camera preview on a SurfaceView and takes square photos from it. The constructor
 * registers this object with the surface holder, so surface events drive the camera:
 * surfaceCreated opens it, surfaceChanged configures it (fixed 90-degree rotation, flash off, JPEG
 * quality, picture and preview sizes) and starts the preview, and surfaceDestroyed releases it.
 * The static isTackPictrue flag is shared state: it is false while a capture runs, and during that
 * time reconfiguration, flash changes, switching and release are all skipped. takePicture decodes
 * the JPEG, rotates it, scales it and crops it to a square as wide as the camera container, writes
 * it to a temp file and reports to the caller's handler. autoFocus shows an animated focus
 * indicator, which the handler hides 1.5 s after focus completes.
 */
package com.selvomex.bbcommunity.ui.activitys.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.utils.FileUtils;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照类
 */
@SuppressLint("NewApi")
public class CameraCallback implements SurfaceHolder.Callback {
    /**
     * Assigned by openCamera, switchCamera or getMaxZoom and set to null by destroyCamera; most
     * callers check it for null before use.
     */
    private Camera mCamera; // Android视频摄像头
    private Camera.Parameters mParameters;
    /**
     * Static, so every instance shares it. It is false from the start of takePicture until the
     * picture callback's finally block runs, or until takePicture throws. While it is false,
     * surfaceChanged, destroyCamera, setPictureSize, SetFlashMode and switchCamera do nothing.
     */
    public static boolean isTackPictrue = true;
    private static final int CAMERA_FACING_BACK = 0;//后置拍照摄像头
    private static final int CAMERA_FACING_FRONT = 1;//前置拍照摄像头
    private final int FLASH_MODE_AUTO = 0;
    private final int FLASH_MODE_OFF = 1;
    private final int FLASH_MODE_ON = 2;
    /**
     * Set by switchCamera; takePicture uses it to pick the rotation sign, -90 for front and 90 for
     * back.
     */
    private boolean isFrontCamera;
    private boolean isShowFrame;
    /**
     * Message code that the focus thread posts to the handler so the focus indicator gets hidden.
     */
    private final int SEND_IMAAGE_CHANGE = 291;
    /**
     * Chosen preview width; takePicture passes it to zoomImage as the height argument.
     */
    private int previewWidth = 0;// 预览宽
    private int previewHeight = 0;// 预览高
    /**
     * Changed only by switchCamera; openCamera calls Camera.open() without an id and does not read
     * this.
     */
    private int cameraId = CAMERA_FACING_FRONT;
    /**
     * Blocks overlapping autoFocus requests; the focus callback clears it.
     */
    private boolean currentFocus = false;//当前是否聚焦
    /**
     * Re-entrancy guard for startPreview's single retry.
     */
    private boolean isRestartingPreview = false;

    private BasicActivity activity;
    private SurfaceView surfaceView;
    private SurfaceHolder mHolder; // Surface管理类
    private File takePictureDir;

    /**
     * Picture size chosen by setPictureSize and applied to the camera parameters.
     */
    int pictureWidth = 0;
    int pictureHeight = 0;

    private RelativeLayout rlCarame;
    /**
     * Remembers the last focus indicator so the handler can hide it later.
     */
    private ImageView imageView1;

    /**
     * The display argument is not stored. Nothing is opened here; the camera lifecycle starts when
     * the holder reports surface events to this callback.
     */
    public CameraCallback(BasicActivity activity, SurfaceView surfaceView, RelativeLayout rlCarame, Display display) {
        super();
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.rlCarame = rlCarame;
        mHolder = surfaceView.getHolder(); // 得到Surface管理类
        mHolder.addCallback(this); // 给Surface添加Callback方法，这样才能在surface创建时，做相应处理
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only opens the camera and attaches the surface; parameters and preview wait for
        // surfaceChanged.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // While a capture is in progress, a surface change leaves the camera untouched.
        if (isTackPictrue) {
            // openCamera swallows its errors, so a camera that failed to open in surfaceCreated
            // gets one more attempt here; if it is still null, nothing is configured.
            if (mCamera == null) {
                openCamera();
                if (mCamera == null) {
                    return;
                }
            }
            setParameters();
        }

    }

    /**
     * Camera.open() with no argument opens the first back-facing camera. Any exception, including
     * one from setPreviewDisplay, is handed to destroyCamera for cleanup and then logged.
     */
    public void openCamera() {
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            if (null != mCamera) {
                mCamera.setPreviewDisplay(mHolder); // 设置Surface用于显示摄像头的实时图像
            }

        } catch (Exception exception) {
            destroyCamera();
            exception.printStackTrace();
        }
    }

    private void setParameters() {
        try {
            // Steps in order: stop the preview, set the rotation, turn the flash off, set JPEG
            // quality 85, choose sizes, then commit everything in one setParameters call.
            mCamera.stopPreview();
            //设置竖屏横屏
            setDisplayOrientation(mCamera);

            mParameters = mCamera.getParameters();

            mParameters.getSupportedPreviewSizes();
            //关闭闪光灯
            if (checkCameraHardware(activity)) {
                // Only set on devices that report the camera-flash feature.
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            // Raw string key in the parameter map, alongside the typed setters.
            mParameters.set("jpeg-quality", 85);
            mParameters.setPictureFormat(PixelFormat.JPEG);//照片格式为jpeg 默认，不设置的话，其实也是ImageFormat.JPEG
            setPictureSize(mParameters);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the preview is restarted even when configuration threw; a
        // failed start may re-enter this method once through startPreview's retry.
        startPreview();
    }

    /**
     * On failure it reopens and reconfigures once, and setParameters calls back into here; a
     * failure during that retry is only logged.
     */
    public void startPreview() {
        try {
        	mCamera.startPreview();//开始预览
        } catch (Exception e) {
            if (isRestartingPreview) {
                e.printStackTrace();
                return;
            }
            isRestartingPreview = true;
            try {
                openCamera();
                setParameters();
            } finally {
                // The finally block resets the guard, so a later, separate failure gets its own
                // retry.
                isRestartingPreview = false;
            }
        } 
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyCamera();
    }

    public void destroyCamera() {
        // Only releases when no capture is running. It also unregisters from the holder, so this
        // instance receives no further surface events, including after switchCamera.
        if (mCamera != null && isTackPictrue) {
             mHolder.removeCallback(this);
            // Clears the preview callback before stopping and releasing the camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Calls Camera.setDisplayOrientation(90) by reflection on the given camera, always 90 whatever
     * the display rotation or camera facing. getMethod throws rather than returning null, so
     * lookup and invoke failures only reach the log.
     */
    private void setDisplayOrientation(Camera camera) {
        Method downPolymorphic;
        try {
            downPolymorphic = Camera.class.getMethod("setDisplayOrientation",
                    new Class[]{int.class});
            if (downPolymorphic != null)
            	downPolymorphic.invoke(camera, new Object[]{90});//让相机旋转90度
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static int getPreviewDegree(Activity activity) {
        // Maps display rotation to degrees: ROTATION_0 gives 90, 90 gives 0, 180 gives 270, 270
        // gives 180; any other value leaves 0.
        int degree = 0;
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    public Camera open(int camerId) {
        Method downPolymorphic;
        Camera camera = null;
        try {
            // Reflective call to the static Camera.open(int); invoke ignores the receiver for a
            // static method, so passing mCamera has no effect. Returns null if the lookup or the
            // open fails.
            downPolymorphic = Camera.class.getMethod("open",
                    new Class[]{int.class});
            if (downPolymorphic != null)
                camera = (Camera) downPolymorphic.invoke(mCamera,
                        new Object[]{camerId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    public boolean checkCameraHardware(Context context) {
        // True only when the package manager reports FEATURE_CAMERA_FLASH.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            // 这台设备有闪光灯
            return true;
        } else {
            // 这台设备没有闪光灯
            return false;
        }
    }

    /**
     * Returns the list value closest in absolute difference to the target; ties keep the earlier
     * value because the comparison is strict. Example: [480, 720, 1080] with target 1000 gives
     * differences 520, 280 and 80, so the result is 1080. When ValidateHelper treats the list as
     * empty, the target itself is returned.
     */
    private int searchNum(List<Integer> pzarrList, int screeWidth) {
        if (!ValidateHelper.isEmptyCollection(pzarrList)) {
            YLog.I("djl", "要匹配的照片或预览大小列表为0");
            int diffNum = Math.abs(pzarrList.get(0) - screeWidth);
            int result = pzarrList.get(0);
            for (Integer pz : pzarrList) {
                int pdiff = Math.abs(pz - screeWidth);
                if (pdiff < diffNum) {
                    diffNum = pdiff;
                    result = pz;
                }
            }
            return result;
        }
        return screeWidth;
    }

    //设置照片大小和预览大小
    private void setPictureSize(Camera.Parameters myparam) {
        // Chooses the picture size whose height is nearest the surface width, then a preview size
        // with exactly the same aspect ratio whose height is nearest that width. Heights are
        // matched against width, which fits the fixed 90-degree preview rotation.
        if (!isTackPictrue)
            return;
        List<Size> previewSizes = myparam.getSupportedPreviewSizes();
        List<Size> pictureSizes = myparam.getSupportedPictureSizes();
        if (previewSizes == null || pictureSizes == null)
            return;

        // Candidate heights of every supported picture size, in the order the camera reports them.
        List<Integer> pzarrList = new ArrayList<Integer>();
        for (int j = 0; j < pictureSizes.size(); j++) {
            pzarrList.add(pictureSizes.get(j).height);
        }
        int r = searchNum(pzarrList, getSurfaceViewWhitd());         //寻找相近的数字
        Size picS = null;
        Size preS = null;

        // Each picture size whose height equals r is tried in turn; only preview sizes with an
        // identical width-to-height ratio qualify for it.
        for (int k = 0; k < pictureSizes.size(); k++) {
            Size pz = pictureSizes.get(k);
            if (pz.height == r) {
                picS = pz;
                double sc = (double) pz.width / (double) pz.height;

                List<Size> tlist = new ArrayList<Size>();
                for (int i = 0; i < previewSizes.size(); i++) {
                    Size ps = previewSizes.get(i);
                    double tmpsc = (double) ps.width / (double) ps.height;
                    // Exact double comparison: division rounds correctly, so equal ratios give
                    // identical doubles. For example, 1920/1080 and 1280/720 both produce the same
                    // nearest value to 16/9 and match.
                    if (tmpsc == sc) {
                        tlist.add(ps);
                    }
                }

                List<Integer> psarrList = new ArrayList<Integer>();
                for (int t = 0; t < tlist.size(); t++) {
                    psarrList.add(tlist.get(t).height);
                }
                // If no preview shares the ratio, searchNum returns the surface width itself,
                // which matches no entry in the empty list, so preS stays null.
                int r2 = searchNum(psarrList, getSurfaceViewWhitd());
                // No break here, so when several same-ratio previews share height r2, the last one
                // wins.
                for (int j = 0; j < tlist.size(); j++) {
                    Size ps2 = tlist.get(j);
                    if (ps2.height == r2) {
                        preS = ps2;
                    }
                }

                // The first picture size that has a matching preview ends the search; picS holds
                // that picture size.
                if (preS != null)
                    break;
                else {
                    for (int jj = 0; jj < pzarrList.size(); jj++) {
                        if (pzarrList.get(jj) == r) {
                            pzarrList.remove(jj);
                            pzarrList.set(jj, -1);
                        }
                    }

                }

            }

        }
        // Fallback: the preview height nearest the surface width regardless of aspect ratio,
        // taking the first size with that height.
        if (preS == null) {
            List<Integer> allPreviewList = new ArrayList<Integer>();
            for (Size ps : previewSizes) {
                allPreviewList.add(ps.height);
            }
            int r3 = searchNum(allPreviewList, getSurfaceViewWhitd());
            for (Size ps : previewSizes) {
                if (ps.height == r3) {
                    preS = ps;
                    break;
                }
            }
        }
        previewWidth = preS.width;
        previewHeight = preS.height;
        pictureWidth = picS.width;
        pictureHeight = picS.height;
        myparam.setPreviewSize(previewWidth, previewHeight);
        myparam.setPictureSize(pictureWidth, pictureHeight);

        // The surface height becomes its width times previewWidth/previewHeight, because the
        // landscape preview is shown rotated. Example: a 1080-wide surface with a 1920x1080
        // preview gets height 1920. These are FrameLayout params, so the surface's parent is
        // expected to be a FrameLayout.
        int ssh = (int) ((surfaceView.getWidth()) * ((double) previewWidth / (double) previewHeight));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ssh);
        surfaceView.setLayoutParams(layoutParams);
    }

    public Camera getCamera() {
        if (mCamera != null)
            return mCamera;
        else
            return null;
    }

    /**
     * Returns false when no camera is open; otherwise it reads fresh parameters on every call.
     */
    public boolean isSupportedZoom() {
        boolean isSupported = false;
        Camera camera;
        if (mCamera != null) {
            camera = mCamera;
            Camera.Parameters parameters = camera.getParameters();
            isSupported = parameters.isZoomSupported();
        }
        return isSupported;
    }


    /**
     * Reflective call to the static Camera.getNumberOfCameras; returns 0 if it fails.
     */
    public int getNumberOfCameras() {
        int numCameras = 0;
        Method downPolymorphic;
        try {
            downPolymorphic = Camera.class.getMethod("getNumberOfCameras",
                    null);
            if (downPolymorphic != null) {
                Object obj = downPolymorphic.invoke(mCamera, null);
                numCameras = (Integer) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numCameras;
    }

    public int getMaxZoom() {
        // Opens and stores the default camera when none is open, without attaching the preview
        // surface.
        if (mCamera == null)
            mCamera = Camera.open();
        Camera.Parameters parameters = mCamera.getParameters();
        return parameters.getMaxZoom();
    }

    public synchronized void autoFocus(final ImageView imageView, MotionEvent event,
                                       final SurfaceView surfaceView, final int titleHeight) {
        // Synchronized entry point. It returns at once while a focus is pending or isShowFrame is
        // set.
        if (isShowFrame || currentFocus)
            return;
        currentFocus = true;
        imageView1 = imageView;
        Bitmap bgimage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.foucs_big_white);
        imageView.setImageBitmap(bgimage);
        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(bgimage.getWidth(), bgimage.getHeight());
        if (null != event) {
            int imageWidth = (int) event.getX();
            int imageHeight = (int) event.getY() - titleHeight;

            // With a touch and no surfaceView, the indicator is centred on the touch point shifted
            // up by titleHeight. Example: touch (300, 500), title 100 and a 120x120 bitmap give
            // left 240 and top 340. With a surfaceView it is centred in rlCarame; with neither,
            // both margins stay 0.
            if (null == surfaceView) {
                fl.leftMargin = imageWidth - bgimage.getWidth() / 2;
                fl.topMargin = imageHeight - bgimage.getHeight() / 2;
            } else {
                fl.leftMargin = rlCarame.getWidth() / 2 - bgimage.getWidth() / 2;
                fl.topMargin = rlCarame.getHeight() / 2 - bgimage.getHeight() / 2;
            }
        } else if (null != surfaceView) {
            fl.leftMargin = rlCarame.getWidth() / 2 - bgimage.getWidth() / 2;
            fl.topMargin = rlCarame.getHeight() / 2 - bgimage.getHeight() / 2;

        }
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks from 1.5x to 1x about the view's centre over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        imageView.setVisibility(View.VISIBLE);
        imageView.setLayoutParams(fl);
        imageView.startAnimation(scaleAnimation);
        if (null != mCamera) {
            // When focusing finishes, the callback shows the green image, schedules a hide after
            // 1.5 s and clears currentFocus.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean sucess, Camera camera) {
                    imageView.clearAnimation();
                    if (sucess) {
                        Bitmap bgimage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.foucs_big_green);
                        imageView.setImageBitmap(bgimage);
                    } else {
                        Bitmap bgimage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.foucs_big_green);
                        imageView.setImageBitmap(bgimage);
                    }
                    // The background thread sleeps and then posts to the handler, so the hide
                    // itself runs on the handler's thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                handler.sendEmptyMessage(SEND_IMAAGE_CHANGE);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // Cleared right away rather than after the hide, so a new focus can start
                    // while the indicator is still visible.
                    currentFocus = false;
                }
            });
        }


    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this instance. It
     * hides imageView1 only if the indicator is still visible.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SEND_IMAAGE_CHANGE) {
                if (imageView1.getVisibility() == View.VISIBLE)
                    imageView1.setVisibility(View.GONE);
            }
        }


    };

    /**
     * Maps 0, 1 and 2 to auto, off and on; any other value leaves mParameters unchanged but still
     * re-applies it and restarts the preview. mParameters is only assigned in setParameters, so
     * that must have run first.
     */
    public void SetFlashMode(int flashMode) {
        if (isTackPictrue) {
            switch (flashMode) {
                case FLASH_MODE_AUTO:
                    // 设置每一个照片的闪光模式
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case FLASH_MODE_OFF:
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                case FLASH_MODE_ON:
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                default:
                    break;
            }
            try {
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPreview();
        }
    }


    public void switchCamera(SurfaceView surfaceView, boolean isFront) {
        if (isTackPictrue) {
            // destroyCamera also detaches this callback from the holder. If the reflective open
            // fails, mCamera stays null and the method returns.
            destroyCamera();
            isFrontCamera = isFront;
            // Front maps to id 1 and back to id 0; the ids are not checked against CameraInfo.
            cameraId = isFront ? CAMERA_FACING_FRONT
                    : CAMERA_FACING_BACK;
            mCamera = open(cameraId);
            if (mCamera == null) {
                return;
            }
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            setParameters();
        }

    }


    public int getSurfaceViewWhitd() {
        // Returns 0 when there is no surface view or before layout; setPictureSize uses this value
        // as the matching target.
        return surfaceView != null ? surfaceView.getWidth() : 0;
    }


    public int getSurfaceViewHeight() {
        return surfaceView != null ? surfaceView.getHeight() : 0;
    }


    //传递进来当前界面handler、标题栏高度、CameraActivity和图片序号
    public void takePicture(final Handler mhandler, final int titleHeight, final CameraActivity cameraActivity, final int showTag) {
        // Cleared before the null check and restored if there is no camera. Otherwise it stays
        // false until the JPEG callback's finally block or the RuntimeException handler runs.
        isTackPictrue = false;
        if (null == mCamera) {
            isTackPictrue = true;
            return;
        }
        // The lock on Camera.class only covers issuing takePicture; the callback runs later,
        // outside it.
        synchronized(Camera.class){
        try {
        mCamera.takePicture(myShutterCallback, null,
                new Camera.PictureCallback() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onPictureTaken(final byte[] data, Camera camera) {
                        FileOutputStream b = null;
                        try {
                            takePictureDir = FileUtils.getCameraTempFile(activity, showTag);
                            // The image is decoded, rotated by ±90, scaled to the screen width,
                            // and then a square as wide as rlCarame is cut starting y pixels down.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Matrix matrix1 = new Matrix();
                            DisplayMetrics metric = getmetric();
                            if (isFrontCamera) {
                                matrix1.preRotate(-90);
                            } else
                                matrix1.preRotate(90);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
                            // cs is screen width divided by the rotated width, the same factor
                            // zoomImage then applies; y is titleHeight scaled by it. Example:
                            // screen 1080 and a 2160-wide bitmap give cs 0.5, so a title height of
                            // 100 gives y 50.
                            float cs = (float) metric.widthPixels / (float) bitmap.getWidth();

                            bitmap = zoomImage(bitmap, metric.widthPixels, previewWidth);
                            int y = (int) (cs * titleHeight);
                            YLog.D("titleHeight" + titleHeight);
                            // If the square plus the offset is taller than the image, the image is
                            // enlarged evenly until its height equals rlCarame width plus y.
                            // Example: a 1080 width with y 50 against height 1000 gives a scale of
                            // 1.13.
                            if (rlCarame.getWidth() + y > bitmap.getHeight()) {
                                float width = bitmap.getWidth();        // 源图宽度
                                float height = bitmap.getHeight();      // 源图高度

                                float tsc = (float) (rlCarame.getWidth() + y) / (float) bitmap.getHeight();

                                Matrix matrix2 = new Matrix();
                                matrix2.postScale(tsc, tsc); //长和宽放大缩小的比例
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
                                        (int) height, matrix2, true);

                            }
                            // Centres the square horizontally and starts it at row y.
                            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - rlCarame.getWidth()) / 2, y, rlCarame.getWidth(), rlCarame.getWidth());
                            b = new FileOutputStream(takePictureDir);
                            // Written at quality 100, independent of the jpeg-quality parameter.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b)) {
                                cameraActivity.setImageBitmap(bitmap, takePictureDir.getAbsolutePath());
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                // The file path travels in the message bundle under "path";
                                // message code CameraActivity.MESSAGE_SVAE_FAILURE means JPEG
                                // compression failed.
                                if (ValidateHelper.isNotEmptyString(takePictureDir.getAbsolutePath())) {
                                    bundle.putString("path", takePictureDir.getAbsolutePath());
                                    message.setData(bundle);
                                }
                                // The message's what field is left at its default 0.
                                mhandler.sendMessage(message);
                            } else {
                                cameraActivity.setImageBitmap(bitmap, takePictureDir.getAbsolutePath());
                                mhandler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
                            }

                        } catch (Exception e) {
                            // Any processing error restarts the preview and reports
                            // MESSAGE_SVAE_FAILURE.
                            startPreview();
                            e.printStackTrace();
                            mhandler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
                        } finally {
                            // Always restores the flag, so a failed capture does not block later
                            // camera operations.
                            isTackPictrue = true;
                            if (b != null) {
                                try {
                                    b.close();
                                } catch (IOException ex) {

                                }
                            }
                        }
                    }
                });
        } catch (RuntimeException e) {
            // takePicture can throw RuntimeException, for example when no preview is running; the
            // flag is restored and the failure is reported.
            isTackPictrue = true;
            e.printStackTrace();
            mhandler.sendEmptyMessage(CameraActivity.MESSAGE_SVAE_FAILURE);
        }
        }
    }

    /**
     * 设置相机展示角度
     */
    private void setDisplayOrientation() {
        // Orientation from camera 0's info and the display rotation; the front-facing case is
        // mirrored. Example: a back sensor at 90 with ROTATION_0 gives 90. A front sensor at 270
        // gives (270 + 0) % 360 = 270, and then (360 - 270) % 360 = 90.
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        YLog.I("djl", "setDisplayOrientation " + rotation);
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
    }

    // 对外提供一个接口来缩放图片
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Scales evenly by newWidth/width; newHeight does not affect the result. Example: a
        // 2160x3840 image with newWidth 1080 becomes 1080x1920.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽度缩放率
        float scaleWidth = ((float) newWidth) / width;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;

    }

    public int getBitmapY(int headerHeight, int privewHeght) {
        DisplayMetrics metric = getmetric();
        // Uses integer division, so the ratio is truncated before the multiply. Example: 3840/1920
        // gives 2, and a header of 100 then gives 200.
        return (privewHeght / metric.heightPixels) * headerHeight;
    }

    public DisplayMetrics getmetric( ) {
        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a new DisplayMetrics from the default display on every call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * No-op shutter callback that takePicture passes to the camera.
     */
    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {

        }
    };
    Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };
    Camera.PictureCallback myJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

}
