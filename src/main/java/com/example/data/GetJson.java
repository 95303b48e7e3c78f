package com.example.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a server reply with an HTTP GET.
 */
public class GetJson {

	/**
	 * Returns the reply body read as UTF-8, or "error" when the request fails or the server does
	 * not answer 200.
	 */
	public static String connServerForResult(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "error";
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			return "error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Closes a download's stream and disconnects its connection; either may be null, and a failing
	 * close is only printed.
	 */
	public static void close(InputStream is, HttpURLConnection conn) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}

	static String readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
