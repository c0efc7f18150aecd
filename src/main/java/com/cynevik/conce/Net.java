package com.cynevik.conce;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP to the game's server. Each call returns the reply's body, or null when the request fails.
 * When the system property conce.server is set (e.g. http://127.0.0.1:8080/), it replaces the
 * scheme and host of every URL.
 */
public class Net {

	public static String doPost(String url, String params) {
		return request(url, params);
	}

	public static String doGet(String url) {
		return request(url, null);
	}

	/**
	 * POSTs params as a UTF-8 form body when given, otherwise GETs. Connect and read each time out
	 * after 10 s. Any status other than 200, a timeout or any exception gives null.
	 */
	protected static String request(String url, String params) {
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			String server = System.getProperty("conce.server", "");
			if (!server.equals("")) {
				u = new URL(new URL(server), u.getFile());
			}
			con = (HttpURLConnection) u.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (params != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			is.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null) {
				// The finally block runs on every exit, including the null returns.
				con.disconnect();
			}
		}
	}
}
