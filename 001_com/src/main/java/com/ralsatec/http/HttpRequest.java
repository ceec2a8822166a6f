/*
 * Sends one blocking HTTP or HTTPS request and returns its status code, headers and body. The
 * nested Builder checks the URL and picks the scheme from its prefix. For GET it folds the params
 * into the query string, and it fills in default timeouts. The constructor copies these values.
 * execute then routes to doHttp or doHttps, which share one flow: set timeouts and headers, write
 * a form-encoded body for POST, then read the response into fields. execute wraps those fields in
 * an HttpResponse. The HTTPS path also accepts only hosts taken from a list chosen by SDK
 * configuration.
 */
package com.ralsatec.http;

import android.text.TextUtils;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkConstants;
import com.ralsatec.utils.SpeedTester;
import com.ralsatec.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpRequest {

	/**
	 * Used by build whenever a timeout is zero or negative, so the connection always gets a
	 * positive value in milliseconds.
	 */
	public static final int DEFAULT_TIMEOUT = 10000;

	private String method;
	private String url;
	private int connectTimeout;
	private int readTimeout;
	private boolean https;

	private Params params;
	private Headers headers;
	/**
	 * These four response fields are filled by doHttp or doHttps and read by execute, so each call
	 * to execute overwrites the values from the previous call.
	 */
	private int responseCode;
	private InputStream inputStream;
	private byte[] responseBody;
	private Headers responseHeaders;

	HttpRequest(Builder builder) {
		url = builder.url;
		method = builder.method;
		params = builder.params;
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
		https = builder.https;
		headers = builder.headers;
	}

	private void doHttp() throws Exception{
		HttpURLConnection con = null;
		OutputStream out = null;
		try {
			URL url = new URL(this.url);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			if(this.headers!=null&&this.headers.getHeaders()!=null){
				for (String headerKey : this.headers.getHeaders().keySet()) {
					con.setRequestProperty(headerKey, this.headers.get(headerKey));
				}
			}
			// The method is compared ignoring case. Any value other than POST or GET throws
			// IllegalArgumentException after openConnection, and the finally block still
			// disconnects.
			if (method.equalsIgnoreCase("POST")) {
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				// A POST with no params sends no body and sets no Content-Length. If
				// params.toString() gives a 3-character ASCII string, Content-Length is "3".
				if (params != null&&params.map!=null&&params.map.size()>0) {
					byte[] content = params.toString().getBytes("UTF-8");
					con.setRequestProperty("Content-Length", Integer.toString(content.length));
					out = con.getOutputStream();
					out.write(content);
					out.flush();
				}
			} else if (method.equalsIgnoreCase("GET")) {
				con.setRequestMethod("GET");
			} else {
				throw new IllegalArgumentException("unsupported http method:" + method);
			}
			responseCode = con.getResponseCode();
			// HttpURLConnection throws an IOException here for error statuses such as 404, so
			// those responses reach the catch and are rethrown rather than returned.
			inputStream = con.getInputStream();
			responseHeaders = new Headers.HeadersBuilder().addHeaders(con.getHeaderFields()).build();
			// Decompression happens only when Content-Encoding is exactly "gzip", compared
			// case-sensitively. Any other encoding leaves the bytes as received.
			if (inputStream != null && "gzip".equals(con.getContentEncoding())) {
				inputStream = new GZIPInputStream(inputStream);
			}
			responseBody = StreamUtils.readBytes(inputStream);
		}
		catch (Exception e) {
			// The exception is logged and then rethrown unchanged, so the caller of execute sees
			// the original failure and no HttpResponse is built.
			ErrorUtils.printExceptionInfo(e);
			throw e;
		}
		finally {
			// Cleanup runs on success and on failure. Close errors are swallowed here, while
			// doHttps logs them. responseBody already holds the bytes, so closing the stream loses
			// nothing.
			if (con != null) {
				try {
					con.disconnect();
				}
				catch (Exception ignore) {
				}
			}
			if (out != null) {
				try {
					out.close();
				}
				catch (Exception ignore) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (Exception ignore) {
				}
			}
		}
	}

	private void doHttps() throws Exception {
		HttpsURLConnection con = null;
		OutputStream out = null;
		try {
			// Passing nulls to init makes the context use the default key managers, trust managers
			// and source of randomness.
			SSLContext sslcontext = SSLContext.getInstance("SSL");
			sslcontext.init(null, null, null);
			URL url = new URL(this.url);
			con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(sslcontext.getSocketFactory());
			con.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			// The platform verifier is captured before it is replaced, so the anonymous verifier
			// below can still delegate the certificate-to-hostname check to it.
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			// only hosts found in the known domain list whose certificate matches the host name are accepted
			con.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					if (TextUtils.isEmpty(hostname)) {
						return false;
					}
					if (!defaultVerifier.verify(hostname, session)) {
						return false;
					}
					List<String> list = null;
					// The speed tester's domains are used only when the SDK type equals counterT
					// and speed testing is enabled; otherwise the host urls from SdkHttpApi are used.
					if (SdkConfig.getInstance().getType()== SdkConstants.counterT && SdkConfig.getInstance().isSpeedTestEnabled()) {
						list = SpeedTester.getInstance().getDomains();
					} else {
						list = SdkHttpApi.getInstance().getHostUrls();
					}
					if (list != null) {
						for (String hostUrl : list) {
							if (hostUrl.contains(hostname)) {
								return true;
							}
						}
					}
					return false;
				}
			});
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			if(this.headers!=null&&this.headers.getHeaders()!=null){
				for (String headerKey : this.headers.getHeaders().keySet()) {
					con.setRequestProperty(headerKey, this.headers.get(headerKey));
				}
			}
			if (method.equalsIgnoreCase("POST")) {
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				if (params != null && params.map != null && params.map.size() > 0) {
					byte[] content = params.toString().getBytes("UTF-8");
					con.setRequestProperty("Content-Length", Integer.toString(content.length));
					out = con.getOutputStream();
					out.write(content);
					out.flush();
				}
			} else if (method.equalsIgnoreCase("GET")) {
				con.setRequestMethod("GET");
			} else {
				throw new IllegalArgumentException("unsupported http method:" + method);
			}
			responseCode = con.getResponseCode();
			inputStream = con.getInputStream();
			responseHeaders = new Headers.HeadersBuilder().addHeaders(con.getHeaderFields()).build();
			if (inputStream != null && "gzip".equals(con.getContentEncoding())) {
				inputStream = new GZIPInputStream(inputStream);
			}
			responseBody = StreamUtils.readBytes(inputStream);
		}
		catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
			throw e;
		}
		finally {
			if (con != null) {
				try {
					con.disconnect();
				}
				catch (Exception e) {
					ErrorUtils.printExceptionInfo(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				}
				catch (Exception e) {
					ErrorUtils.printExceptionInfo(e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (Exception e) {
					ErrorUtils.printExceptionInfo(e);
				}
			}
		}
	}

	/**
	 * The https flag was set by Builder.parseScheme. The response is assembled only when the
	 * chosen method returns without throwing.
	 */
	public HttpResponse execute() throws Exception {
		if (https) {
			doHttps();
		} else {
			doHttp();
		}
		return new HttpResponse.ResponseBuilder().setResponseCode(responseCode).setBody(responseBody).setHeaders(responseHeaders).build();
	}

	/**
	 * Its fields are package-private so the HttpRequest constructor can copy them directly.
	 */
	public static class Builder {
		String url;
		String method;
		int connectTimeout;
		int readTimeout;
		boolean https;
		Params params;
		Headers headers;

		private boolean parseScheme(){
			if (url.regionMatches(true, 0, "http:", 0, 5)) {
				https = false;
			} else if (url.regionMatches(true, 0, "https:", 0, 6)) {
				https = true;
			} else {
				return false;
			}
			return true;
		}

		/**
		 * Called only for GET from build, and it rewrites url in place. Null or empty params leave
		 * the URL unchanged.
		 */
		private void appendParams(){
			if (params != null&&params.getMap().size()>0) {
				// A URL that already has a query gets "&" (none after a trailing "?") and any other URL
				// gets "?": "a?x=1" becomes "a?x=1&k=v", "a?" becomes "a?k=v", and "a/b" becomes "a/b?k=v".
				if (url.contains("?")){
					url += url.endsWith("?") ? "" : "&";
				} else {
					url += "?";
				}
				url += params.toString();
			}
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setMethod(String method) {
			this.method = method;
			return this;
		}

		public Builder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public Builder setParams(Params params) {
			this.params = params;
			return this;
		}

		public Builder setHeaders(Headers headers){
			this.headers = headers;
			return this;
		}

		/**
		 * Checks run in this order: non-empty url, a valid scheme, the GET query append, then
		 * timeout defaults. setMethod must be called before build, because method is dereferenced
		 * below.
		 */
		public HttpRequest build() {
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("url不能为空");
			}
			if (!parseScheme()) {
				throw new IllegalArgumentException("url不合法:"+url);
			}
			// For POST the params stay out of the URL; doHttp and doHttps send them as the request
			// body.
			if (this.method.equalsIgnoreCase("GET")){
				appendParams();
			}
			// For example, a connectTimeout left at 0 becomes 10000, while a positive value such
			// as 5000 is kept.
			if (connectTimeout <= 0) {
				connectTimeout = DEFAULT_TIMEOUT;
			}
			if (readTimeout <= 0) {
				readTimeout = DEFAULT_TIMEOUT;
			}
			return new HttpRequest(this);
		}
		
	}

}
