/*
 * Uploads images to Qiniu storage and reports each result as the configured imgHost plus the
 * stored key. Every upload call builds its own FileRecorder and UploadManager from settings read
 * through ConfigHelper, then calls put with bytes, key and token; the SDK's completion handler
 * maps responseInfo.isOK() to onSuccess or onFailure(null). The batch overload fans out one single
 * upload per model and gathers results in a list shared by its callbacks.
 */
package com.selvomex.bbcommunity.utils;

import android.os.Environment;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YUploadHelper {

	private static final String TAG = "bbcommunity";

	/** Upload settings whose zone is the configured upload host (qiniuUpHost, qiniuUpPort). */
	private static Configuration config(FileRecorder recorder, KeyGenerator keyGen) {
		// The same host value is passed in all four Zone positions.
		String up = ConfigHelper.get("qiniuUpHost");
		return new Configuration.Builder().zone(new Zone(up, up, up, up))
				.upPort(ConfigHelper.getInt("qiniuUpPort")).recorder(recorder, keyGen).build();
	}
	
	public static void uploadToQiniu(String token,List<BitmapModel> bitmapModels,final ResponseArrayListener<Picture> listener){
		uploadToQiniu(token, false, bitmapModels, listener);
	}
	
	public static void uploadToQiniu(String token,boolean addWater,List<BitmapModel> bitmapModels,final ResponseArrayListener<Picture> listener){
		// Shared by every per-item callback; items are appended in completion order, not input
		// order.
		final List<Picture> pictures = new ArrayList<Picture>();
		for(final BitmapModel bm:bitmapModels){
			uploadToQiniu(token,addWater, bm, new ResponseObjectListener<Picture>() {
				@Override
				public void onSuccess(Picture object) {
					// Copying the model's index lets the caller restore input order.
					object.setIndex(bm.getIndex());
					pictures.add(object);
					// With 3 models, the third success fires onSuccess with all 3; after any
					// failure the count never reaches the list size, so onSuccess never fires.
					if(pictures.size() == bitmapModels.size()){
						YLog.D(TAG, "批量上传完成:"+pictures.size());
						listener.onSuccess(pictures);
					}
				}
				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
					// Runs once per failed item, so two failures give two onFailure calls, each
					// with a null error.
					listener.onFailure(null);
				}
			});
		}
	}
	
	public static void uploadToQiniu(String token, BitmapModel bitmapModel, final ResponseObjectListener<Picture> listener) {
		uploadToQiniu(token, false, bitmapModel, listener);
	}
	
	/**
	 * 是否添加水印
	 * @param token
	 * @param addWater
	 * @param bitmapModel
	 * @param listener
	 */
	public static void uploadToQiniu(String token, boolean addWater,BitmapModel bitmapModel, final ResponseObjectListener<Picture> listener) {
		
		FileRecorder fileRecorder = null;
		try {
			// If creating the recorder throws, the exception is printed and null is passed on to
			// config.
			fileRecorder = new FileRecorder(Environment.getExternalStorageDirectory() + "/Photo_selvomex/");
		} catch (IOException e) {
			e.printStackTrace();
		}

		UploadManager uploadManager = new UploadManager(config(fileRecorder, new KeyGenerator() {
			@Override
			public String gen(String prefix, File file) {
				// Record key is the given prefix followed by the file name.
				return prefix + file.getName();
			}
		}));

		if(!addWater){
			// The local file at getUrl() is compressed before conversion to bytes; the key used is
			// getRemoteUrl().
			byte[] res = ImageUtils.Bitmap2Bytes(ImageUtils.compressImageByDime(bitmapModel.getUrl()));
			uploadManager.put(res, bitmapModel.getRemoteUrl(), token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo responseInfo,JSONObject response) {
					YLog.D(TAG, "key:" + key + " responseInfo:"+responseInfo.toString());
					if(listener!=null){
						if (responseInfo.isOK()) {
							Picture pic = new Picture();
							// No separator is added: imgHost "img/" and key "p1.jpg" give
							// "img/p1.jpg".
							pic.setUrl(ConfigHelper.get("imgHost") +key);
							listener.onSuccess(pic);
						} else {
							listener.onFailure(null);
						}
					}
				}
			}, null);
		}
	}

	/**
	 * Scales the in-memory bitmap to width x height, uploads it and returns the URL string rather
	 * than a Picture.
	 */
	public static void uploadBySize(String token,BitmapModel bitmapModel,int width,int height,final ResponseObjectListener<String> listener) {
		FileRecorder fileRecorder = null;
		try {
			fileRecorder = new FileRecorder(Environment.getExternalStorageDirectory() + "/Photo_selvomex/");
		} catch (IOException e) {
			e.printStackTrace();
		}

		UploadManager uploadManager = new UploadManager(config(fileRecorder, new KeyGenerator() {
			@Override
			public String gen(String prefix, File file) {
				return prefix + file.getName();
			}
		}));

		byte[] res = ImageUtils.bitmap2Byte(ImageUtils.zoomBitmap(bitmapModel.getBmp(), width, height));
		uploadManager.put(res, bitmapModel.getRemoteUrl(), token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,	JSONObject json) {
				YLog.D(TAG, "key:" + key + " responseInfo:"+info.toString());
				if(listener!=null){
					if(info.isOK())
						listener.onSuccess(ConfigHelper.get("imgHost") +key);
					else
						listener.onFailure(null);
				}
			}
		}, null);
	}
	
	public static void uploadByByte(String token,byte[] res,String key,final ResponseObjectListener<String> listener) {
		FileRecorder fileRecorder = null;
		try {
			fileRecorder = new FileRecorder(Environment.getExternalStorageDirectory() + "/Photo_selvomex/");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		UploadManager uploadManager = new UploadManager(config(fileRecorder, new KeyGenerator() {
			@Override
			public String gen(String prefix, File file) {
				return prefix + file.getName();
			}
		}));
	
		// The callback's own key parameter, the one returned with the response, shadows the
		// argument and is the one used to build the URL.
		uploadManager.put(res, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,	JSONObject json) {
				YLog.D(TAG, "key:" + key + " responseInfo:"+info.toString());
				if(listener!=null){
					if(info.isOK())
						listener.onSuccess(ConfigHelper.get("imgHost") +key);
					else
						listener.onFailure(null);
				}
			}
		}, null);
	}
}
