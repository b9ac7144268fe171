/*
 * Carries one picture between screens: a disk path, a remote path, a sort index and an optional
 * decoded Bitmap. It implements Parcelable by hand, writing the three plain fields and then the
 * Bitmap, and CREATOR reads them back in that same order.
 */
package com.selvomex.bbcommunity.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BitmapModel implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 磁盘存储路径
     */
    private String            url;

    /**
     * 远程图片路径
     */
    private String            remoteUrl;
    /**
     * 排序
     */
    private int               index;
    /**
     * 图片
     */
    private Bitmap            bmp;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BitmapModel{" + "index=" + index + ", bmp=" + bmp + ", url='" + url + '\'' + ", remoteUrl='"
                + remoteUrl + '\'' + '}';
    }

    /**
     * Returns 0 because no special objects, such as file descriptors, are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(remoteUrl);
        dest.writeInt(index);
        // bmp may be null when parcelling. The Bitmap is written after the scalar fields.
        dest.writeParcelable(bmp, 0);
    }

    public static final Creator<BitmapModel> CREATOR = new Creator<BitmapModel>() {
        @Override
        public BitmapModel createFromParcel(Parcel source) {
            BitmapModel bm = new BitmapModel();
            bm.url = source.readString();
            bm.remoteUrl = source.readString();
            bm.index = source.readInt();
            // Uses Bitmap's class loader so that the parcelled Bitmap can be recreated; a null
            // written by writeToParcel comes back as null.
            bm.bmp = source.readParcelable(Bitmap.class.getClassLoader());
            return bm;
        }

        @Override
        public BitmapModel[] newArray(int size) {
            return new BitmapModel[size];
        }
    };
}
