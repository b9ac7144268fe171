/*
 * Displays the image from the "imagePath" extra, turns it a quarter turn clockwise on each tap of
 * the rotate button, and on confirm writes the current bitmap as a JPEG to a temp file named by
 * index. The decoded bitmap in resouce is the only image state: rotate replaces it, and saveOutput
 * writes it and then recycles it, so a save must be its last use. The saved path goes back in the
 * "imagePath" extra under result code BeautifyActivity.ROTATE. Cancel finishes without setting a
 * result.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.utils.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows one image, rotates it 90 degrees per tap and saves the result as JPEG, returning its path
 * with result code BeautifyActivity.ROTATE.
 */
public class BeautifyRotateActivity extends Activity {

    /**
     * onCreate prefixes this with the "imageIndex" extra, so index 2 gives
     * "2temp_beautify_rotate.jpg". Each index gets its own file, and saving the same index again
     * overwrites it.
     */
    private String TEMP_PHOTO_FILE_NAME = "temp_beautify_rotate.jpg";
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG; // save
    private File mFileTemp;

    private ImageView mImageView;
    private Bitmap resouce;

    private String imagePath;

    private boolean isRun;
    private boolean isSaveing;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_beautify_rotate);
        imagePath = this.getIntent().getStringExtra("imagePath");
        // onCreate runs once per instance, so the prefix is added only once; a missing extra gives
        // index 0.
        TEMP_PHOTO_FILE_NAME = this.getIntent().getIntExtra("imageIndex", 0)+TEMP_PHOTO_FILE_NAME;
        init();
    }

    private void init() {
        findViewById(R.id.iv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.iv_confirm).setOnClickListener(onClickListener);
        findViewById(R.id.iv_rotate).setOnClickListener(onClickListener);
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        // This is null if the file cannot be decoded; rotate and saveOutput then do nothing.
        resouce = BitmapFactory.decodeFile(imagePath);
        mImageView.setImageBitmap(resouce);
    }

    private void rotate() {
        if(resouce==null||isRun) return;
        isRun = true;
        Matrix m = new Matrix();
        // createBitmap fits the rotated result, so width and height swap, e.g. 800x600 becomes
        // 600x800; four taps bring the image back to where it started.
        m.setRotate(90, (float) resouce.getWidth() / 2, (float) resouce.getHeight() / 2);
        Bitmap rotatBitmap = Bitmap.createBitmap(resouce, 0, 0, resouce.getWidth(), resouce.getHeight(), m, true); // 旋转后的图片
        resouce = rotatBitmap;
        mImageView.setImageBitmap(resouce);
        isRun = false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_cancel:
                    finish();
                    break;

                case R.id.iv_confirm:
                // isSaveing blocks a second save while one is running; it is cleared again after
                // either outcome.
                if(!isSaveing) {
                    isSaveing = true;
                    createTempFile();
                    if (saveOutput()) {
                        Intent inputIntent = new Intent();
                        inputIntent.putExtra("imagePath", mFileTemp.getPath());
                        setResult(BeautifyActivity.ROTATE, inputIntent);
                        finish();
                    }else {
                        ToastUtil.showLongToast("图片裁剪失败!");
                    }
                    isSaveing = false;
                    }
                    break;

                case R.id.iv_rotate:
                    rotate();
                    break;

                default:
                    break;
            }
        }
    };
    private boolean saveOutput() {
        boolean flag = false;
        // Returns false and writes nothing when no bitmap was decoded or no target file was set.
        if (resouce != null&&mFileTemp!=null) {
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mFileTemp.getPath());
                if (outputStream != null) {
                    resouce.compress(mOutputFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                flag = false;
                isSaveing = false;
                // When the file cannot be opened, the bitmap is kept, so the user can confirm
                // again.
                return flag;
            } finally {
                closeSilently(outputStream);
            }
            // The view is cleared before the bitmap is recycled, because a recycled bitmap cannot
            // be drawn; the activity finishes right after.
            mImageView.setImageDrawable(null);
            resouce.recycle();
            flag = true;
        }
        return flag;
    }

    public void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
            isSaveing = false;
        }catch (Throwable throwable) {
            // do nothing
        }
    }

    //创建缓存文件
    private void createTempFile() {
        String state = Environment.getExternalStorageState();
        // Uses the root of external storage while it is mounted, and the app's private files
        // directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }
}
