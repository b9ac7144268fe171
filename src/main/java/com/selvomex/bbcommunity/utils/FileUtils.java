/*
 * Saves bitmaps as maximum-quality JPEG files into the photo folder chosen by
 * getSelvomexCameraFile and asks the media scanner to index them so galleries can show them.
 * MeadiaInsertBitmap chains the private helpers: it takes the file name from the last segment of a
 * URL, downloads and decodes the image on the calling thread, and saveImage then writes it unless
 * a file of that name already exists. getCameraTempFile only builds a path, and CopyStream copies
 * between streams the caller owns.
 */
package com.selvomex.bbcommunity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {
    public static String saveBitmapSystemPhoto(BasicActivity ctx,Bitmap mBitmap) {
        FileOutputStream b =null;
        // The name is the current time in milliseconds, so two saves within the same millisecond
        // write to the same file.
        File file = new File(getSelvomexCameraFile(ctx),System.currentTimeMillis()+".jpg");
        try {
            b = new FileOutputStream(file);
            boolean res = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
            // A false from compress means the bitmap could not be encoded; that case and a file
            // that cannot be opened both return an empty string instead of a path.
            if(res) {
                String absolutePath = file.getAbsolutePath();
                MediaScannerConnection.scanFile(ctx, new String[]{absolutePath}, null, null);
                return absolutePath;
            } else {
                return "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } finally {
            if(b != null) {
                try {
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 获取网络图片名称
     */
    private static String getNetWorkPhotoName(String netUrl){
        String photoName="";
        if(!ValidateHelper.isNotEmptyString(netUrl)){
            return photoName;
        }
        int startIndex=netUrl.lastIndexOf("/");
        photoName=netUrl.substring(startIndex + 1, netUrl.length());
        return photoName;
    }

    /**
     * 兼容兼容目前公用的文件路径
     *
     * @return 存放相机拍照文件的路径名
     */
    public static File getSelvomexCameraFile(BasicActivity ctx) {
        File file = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // With external storage mounted, the folder sits at the external storage root under
            // the last name component of the app's external DCIM directory; otherwise it is a DCIM
            // subfolder of the app cache. In both cases the folders are created on first use.
            file = new File(Environment.getExternalStorageDirectory(), ctx.getExternalFilesDir(Environment.DIRECTORY_DCIM).getName() + "/养宠无忧");
        } else {
            file = new File(ctx.getCacheDir(), Environment.DIRECTORY_DCIM + "/养宠无忧");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getCameraTempFile(BasicActivity ctx,int appendId) {
        File temp = null;
        // Only builds the path; no file is created here. appendId keeps paths apart, for example 3
        // gives selvomex_moecam_temp3.jpg.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            temp = new File(path, "selvomex_moecam_temp" + appendId + ".jpg");
        } else {
            temp = new File(ctx.getCacheDir(), "selvomex_moecam_temp" + appendId + ".jpg");
        }

        return temp;
    }
    /**
     * 往媒体库添加图片
     */
    public static void MeadiaInsertBitmap(BasicActivity context,String netURL){
        String photoName= getNetWorkPhotoName(netURL);
        // The download runs on the calling thread; on the main thread it fails with
        // NetworkOnMainThreadException, which getBitmapByNetWork catches and turns into null, and
        // saveImage then only logs and writes no file.
        Bitmap bitmap=getBitmapByNetWork(netURL);//根据网络url获得Bitmap
        saveImage(context,bitmap,photoName);
    }
    /**
     * 保存bitmap到本地
     */
    private static void saveImage(BasicActivity activity,Bitmap bitmap,String photoName) {
        FileOutputStream fos=null;
        if(bitmap==null){
            YLog.E("bitmap==null");
            return;
        }
        File file=new File(getSelvomexCameraFile(activity), photoName);
        // Files are named after the URL segment, so an image already saved under that name is not
        // written again; the user only gets a toast.
        if (file.exists()) {
            activity.showToast("已保存");
            return;
        }
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            activity.showToast("保存成功");
            MediaScannerConnection.scanFile(activity,  
                    new String[] { file.getAbsolutePath() }, null, null);
        } catch (Exception e) {
            activity.showToast("保存失败");
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 功    能：根据网络url获得Bitmap
     * 参数类型：String
     * 返 回 值：Bitmap
     */  
    public static Bitmap getBitmapByNetWork(String url) {  
        URL myFileUrl = null;
        Bitmap  bitmap = null;
        try {  
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);  
            conn.connect();  
            InputStream is = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(is);  
        } catch (MalformedURLException e) {  
            e.printStackTrace();
        }catch (NetworkOnMainThreadException e) {
            e.printStackTrace();
        }
        catch (IOException e) {  
            e.printStackTrace();  
        }
        // Null when the URL is malformed, the request fails, or the response cannot be decoded as
        // an image.
        return bitmap; 
    }
    /**
     * 拷贝流
     */
    public static void CopyStream(InputStream in, OutputStream out) {
        try {
            byte[] bytes = new byte[1024];
            // Copies 1024-byte chunks until read returns -1; any exception ends the copy after a
            // log line, giving the caller no sign of how much was copied. Neither stream is closed
            // here.
            while (true) {
                int nOffset = in.read(bytes, 0, 1024);
                if (nOffset == -1) {
                    break;
                }
                out.write(bytes, 0, nOffset);
            }
        } catch (Exception e) {
            Log.e("", "CopyStream catch Exception...");
        }

    }
}
