/*
 * Wraps the async HTTP client so callers can pass paths relative to a configured server. Each
 * request first attaches a Cookie header built from persisted cookies, then resolves its URL
 * against a base address. That address comes from the "base_url" parameter or from setBaseUrl and
 * is kept in a static field, so one lookup serves every instance. The context must be set before
 * any request, because both the cookie store and the parameter lookup use it.
 */
package com.lorvatro.android.base.http;

import android.content.Context;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.lorvatro.android.base.model.Parameters;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;

public class BaseAsynHttpClient extends AsyncHttpClient {
	public static final String TAG = BaseAsynHttpClient.class.getSimpleName();
	/**
	 * Shared by all instances; it stays null until the first successful parameter lookup or a
	 * setBaseUrl call, and is not read from the parameter again after that.
	 */
	private static String baseUrl;
	@Inject
	protected Context context;
	/**
	 * Cached "name=value; name=value" cookie string; it is rebuilt only while empty, so cookies
	 * saved after it is filled are not picked up.
	 */
	private String sessionid = "";
	private PersistentCookieStore cookieStore ; 

	public RequestHandle httpGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		setCookie();

		return get(getAbsoluteUrl(url), params, responseHandler);
	}

	public RequestHandle httpPost(String url, RequestParams params,
			String ctype, AsyncHttpResponseHandler responseHandler) {
		setCookie();
		return post(null, getAbsoluteUrl(url), null, params, ctype,
				responseHandler);
	}

	public RequestHandle httpPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		setCookie();
		return post(getAbsoluteUrl(url), params, responseHandler);
	}

	public String getAbsoluteUrl(String relativeUrl) {
		if (baseUrl == null) {
			Parameters baseParaConfig = Parameters.getParaConfig(context,
					"base_url");
			if(baseParaConfig==null){
				if(relativeUrl.startsWith("http://")){
					return relativeUrl;
				}
				// not kept: the address may still be set, and absolute URLs go as they are until then
				return "http://"+ "/" + relativeUrl;
			}else{
				baseUrl = "http://" + baseParaConfig.getValue() + "/";
			}
		}
		if (relativeUrl.startsWith("http://")) {
			Pattern p = Pattern.compile("[http]{4}\\:\\/\\/[^\\/]+\\/");
			Matcher m = p.matcher(relativeUrl);
			if (m.find()) {
				String found = m.group();
				relativeUrl = relativeUrl.replace(found, "");
			}
		}
		return baseUrl + relativeUrl;
	}
	
	/**
	 * Unlike the instance method, it reads the parameter on every call and ignores the cached
	 * static base address.
	 */
	public static String getAbsoluteUrl(Context context,String relativeUrl) {
		String baseUrl;
		Parameters baseParaConfig = Parameters.getParaConfig(context,
				"base_url");
		
		if(baseParaConfig==null){
			if(relativeUrl.startsWith("http://")){
				return relativeUrl;
			}
			baseUrl = "http://"+ "/";
		}else{
			baseUrl = "http://" + baseParaConfig.getValue() + "/";
		}
		if (relativeUrl.startsWith("http://")) {
			Pattern p = Pattern.compile("[http]{4}\\:\\/\\/[^\\/]+\\/");
			Matcher m = p.matcher(relativeUrl);
			if (m.find()) {
				String found = m.group();
				relativeUrl = relativeUrl.replace(found, "");
			}
		}
		return baseUrl + relativeUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		BaseAsynHttpClient.baseUrl = "http://" + baseUrl + "/";

	}

	// 添加cookie响应
		public void setCookie() {
			
			// With no stored cookies the string stays empty, so the store is read again on every
			// request until a cookie exists.
			if (sessionid.length() == 0) {
						cookieStore = new PersistentCookieStore(context);
						List<Cookie> cookies = cookieStore.getCookies();
						if (!cookies.isEmpty()) {
							for (int i = 0; i < cookies.size(); i++) {
								sessionid += (i > 0 ? "; " : "") + cookies.get(i).getName()
										+ "="
										+ cookies.get(i).getValue();
							}
						}
			}
			addHeader("Cookie", sessionid);

		}

		public void setContext(Context context) {
			this.context = context;
		}

}
