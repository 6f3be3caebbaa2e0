/*
 * Uploads one file as a multipart/form-data POST, optionally preceded by plain-text form fields,
 * and returns the server's response text. The request is written as three byte ranges: a head
 * holding the field parts and the file part header, then the file bytes, then a closing boundary.
 * Their combined length is declared up front for fixed-length streaming. Progress and the final
 * outcome go to the listener set on the shared singleton, which must be set before toUploadFile is
 * called.
 */
package com.velvovel.app.merchantsnew.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传工具类(multipart/form-data)
 */
public class UploadUtil {
	private static final String CHARSET = "utf-8";
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	/**
	 * Codes passed to onUploadDone: success with the response text, file missing, or a non-200
	 * status or I/O error with a message.
	 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static UploadUtil uploadUtil;
	/**
	 * Static, so it holds the duration of the latest upload by any caller, in whole seconds.
	 */
	private static int requestTime = 0;

	private int readTimeOut = 30 * 1000;
	private int connectTimeout = 10 * 1000;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls get the same
	 * object, and since the listener is an instance field, all callers share whichever listener
	 * was set last.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件，返回服务器的响应内容，失败返回null
	 */
	public String toUploadFile(File file, String fileKey, String RequestURL) {
		return toUploadFile(file, fileKey, RequestURL, null);
	}

	/**
	 * 上传文件并附带表单参数，返回服务器的响应内容，失败返回null
	 */
	public String toUploadFile(File file, String fileKey, String RequestURL, Map<String, String> param) {
		// A missing file is reported with code 2 before any connection is opened.
		if (!file.exists()) {
			onUploadProcessListener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return null;
		}
		// A random UUID as boundary makes it unlikely that the delimiter appears inside the file
		// data.
		String boundary = UUID.randomUUID().toString();
		long startTime = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			StringBuilder head = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					// Each field becomes its own part: boundary line, Content-Disposition with the
					// key, a text/plain content type, a blank line, then the value and CRLF.
					head.append(PREFIX).append(boundary).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					head.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					head.append(LINE_END);
					head.append(entry.getValue()).append(LINE_END);
				}
			}
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			byte[] headBytes = head.toString().getBytes(CHARSET);
			// The closing delimiter is CRLF, "--", boundary, "--", CRLF; the leading CRLF ends the
			// file data.
			byte[] endBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET);

			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length must equal the bytes written below: a 120-byte head, a
			// 5,000-byte file and the 44-byte end (2 + 2 + 36 + 2 + 2) give 5,164.
			conn.setFixedLengthStreamingMode(headBytes.length + file.length() + endBytes.length);

			int fileSize = (int) file.length();
			onUploadProcessListener.initUpload(fileSize);
			OutputStream out = conn.getOutputStream();
			out.write(headBytes);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				out.write(bytes, 0, len);
				// curLen counts only file bytes, so it runs from 0 up to fileSize; the head and
				// end bytes are not included.
				onUploadProcessListener.onUploadProcess(curLen);
			}
			is.close();
			out.write(endBytes);
			out.flush();
			out.close();

			int res = conn.getResponseCode();
			// Measured from before connecting until the status is known; integer division
			// truncates, so 2,500 ms is stored as 2.
			requestTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reuses the upload buffer to read the response body.
				while ((len = input.read(bytes)) != -1) {
					bos.write(bytes, 0, len);
				}
				input.close();
				String result = bos.toString(CHARSET);
				onUploadProcessListener.onUploadDone(UPLOAD_SUCCESS_CODE, result);
				return result;
			}
			// A non-200 status is reported with its code, and null is returned.
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
		} catch (IOException e) {
			e.printStackTrace();
			onUploadProcessListener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 最近一次上传所用的时间(秒)
	 */
	public static int getRequestTime() {
		return requestTime;
	}

	/**
	 * 上传过程的回调
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传结束
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * 已上传的字节数
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 准备上传，fileSize为文件大小
		 */
		void initUpload(int fileSize);
	}
}
