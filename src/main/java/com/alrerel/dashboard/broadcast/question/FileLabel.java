/*
 * File-label question that carries an attached file as a ShowcaseFile. When it is built from a
 * local File, the content is read and Base64-encoded, so the file travels inside the question
 * itself.
 */
package com.alrerel.dashboard.broadcast.question;

import com.alrerel.dashboard.broadcast.ShowcaseFile;
import com.alrerel.java.utils.BitmapHelper;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.net.URLConnection;

public class FileLabel extends Question {

	@SerializedName("file_file_64")
	ShowcaseFile file;

	String file_name;

	public FileLabel(String title, File file) {
		super(Question.Type.FILELABEL);
		setTitle(title);
		setShowcaseFile(file);
	}

	public void setShowcaseFile(File file) {
		// Reads the whole file into memory as a Base64 string. The size recorded below is the raw
		// byte length, not the encoded length.
		String data = BitmapHelper.base64EncodedStringFromFile(file);
		ShowcaseFile showcaseFile = new ShowcaseFile();
		showcaseFile.setName(file.getName());
		showcaseFile.setData(data);
		showcaseFile.setSize(file.length());
		// The content type is guessed from the file name's extension only.
		showcaseFile.setType(URLConnection.guessContentTypeFromName(file
				.getName()));
		this.file = showcaseFile;
	}

	public void setShowcaseFile(ShowcaseFile file) {
		this.file = file;
	}

}
