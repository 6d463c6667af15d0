/*
 * Declares the request operations a concrete client offers, each taking a callback and returning a
 * handle to the started request.
 */
package com.lorvatro.android.base.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.lorvatro.android.base.model.MediaInfo;

public interface BaseHttpClientInterface {

	public RequestHandle getParameters(BaseResponseHandler responseHandler);

	public RequestHandle clientUpdate(
			BaseResponseHandler responseHandler);

	public RequestHandle uploadMediaInfo(MediaInfo mediaInfo,
			AsyncHttpResponseHandler responseHandler);

	/**
	 * cmdUrl names the endpoint and params carries its values; the handler's target type decides
	 * how the JSON reply is mapped.
	 */
	public RequestHandle getDataByParams(String cmdUrl, RequestParams params,
			BaseResponseHandler responseHandler);
	
	/**
	 * 根据页码以及每页显示多少条记录，请求数据
	 * 
	 * @param page
	 *            第几页
	 * @param pageSize
	 *            每页记录数
	 * @param responseHandler
	 */
	public RequestHandle getPageListDataByParams(String cmdUrl,
			RequestParams params, Integer page, Integer pageSize,
			BaseResponseHandler responseHandler);

}
