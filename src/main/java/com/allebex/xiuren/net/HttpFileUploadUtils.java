/*
 * Builds a multipart/form-data POST by hand. Each text parameter becomes a part, then each file is
 * streamed in as a binary part, and a closing boundary ends the body. The response is read through
 * HttpUtils.readBody, and any exception, including an error status, yields null.
 */
package com.allebex.xiuren.net;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data方式上传文件
 */
public class HttpFileUploadUtils {
	/**
	 * The boundary must not occur inside any part's content, or the server would split the body
	 * there.
	 */
	private static final String BOUNDARY = "----XiurenFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	/**
	 * params为文本字段，files的键为文件字段名；返回服务器原样的内容，出错时返回null
	 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Text parts are written before file parts, each header and value encoded as UTF-8.
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ param.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				// File bytes are copied in 4096-byte chunks rather than read into one array.
				FileInputStream in = new FileInputStream(file.getValue());
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				// Each part's content must end with CRLF before the next boundary line begins.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The final boundary carries two trailing dashes, which marks the end of the multipart
			// body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			return HttpUtils.readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on both the success and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
