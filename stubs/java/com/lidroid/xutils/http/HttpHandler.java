// Stand-in for xUtils 2 HttpHandler: one multipart request, its callbacks posted to the main Looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private volatile HttpURLConnection conn;
	private volatile boolean cancelled;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		post(() -> callBack.onStart());
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			String b = "----xutils" + System.nanoTime();
			conn.setDoOutput(true);
			conn.setRequestMethod(method.name());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			OutputStream out = conn.getOutputStream();
			for (Object[] p : params.body) {
				write(out, "--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"");
				if (p[1] instanceof File) {
					write(out, "; filename=\"" + ((File) p[1]).getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream((File) p[1]);
					copy(in, out);
					in.close();
				} else {
					write(out, "\r\n\r\n" + p[1]);
				}
				write(out, "\r\n");
			}
			write(out, "--" + b + "--\r\n");
			out.close();
			final int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			final String text = body.toString("UTF-8");
			if (code < 300) {
				post(() -> callBack.onSuccess(new ResponseInfo<T>()));
			} else {
				post(() -> callBack.onFailure(new HttpException(code + " " + text), text));
			}
		} catch (final IOException e) {
			post(() -> callBack.onFailure(new HttpException(e.toString()), e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final Runnable r) {
		main.post(() -> {
			if (!cancelled) {
				r.run();
			}
		});
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
