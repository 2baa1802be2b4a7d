/*
 * Runs one HTTP call for a URL and delivers a parsed result to a listener, with optional response
 * caching. execute first tries the cache chosen by CacheOptions, then checks connectivity, and
 * only then sends a GET or POST through AsyncHttpClient. The shared response handler parses the
 * body with the given parser, notifies the listener, and stores successful responses back into the
 * cache. Parameters must be added with addParam before execute, because the OAuth header is
 * computed from the same list at send time.
 */
package com.belnelor.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnelor.lfl.bl.CacheManager;
import com.belnelor.lfl.bl.TempCacheManager;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.utils.DeviceUtils;
import com.belnelor.lfl.utils.L;
import com.belnelor.lfl.utils.OauthUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpAsyncRequest<T> {

	Context mContext;
	String mUrl;
	AsyncTaskListener<T> mTaskListener;
	BaseParser mParser;
	CacheOptions mCacheOptions;
	/**
	 * Each instance owns its own client, so cancel only affects requests started by this object.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	RequestType type;
	RequestParams params;
	/**
	 * Mirrors params as name/value pairs; the OAuth helpers sign from this list, so it must hold
	 * exactly what is sent.
	 */
	ArrayList<NameValuePair> pairs;

	public HttpAsyncRequest(Context context, String url, RequestType type, BaseParser parser, AsyncTaskListener<T> taskListener) {
		mContext = context;
		mUrl = url;
		this.type = type;
		mParser = parser;
		mTaskListener = taskListener;
		params = new RequestParams();
		pairs = new ArrayList<>();
	}

	/**
	 * Chains to the basic constructor, which already creates pairs, so pairs is simply replaced
	 * with another empty list.
	 */
	public HttpAsyncRequest(Context context, String url, RequestType type, BaseParser parser, CacheOptions cacheOptions,
			AsyncTaskListener<T> taskListener) {
		this(context, url, type, parser, taskListener);
		mCacheOptions = cacheOptions;
		pairs = new ArrayList<NameValuePair>();
	}

	public void execute() {

		String data = null;
		// A cache hit skips both the connectivity check and the network call.
		if (mCacheOptions != null && mCacheOptions.shouldCache()) {
			data = lookIntoCache();
		}

		// Offline with no cached copy reports SYSTEM_ERROR with a fixed message instead of
		// attempting the call.
		if (!isNetworkConnected(mContext) && data == null) {
			// No internet connection
			noInternetConnection();
		} else if (data != null) {
			L.d("HTTP_TAG-> URL: " + mUrl);
			L.d("HTTP_TAG-> **FOUND IN CACHE**");
			L.d("HTTP_TAG-> " + data);
			TaskResult<T> result = mParser.parse(data);
			mTaskListener.onComplete(result);
		} else {
			// Added on every execute call, so calling execute twice on one object sends these keys
			// twice.
			addParam("device_id", DeviceUtils.getDeviceID(mContext));
			addParam("device_type", DeviceUtils.getDeviceType());

			if (type == RequestType.GET) {
				client.get(mUrl, params, responseHandler);
			} else if (type == RequestType.BASIC_AUTH) {
				// The header is built from pairs after the device parameters were added, so they
				// are part of the signed set.
				client.addHeader("Authorization", OauthUtils.basicOAuthRequest(mUrl, pairs));
				client.post(mUrl, params, responseHandler);
			} else if (type == RequestType.RESTRICTED_AUTH) {
				String oauth_token = null;
				String oauth_token_secret = null;
				// With no logged-in user both tokens stay null and are still passed to the signer.
				User user = UserManager.getInstance(mContext).getUser();
				if (user != null) {
					oauth_token = UserManager.getInstance(mContext).getUser().oauth_token;
					oauth_token_secret = UserManager.getInstance(mContext).getUser().oauth_token_secret;
				}

				client.addHeader("Authorization", OauthUtils.restrictedOAuthRequest(mUrl, pairs, oauth_token, oauth_token_secret));
				client.post(mUrl, params, responseHandler);
			} else if (type == RequestType.POST) {
				client.post(mUrl, params, responseHandler);
			}
		}
	}

	private String lookIntoCache() {
		if (mCacheOptions.getType() == CacheOptions.CacheType.PREFS) {
			return CacheManager.getInstance().obtain(mCacheOptions.getKey());
		} else if (mCacheOptions.getType() == CacheOptions.CacheType.TEMP) {
			return TempCacheManager.getInstance().get(mCacheOptions);
		}
		return null;
	}

	private void noInternetConnection() {
		TaskResult<T> result = new TaskResult<>();
		result.code = BaseParser.SYSTEM_ERROR;
		result.message = "No internet connection";
		mTaskListener.onComplete(result);
	}

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			if (mTaskListener != null) {
				String serverResponse = new String(responseBody);
				L.d("HTTP_TAG-> URL: " + mUrl);
				L.d("HTTP_TAG-> " + serverResponse);
				TaskResult<T> result = mParser.parse(serverResponse);
				mTaskListener.onComplete(result);
				// Caching happens after the listener has been called, and only when the parsed
				// result reports success.
				if (mCacheOptions != null && mCacheOptions.shouldCache() && result.isSuccess()) {
					if (mCacheOptions.getType() == CacheOptions.CacheType.PREFS) {
						CacheManager.getInstance().addToCache(mCacheOptions.getKey(), serverResponse);
					} else if (mCacheOptions.getType() == CacheOptions.CacheType.TEMP) {
						TempCacheManager.getInstance().addToCache(mCacheOptions.getKey(), serverResponse);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			if (mTaskListener != null) {
				// A failure with no body, such as a connection error, reaches the listener as a
				// TaskResult with its default fields.
				if (responseBody == null) {
					TaskResult<T> result = new TaskResult<T>();
					mTaskListener.onComplete(result);
				} else {
					TaskResult<T> result = new TaskResult<T>();

					String response = new String(responseBody);

					// A 401 whose body mentions "token" is mapped to INVALID_TOKEN so callers can
					// send the user back to login; any other failure passes the raw body as the
					// message.
					if (statusCode == HttpStatus.SC_UNAUTHORIZED && response != null && response.contains("token")) {
						result.code = TaskResult.INVALID_TOKEN;
						result.message = "Your session expired. Please login to continue.";
					} else {
						result.message = response;
					}

					mTaskListener.onComplete(result);
				}
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

	};

	/**
	 * Keeps params and pairs in step; one without the other would make the sent request differ
	 * from what gets signed.
	 */
	public void addParam(String key, String value) {
		pairs.add(new BasicNameValuePair(key, value));
		params.add(key, value);
	}

	protected void onPostExecute(TaskResult<T> result) {

		mTaskListener.onComplete(result);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		client.cancelAllRequests(mayInterruptIfRunning);

	}

	public enum RequestType {
		GET, BASIC_AUTH, RESTRICTED_AUTH, POST
	}

	/**
	 * Only checks that an active network exists, not that it can reach the server.
	 */
	public boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
}
