package com.topcmm.jchat.metadata;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.nio.protocol.HttpRequestExecutionHandler;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import unnamed.AsyncAuthUrl;
import unnamed.AuthCallback;
import unnamed.CupResult;
import unnamed.RequestContext;
import unnamed.ThreadPools;

/**
 * Sends each auth-URL request once on its connection and hands the reply, read as "code|message"
 * (AsyncAuthUrl.parseResponse), to the request's callback on the worker pool. A callback that is
 * not an AsyncAuthUrl gets the reply read as a login check's.
 */
public final class HttpRequestExecutionHandlerImpl implements HttpRequestExecutionHandler {
	private static final String CONTEXT = "auth-url.request";
	private static final String SENT = "auth-url.sent";

	/** Reads replies for callbacks that are no AsyncAuthUrl: a login check's codes. */
	private static final AsyncAuthUrl LOGIN_REPLY = new AsyncAuthUrl(null, "login") {
		public void onComplete(CupResult result, Exception error) {
		}
	};

	public final void initalizeContext(HttpContext context, Object attachment) {
		context.setAttribute(CONTEXT, attachment);
	}

	public final HttpRequest submitRequest(HttpContext context) {
		RequestContext request = (RequestContext) context.getAttribute(CONTEXT);
		if (request == null || context.getAttribute(SENT) != null) {
			return null;
		}
		context.setAttribute(SENT, Boolean.TRUE);
		return request.getRequest();
	}

	public final void handleResponse(HttpResponse response, HttpContext context) throws IOException {
		final RequestContext request = (RequestContext) context.getAttribute(CONTEXT);
		if (request == null) {
			return;
		}
		HttpEntity entity = response.getEntity();
		final byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
		String charset = entity == null ? null : EntityUtils.getContentCharSet(entity);
		final String encoding = charset == null ? "UTF-8" : charset;
		StringBuilder headers = new StringBuilder(response.getStatusLine().toString());
		for (Header header : response.getAllHeaders()) {
			headers.append("; ").append(header.getName()).append(": ").append(header.getValue());
		}
		final String headerText = headers.toString();
		ThreadPools.getInstance().getExecutor().execute(new Runnable() {
			public void run() {
				AuthCallback callback = request.getCallback();
				AsyncAuthUrl parser = callback instanceof AsyncAuthUrl ? (AsyncAuthUrl) callback : LOGIN_REPLY;
				CupResult result = parser.parseResponse(body, headerText, encoding, request.getResult());
				if (callback != null) {
					callback.onComplete(result, null);
				}
			}
		});
	}

	public final void finalizeContext(HttpContext context) {
	}
}
