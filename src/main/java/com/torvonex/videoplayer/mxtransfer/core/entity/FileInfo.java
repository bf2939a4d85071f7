/*
 * A mutable record for one file in a transfer: path, type, size, display text, optional thumbnail
 * bitmap, progress, result, selection state and sort helpers. It moves between Android components
 * as a Parcelable and sorts by filePathLength through compareTo. Only part of it crosses the
 * parcel: timestamp, filePathLength, fileFolderNames, filePathPrefix, selected and imageUrlPath
 * come out at their defaults on the receiving side.
 */
package com.torvonex.videoplayer.mxtransfer.core.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class FileInfo implements Comparable, Parcelable {


    public Long id; // id
    public String filePath; // 路径
    public int fileType; // 类型
    public long size; // 字节数
    public String name;
    public String sizeDesc; // 大小描述
    public Bitmap bitmap; // 位图
    public String extra; //扩展信息
    public long processed; // 当前传送的字节数
    public int result; //传输结果

    public long timestamp; //时间戳
    public int filePathLength;// for sort
    public String[] fileFolderNames;
    public String filePathPrefix;

    public String user;
    public String packageName; // 包名
    public boolean selected; // 用户是否已经选择了该文件
    public String imageUrlPath;

    public FileInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, name twice included; the second read
     * replaces the first with the same value. A field added on one side must be added at the same
     * position on the other.
     */
    public FileInfo(Parcel parcel) {
        // readValue restores a null id as null, which a plain readLong could not.
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        filePath = parcel.readString();
        fileType = parcel.readInt();
        size = parcel.readLong();
        name = parcel.readString();
        sizeDesc = parcel.readString();
        bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        extra = parcel.readString();
        processed = parcel.readLong();
        result = parcel.readInt();
        user = parcel.readString();
        name = parcel.readString();
        packageName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When the garbage collector finalizes this object it recycles the bitmap unless already
     * recycled, so any other holder of the same Bitmap instance loses its pixels at that point
     * too.
     */
    @Override
    public void finalize()
            throws Throwable
    {
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        super.finalize();
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "id=" + id +
                ", filePath='" + filePath + '\'' +
                ", fileType=" + fileType +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sizeDesc='" + sizeDesc + '\'' +
                ", bitmap=" + bitmap +
                ", extra='" + extra + '\'' +
                ", procceed=" + processed +
                ", result=" + result +
                ", filePathLength=" + filePathLength +
                ", fileFolderNames=" + Arrays.toString(fileFolderNames) +
                ", filePathPrefix='" + filePathPrefix + '\'' +
                ", user='" + user + '\'' +
                ", isSelected=" + selected +
                ", imageUrlPath='" + imageUrlPath + '\'' +
                '}';
    }

    /**
     * Sorts by descending filePathLength: a path length of 10 compared with one of 4 gives 4 - 10
     * = -6, so the longer one comes first. Anything that is not a FileInfo throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        FileInfo anotherFile = (FileInfo) another;
        return anotherFile.filePathLength - this.filePathLength;
    }

    /**
     * This write order is the parcel layout the Parcel constructor reads back; writeValue tags id
     * so a null survives.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(sizeDesc);
        dest.writeParcelable(bitmap, flags);
        dest.writeString(extra);
        dest.writeLong(processed);
        dest.writeInt(result);
        dest.writeString(user);
        dest.writeString(name);
        dest.writeString(packageName);
    }

    /**
     * Android looks up this static CREATOR field to rebuild FileInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {

        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
