/*
 * Sends form-encoded POST requests to the app's server, reads replies as UTF-8 strings, and
 * reports whether a network connection is active. getJson encodes the params, posts them to APPURL
 * + controller + "/" + action, and hands the connection to readBody, which the multipart uploader
 * also uses. Both network paths return null on any exception.
 */
package com.allebex.xiuren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allebex.xiuren.Configurations;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问服务器接口
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 以表单方式(UTF-8)把已签名的参数POST到 APPURL + controller + "/" + action，返回服务器原样的内容；
	 * 出错时返回null。值为null的参数按签名时的文本"null"发送。
	 */
	public static String getJson(String controller, String action,
			Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The separator goes before every pair but the first; for {a=1, b=x y} the body is
				// a=1&b=x+y, since URLEncoder turns a space into a plus.
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8"));
				body.append("=");
				body.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			// The body is encoded before connecting so its exact byte length is known.
			byte[] data = body.toString().getBytes("UTF-8");
			URL url = new URL(Configurations.APPURL + controller + "/" + action);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length of data.length instead of buffering or
			// chunking the body, so exactly that many bytes must be written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 读取返回内容(UTF-8)，非2xx时抛出异常 */
	static String readBody(HttpURLConnection conn) throws Exception {
		// For an error status getInputStream throws an IOException, which both callers catch and
		// turn into null.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
		// two reads stays intact.
		return out.toString("UTF-8");
	}

	/** 当前网络状态 */
	public static NetworkState getNetworkState(Context context) {
		boolean available = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// With no active network getActiveNetworkInfo gives null, which counts as unavailable.
			available = networkInfo != null && networkInfo.isConnected();
		} catch (Exception e) {
			// A failure in the lookup leaves available false.
			e.printStackTrace();
		}
		return new NetworkState(available);
	}

	/**
	 * Immutable wrapper; its constructor is package-private, so only code in this package creates
	 * it.
	 */
	public static class NetworkState {
		private boolean mNetworkAvailable;

		NetworkState(boolean networkAvailable) {
			mNetworkAvailable = networkAvailable;
		}

		public boolean isNetworkAvailable() {
			return mNetworkAvailable;
		}
	}
}
