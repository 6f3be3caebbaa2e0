/*
 * Wraps HttpURLConnection for GET and form-POST requests that return the whole response body as a
 * string in the given charset, or null on any failure. Every request goes through openConnection,
 * which percent-encodes the URL with encodeUrl and applies the timeouts. It then goes through
 * readResponse, which accepts only HTTP 200 and always disconnects. Variants that take a Context
 * and Handler report failures as a toast posted to that handler, so they can run off the main
 * thread.
 */
package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求工具类
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	/**
	 * Characters that encodeUrl copies unchanged, besides ASCII letters and digits; '%' and '#'
	 * are absent, so a '%' without two hex digits after it becomes %25 and '#' becomes %23.
	 */
	private static final String SAFE_CHARS = "-._~:/?[]@!$&'()*+,;=";

	/**
	 * 每个GET请求都带的公共参数，放在"?"之后
	 */
	public static String HEAD_PATH() {
		return "client=android";
	}

	/**
	 * GET请求，失败时通过handler提示并返回null
	 */
	public static String queryStringForGet1(String url, String enc, final Context context, Handler handler) {
		// The handler is used both for connection failures here and for non-200 responses in
		// readResponse, so it must be non-null.
		try {
			HttpURLConnection conn = openConnection(url, enc);
			conn.setRequestMethod("GET");
			return readResponse(conn, enc, context, handler);
		} catch (IOException e) {
			e.printStackTrace();
			showToast(context, handler, "网络连接失败");
		}
		return null;
	}

	/**
	 * GET请求，不做提示，失败时返回null
	 */
	public static String queryStringForGet(String url, String enc) {
		try {
			HttpURLConnection conn = openConnection(url, enc);
			conn.setRequestMethod("GET");
			// A null handler makes readResponse skip its toast, so this variant fails silently and
			// only returns null.
			return readResponse(conn, enc, null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 以表单方式POST参数，失败时通过handler提示并返回null
	 */
	public static String doPost(List<NameValuePair> params, String url, String enc, final Context context, Handler handler) throws Exception {
		// The body is encoded before the try block, so an unknown charset name reaches the caller
		// as an exception instead of a toast; a pair with a null value is sent as "name=" with
		// nothing after it.
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), enc)).append('=');
			if (pair.getValue() != null) {
				body.append(URLEncoder.encode(pair.getValue(), enc));
			}
		}
		try {
			HttpURLConnection conn = openConnection(url, enc);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
			// The length comes from the encoded bytes, not the character count, because
			// fixed-length streaming must match exactly what is written; one Chinese character
			// counts as 3 bytes in UTF-8.
			byte[] data = body.toString().getBytes(enc);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResponse(conn, enc, context, handler);
		} catch (IOException e) {
			e.printStackTrace();
			showToast(context, handler, "网络连接失败");
		}
		return null;
	}

	private static HttpURLConnection openConnection(String url, String enc) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url, enc)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Caches are off so every request reaches the server.
		conn.setUseCaches(false);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn, String enc, Context context, Handler handler) throws IOException {
		try {
			// Any status other than 200 gives null, and a toast only when a handler was supplied.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				if (handler != null) {
					showToast(context, handler, "服务器响应异常");
				}
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Reads in 1 KB chunks until end of stream and decodes all bytes at once with enc, so
			// a multibyte character split across two chunks stays intact.
			while ((length = in.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			in.close();
			return bos.toString(enc);
		} finally {
			// Runs on every path, including the early null return and read errors.
			conn.disconnect();
		}
	}

	/**
	 * 对URL中未编码的字符(空格、中文等)按enc编码，已有的%xx保持不变
	 */
	private static String encodeUrl(String url, String enc) throws UnsupportedEncodingException {
		// Walks the URL once, copying valid escapes and safe ASCII and percent-encoding everything
		// else in enc; for example "a b%20c" becomes "a%20b%20c".
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			// An existing escape is kept only when two hex digits follow the '%'.
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(url, i, i + 3);
				i += 3;
				continue;
			}
			if (c < 128 && (Character.isLetterOrDigit(c) || SAFE_CHARS.indexOf(c) >= 0)) {
				sb.append(c);
				i++;
				continue;
			}
			// Takes one whole code point, one or two chars long, so a surrogate pair is encoded as
			// a unit.
			int end = Character.charCount(url.codePointAt(i));
			for (byte b : url.substring(i, i + end).getBytes(enc)) {
				// Masking with 0xF after the shift handles negative bytes: for b = -28 (0xE4), b
				// >> 4 is -2 and & 0xF gives 14, written as 'E', so the byte becomes %E4.
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
			i += end;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	private static void showToast(final Context context, Handler handler, final String msg) {
		// Posts the toast to the handler's thread so callers on worker threads can use it; handler
		// must not be null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
