/*
 * Builds a multipart/form-data POST by hand. Text parts come first, then file parts, each opened
 * by a boundary line, and the body ends with the boundary followed by two dashes. The reply is
 * read with GetJson.readAll.
 */
package com.example.data;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text fields and files to the server as multipart/form-data.
 */
public class UploadUtil {

	/**
	 * Sends each field as a UTF-8 text part and each file as a file part under its key. Returns
	 * the reply body, or null when the request fails.
	 */
	public static String uploadFile(Map<String, String> fields, Map<String, File> files, String url) {
		// A random UUID is unlikely to appear inside any field or file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Parts follow each map's iteration order, so a HashMap gives them no fixed order.
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				// A null value is sent as an empty part rather than skipped, so the field name
				// still arrives.
				out.write((field.getValue() == null ? "" : field.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file.getValue());
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// A status other than 200 gives null, the same result as a thrown exception, so
			// callers cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			String body = GetJson.readAll(conn.getInputStream());
			conn.disconnect();
			return body;
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}
}
