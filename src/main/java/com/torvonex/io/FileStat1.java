package com.torvonex.io;

/**
 * What {@link Files#stat1} reads of a file: its mode bits (as stat(2) st_mode), size in bytes and
 * last modification time in milliseconds.
 */
public final class FileStat1 {
	public int mode;
	public long size;
	public long lastModified;

	public boolean isDirectory() {
		return (mode & 0170000) == 0040000;
	}

	public boolean isFile() {
		return (mode & 0170000) == 0100000;
	}
}
