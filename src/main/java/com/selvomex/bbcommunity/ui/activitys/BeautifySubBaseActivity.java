/*
 * Holds the intent extra keys "imagePath" and "imageIndex", the same strings the editors read,
 * plus fields for a temp output file, image URIs and path, a decode size limit and a minimum
 * scale.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class BeautifySubBaseActivity extends Activity {

    public static final String PATH = "imagePath";
    public static final String PATH_INDEX = "imageIndex";
    public File mFileTemp;
    private final int IMAGE_MAX_SIZE = 1024; // 解码图片的最大尺寸
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG; // 保存图片格式
    public Uri mSaveUri = null;                  //保存的URI
    public Uri mImageUri = null;//加载图片URI
    public String mImagePath; // 处理图片的路径

    public float minScale = 1.f;
}
