package com.alrerel.dashboard.broadcast;

/**
 * A file sent inline: its name, its bytes in base64, its size in bytes and its MIME type.
 */
public class ShowcaseFile {

	String name;

	String data;

	/**
	 * Raw byte count of the file, not the length of data.
	 */
	long size;

	String type;

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setType(String type) {
		this.type = type;
	}
}
