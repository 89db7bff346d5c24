package com.yy.util.net;

/**
 * Callbacks for one request; url is always the caller's relative path, not the full address that
 * was sent.
 */
public interface NewHttpResponeCallBack {
	
	/**
	 * code and errMsg may be 0 and "" when no error object is available.
	 */
	void onFailure(String url,Throwable throwable, int code, String errMsg);
	
	/**
	 * Callback用来接收服务器返回的数据
	 * @param url
	 * @param response
	 */
	void onSuccess(String url,Object response);
	
	/**
	 * 
	 * @param url
	 * 接口请求启动
	 */
	void onResponeStart(String url);
	
	/**
	 * 服务器返回数据加载过程中
	 * 
	 * @param url
	 * @param current
	 *            当前加载的字节数
	 * @param count
	 *            总数
	 */
	void onLoading(String url, long current, long count);
}
