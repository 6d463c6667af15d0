/*
 * Turns JSON replies into typed objects with a shared Jackson mapper and hands them to overridable
 * callbacks. An object reply is read as clazz, or as PageResult of clazz when isPaged is set. It
 * goes to the HttpResult callback if the result is one, otherwise to the Object callback. An array
 * reply is read as an ArrayList of clazz and goes to the List callback. Every failure path,
 * mapping errors included, ends in the three-argument onFailure, which closes the loading
 * indicator and shows the error.
 */
package com.lorvatro.android.base.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lorvatro.android.base.common.DataNotFoundException;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.model.HttpResult;
import com.lorvatro.android.base.model.PageResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResponseHandler extends JsonHttpResponseHandler {

	private static ObjectMapper mapper;

	static {
		if (mapper == null)
			mapper = new ObjectMapper();

	}

	/**
	 * Result or element type given to the mapper; the no-argument constructor leaves it null.
	 */
	private Class<?> clazz;
	private boolean isPaged;

	public BaseResponseHandler() {
	}

	public BaseResponseHandler(Class<?> clazz) {
		this.clazz = clazz;
	}

	public BaseResponseHandler(Class<?> clazz, boolean isPaged) {
		this.clazz = clazz;
		this.isPaged = isPaged;
	}

	/**
	 * 接收 返回为 Object 对象. 成功的回调
	 * 
	 * @param code
	 *            http响应码
	 */
	public void onSuccess(int code, Header[] headers, Object obj) {
	}

	/**
	 * 接收 返回为 List 对象. 成功的回调
	 * 
	 * @param code
	 *            http响应码
	 */
	public void onSuccess(int code, Header[] headers, List<?> list) {
	}

	/**
	 * 接收 返回为 HttpResult 对象. 成功的回调
	 * 
	 * @param code
	 *            http响应码
	 */
	public void onSuccess(int code, Header[] headers, HttpResult<?> result) {
		// Because of this forwarding, a subclass that only overrides the Object callback still
		// receives HttpResult replies.
		onSuccess(code, headers, (Object) result);
	}

	/**
	 * 失败的回调
	 * 
	 * @param code
	 *            http响应码
	 * @param exception
	 *            异常
	 */
	public void onFailure(int code, Header[] headers, Throwable exception) {
		// A subclass that overrides this without calling super leaves the loading indicator on
		// screen.
		ProgressBarUtils.dismissLoading();
		UIHelper.showError(exception);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(statusCode, headers, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		// A missing body or the literal text "null" is reported as DataNotFoundException instead
		// of the library's own error.
		throwable = (responseString == null || "null".equals(responseString)) ? (new DataNotFoundException()): throwable;
		onFailure(statusCode, headers, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, throwable);
	}

	/*
	 * 接处理Json 处理回调
	 */
	@Override
	public void onSuccess(int code, Header[] headers, JSONObject response) {
		Object obj = null;

		try {
			if (isPaged) {

				JavaType javaType = getCollectionType(PageResult.class, clazz);
				obj = mapper.readValue(response.toString(), javaType);
			} else {
				obj = mapper.readValue(response.toString(), clazz);
			}
			if (obj instanceof HttpResult) {
				onSuccess(code, headers, (HttpResult<?>) obj);
			} else {
				onSuccess(code, headers, obj);
			}
		} catch (JsonParseException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		} catch (IOException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int code, Header[] headers, JSONArray response) {
		JavaType javaType = getCollectionType(ArrayList.class, clazz);
		List<?> list;
		try {
			list = mapper.readValue(response.toString(), javaType);
			onSuccess(code, headers, list);
		} catch (JsonParseException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		} catch (JsonMappingException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		} catch (IOException e) {
			onFailure(code, headers, e);
			e.printStackTrace();
		}

	}

	/**
	 * For PageResult and Account this builds PageResult<Account>; the mapper needs this because a
	 * Class object cannot carry generic arguments.
	 */
	private static JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		return mapper.getTypeFactory().constructParametricType(collectionClass,
				elementClasses);
	}

}
