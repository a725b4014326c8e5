/*
 * Writes a byte array to a new file under the configured blob folder and returns that file's path,
 * or null when writing fails with an IOException.
 */
package com.ralvono.layers;

import com.ralvono.base.services.Services;
import com.genexus.GXDbFile;
import com.genexus.GXutil;
import com.genexus.Preferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class LocalBinaryHelper {

	public static String upload(String fileType, byte[] data) {
		try {
			InputStream inputStream = new ByteArrayInputStream(data);
			try {
				String blobBasePath = Preferences.getDefaultPreferences()
						.getBLOB_PATH();
				String fileName = GXDbFile.addTokenToFileName("binary", fileType);
				String targetFile = blobBasePath + "/"
						+ GXutil.getFileName(fileName) + "."
						+ GXutil.getFileType(fileName);
				File file = new File(targetFile);
				// Only IOException is caught, so other exceptions propagate. The finally block
				// closes the stream whether or not the copy succeeds.
				FileUtils.copyInputStreamToFile(inputStream, file);
				return targetFile;
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			Services.Log.error(e);
			return null;
		}
	}
}
