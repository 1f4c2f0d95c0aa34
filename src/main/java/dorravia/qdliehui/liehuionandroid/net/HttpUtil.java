/*
 * Every request goes through open, which sets the timeouts, and readBody, which reads the whole
 * response as UTF-8 and then disconnects. An IOException is printed and turned into null. post can
 * still throw JSONException when the body is not valid JSON.
 */
package dorravia.qdliehui.liehuionandroid.net;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求工具
 * GET返回字符串，表单POST返回JSON，文件以multipart上传；访问失败时返回null
 */
public class HttpUtil {
	/**
	 * Used as both the connect and read timeout, in milliseconds, so each limit is 15 seconds.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Marks the start and end of the single part that uploadFile sends.
	 */
	private static final String BOUNDARY = "----DorraViaBoundary7MA4YWxk";

	public static String get(String url) {
		try {
			return readBody(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * For example, the pairs (a, "1 2") and (b, null) give the body "a=1+2&b".
	 */
	public static JSONObject post(String url, List<NameValuePair> params)
			throws JSONException {
		String body = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				// 空值只发送字段名
				if (pair.getValue() != null) {
					form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status also ends here as an IOException, so post returns null.
			body = readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null body returns null without parsing; other text is parsed and may throw.
		return body == null ? null : new JSONObject(body);
	}

	public static String uploadFile(File file, String url) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// One part named "file", using the local file name as it is.
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			// The closing delimiter adds a trailing "--" after the boundary.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws here for error status codes, so callers get null instead of an
		// error body.
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks until end of stream. Neither stream is closed here; callers
		// close them.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
