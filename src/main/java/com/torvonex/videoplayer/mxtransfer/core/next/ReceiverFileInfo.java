/*
 * Data holder for one file offered by a sender. Its public fields are read through the
 * TransferFileItem getters, and the object is carried between components as a Parcelable.
 * getTransferred and getOffset both return offset. Parceling writes and reads the eighteen fields
 * in one fixed order, so a new field must go in the same place in both writeToParcel and the
 * Parcel constructor.
 */
package com.torvonex.videoplayer.mxtransfer.core.next;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TransferFileItem;

/**
 * Model for received file info
 */
public class ReceiverFileInfo implements TransferFileItem, Parcelable {
	public String name;
	public String folder;
	public long size;
	public String hash;
	public String extra;
	public String url;
	public int kind;
	public int id;
	public int fileType;
	public String path;
	public String checksum;
	/**
	 * FileReceiver sets 3 when a file fails and 4 when it is cancelled.
	 */
	public int state;
	public int type;
	public String suffix;
	public String iconUrl;
	public String packageName;
	public String iconPath;

	@Override
	public String getSuffix() {
		return suffix;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public long getTransferred() {
		// Same value as getOffset.
		return offset;
	}

	public ReceiverFileInfo() {

	}

	@Override
	public int getFileType() {
		return fileType;
	}

	@Override
	public String getName() {
		return name;
	}

	public long getOffset() {
		return offset;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getHash() {
		return hash;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeLong(this.size);
		dest.writeString(this.hash);
		dest.writeString(this.folder);
		dest.writeInt(this.kind);
		dest.writeInt(this.id);
		dest.writeString(this.extra);
		dest.writeString(this.url);
		dest.writeInt(this.state);
		dest.writeLong(this.offset);
		dest.writeInt(this.fileType);
		dest.writeString(this.path);
		dest.writeString(this.checksum);
		dest.writeInt(this.type);
		dest.writeString(this.suffix);
		dest.writeString(this.iconUrl);
		dest.writeString(this.packageName);
		dest.writeString(this.iconPath);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
	 */
	public ReceiverFileInfo(Parcel in) {
		this.name = in.readString();
		this.size = in.readLong();
		this.hash = in.readString();
		this.folder = in.readString();
		this.kind = in.readInt();
		this.id = in.readInt();
		this.extra = in.readString();
		this.url = in.readString();
		this.state = in.readInt();
		this.offset = in.readLong();
		this.fileType = in.readInt();
		this.path = in.readString();
		this.checksum = in.readString();
		this.type = in.readInt();
		this.suffix = in.readString();
		this.iconUrl = in.readString();
		this.packageName = in.readString();
		this.iconPath = in.readString();
	}

	/**
	 * Creator that Parcelable requires to rebuild single instances and arrays.
	 */
	public static final Creator<ReceiverFileInfo> CREATOR = new Creator<ReceiverFileInfo>() {
		@Override
		public ReceiverFileInfo createFromParcel(Parcel source) {
			return new ReceiverFileInfo(source);
		}

		@Override
		public ReceiverFileInfo[] newArray(int size) {
			return new ReceiverFileInfo[size];
		}
	};

	/**
	 * Declared last but parceled between state and fileType.
	 */
	public long offset;
}
