/*
 * Performs blocking HTTP GET requests, sends a WebView-derived User-Agent, and parses a 200
 * response body as a JSON object. The User-Agent is worked out lazily and cached in the static ua
 * field, and init only fills that cache. get returns null for any non-200 status, JSON parse error
 * or IO failure, logging each case. It always shuts down its client's connection manager.
 */
package jp.priritor.asat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpClient {
	private static String ua;
	@SuppressWarnings("deprecation")
	public static void init(Context context) {
		SimpleHttpClient.getUserAgent(context);

	}

	public static JSONObject get(Context context, String url) {
		// A fresh client is made for each call, so no connections are reused between requests.
		final HttpClient client = new DefaultHttpClient();
		final HttpParams httpParams = client.getParams();
		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent(context));


		final HttpGet httpGet = new HttpGet(url);


		try {
			return client.execute(httpGet, new ResponseHandler<JSONObject>() {
				@Override
				public JSONObject handleResponse(HttpResponse httpResponse) throws ClientProtocolException, IOException {
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						try {
							// UTF-8 is used only when the entity declares no charset of its own.
							return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
						} catch (JSONException e) {
							__Log.e("json parse error", e);
						}
					} else {
						__Log.w("http status error :" + httpResponse.getStatusLine().getStatusCode());
					}
					return null;
				}
			});
		} catch (IOException e) {
			__Log.e("get request", e);
		}
		finally {
			// Runs after the handler returns or throws, releasing the connections of this one-off
			// client.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static String getUserAgent(Context context) {
		if (SimpleHttpClient.ua != null) {
			return SimpleHttpClient.ua;
		}
		// Before API 17, WebSettings.getDefaultUserAgent is not available, so a temporary WebView
		// supplies the string instead. That path sets ua itself, and only on success.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return NewApiWrapper.getUserAgent(context);
		}
		SimpleHttpClient.ua = NewApiWrapper.getDefaultUserAgent(context);
		return SimpleHttpClient.ua;
	}

	private static class NewApiWrapper {

		@SuppressLint("NewApi")
		static String getDefaultUserAgent(final Context context) {
			return WebSettings.getDefaultUserAgent(context);
		}

		/**
		 * Any RuntimeException while building the WebView is logged, and the http.agent system
		 * property is returned without being cached, so later calls try the WebView again.
		 */
		static String getUserAgent(final Context context) {
			WebView webView = null;
			try {
				webView = new WebView(context);
				return SimpleHttpClient.ua = webView.getSettings().getUserAgentString();
			} catch (RuntimeException e) {
				__Log.e("aaa", e);
			} finally {
				if (webView != null) {
					// The WebView is destroyed in every case, since it is only needed for its
					// settings string.
					webView.destroy();
				}
			}
			return System.getProperty("http.agent");
		}
	}
}
