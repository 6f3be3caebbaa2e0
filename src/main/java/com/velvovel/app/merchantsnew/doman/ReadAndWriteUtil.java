/*
 * Copies an input stream byte by byte into a string decoded with the platform default charset.
 */
package com.velvovel.app.merchantsnew.doman;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadAndWriteUtil {

	public static String inputstream2string(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		try {
			// On an IOException the loop stops and the bytes read so far are still returned.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toString();
	}

	
}
