/*
 * Sends form POST requests through one lazily created Volley queue. The URL is the configured base
 * plus path, and the listener is told that URL and receives both success and error callbacks.
 * Without files, a StringRequest posts requestDto's map as form fields; with files, the nested
 * MultipartRequest writes the fields and file contents into one multipart body. showImage loads
 * remote images through the shared image cache, with an optional default resource.
 */
package com.syrarel.library.utils;

import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.cache.ImageCacheManager;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.net.RequestDto;
import com.syrarel.library.requestdto.UploadFileRequestDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * 以表单形式POST请求到服务器（基地址加路径），有文件时用multipart
 */
public class RequestUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static RequestQueue requestQueue;

	/**
	 * Synchronized so that concurrent first calls create only one queue; the queue is built on the
	 * application instance, so it outlives activities.
	 */
	private static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
		}
		return requestQueue;
	}

	public static void sendRequest(String path, RequestDto requestDto, BaseResponseListener<?> listener) {
		sendRequest(path, requestDto, null, listener);
	}

	public static void sendRequest(String path, final RequestDto requestDto,
			final UploadFileRequestDto uploadFileRequestDto, BaseResponseListener<?> listener) {
		String url = ConfigURL.getBaseUrl() + path;
		// Set before the request is built, so the listener knows the URL when a response or an
		// error arrives.
		listener.setRequestUrl(url);
		Request<String> request;
		if (uploadFileRequestDto == null) {
			request = new StringRequest(Request.Method.POST, url, listener, listener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls this when it builds the body, so the map is read at send time;
					// the multipart branch below reads its maps when the request is created.
					return requestDto.toMap();
				}
			};
		} else {
			// Both maps are taken now, so changes to the DTOs after this call are not sent.
			request = new MultipartRequest(url, requestDto.toMap(), uploadFileRequestDto.toMap(), listener);
		}
		// 不重发，避免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		getRequestQueue().add(request);
	}

	public static void showImage(ImageView imageView, String url) {
		showImage(imageView, url, 0);
	}

	/**
	 * 地址为空时显示默认图片
	 */
	public static void showImage(ImageView imageView, String url, int defaultResId) {
		// For a blank URL, the default image is set only when one is given; otherwise the view is
		// left unchanged.
		if (StringUtils.isBlank(url)) {
			if (defaultResId != 0) {
				imageView.setImageResource(defaultResId);
			}
			return;
		}
		// The same default is used while loading and on error; 0 means no placeholder is set.
		ImageCacheManager.getInstance().getImageLoader().get(url,
				ImageLoader.getImageListener(imageView, defaultResId, defaultResId));
	}

	/**
	 * multipart/form-data请求：表单字段和文件
	 */
	private static class MultipartRequest extends Request<String> {
		/**
		 * A random boundary for each request, so the uploaded bytes are unlikely to contain it.
		 */
		private final String boundary = UUID.randomUUID().toString();
		private final Map<String, String> params;
		private final Map<String, File> files;
		private final BaseResponseListener<?> listener;

		MultipartRequest(String url, Map<String, String> params, Map<String, File> files,
				BaseResponseListener<?> listener) {
			// The listener also serves as Volley's error listener.
			super(Method.POST, url, listener);
			this.params = params;
			this.files = files;
			this.listener = listener;
		}

		@Override
		public String getBodyContentType() {
			// Must carry the same boundary that getBody writes.
			return "multipart/form-data; boundary=" + boundary;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// Each field part is --boundary, a Content-Disposition line naming the field, a
				// blank line, and then the value followed by CRLF.
				for (Map.Entry<String, String> param : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(UTF8));
				}
				for (Map.Entry<String, File> file : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
					// The whole file is read into memory, so a large upload uses that much heap.
					out.write(Files.readAllBytes(file.getValue().toPath()));
					out.write("\r\n".getBytes(UTF8));
				}
				// The closing delimiter ends in two dashes and finishes the body.
				out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
			} catch (IOException e) {
				// An unreadable file is reported as an AuthFailureError, which Volley passes to
				// the error listener.
				throw new AuthFailureError("文件读取失败", e);
			}
			return out.toByteArray();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// The body is decoded as UTF-8 whatever charset the response headers name.
			String text = new String(response.data, UTF8);
			return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			// Volley calls this on the main thread.
			listener.onResponse(response);
		}
	}
}
