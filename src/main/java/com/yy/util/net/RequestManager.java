/*
 * Sends POST requests through one shared Volley queue and reports results to a
 * NewHttpResponeCallBack. post builds the full URL from the configured host, session id, path,
 * suffix, user token and auth parameters. The body is obj serialized by Gson, extended with
 * platformInfo and URL-encoded in UTF-8. When a class is given, the reply is parsed into it by a
 * GsonRequest; otherwise it is delivered as a raw String. Requests carry an optional tag, so
 * cancelTag can drop them by exact tag and cancelAll can drop them by the first part of a "name-x"
 * tag.
 */
package com.yy.util.net;

import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.constants.BaseConfigConstants;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.AuthUtils;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
   
    /**
     * Created on first use by post, cancelTag or cancelAll; initRequestQueue is synchronized so
     * only one queue is ever built.
     */
    private static RequestQueue mRequestQueue;
     
    private static synchronized void initRequestQueue(){
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
        }
    }
     
    public static <T> void post(final String url, Object obj, final Class<T> clazz,
    		final NewHttpResponeCallBack callback, final String requestTag) {
    	// Delegates with NORMAL priority.
    	RequestManager.post(url, obj, clazz, callback, requestTag, Request.Priority.NORMAL);
    }
    
    public static <T> void post(final String url, Object obj, final Class<T> clazz,
    		final NewHttpResponeCallBack callback, final String requestTag, Request.Priority priority) {
    	
    	if (null != callback) {
			// onResponeStart is called before anything else, including before the offline check,
			// so a start may be followed directly by onFailure.
			callback.onResponeStart(url);
		}
    	
        initRequestQueue();
        BasePreferences preferences = BasePreferences.getInstance();
		// 将sessionId拼入请求地址，为空时使用unknown
		String sessionId = preferences.getSessionId();
		// For a host H and session "abc", newHost is "H/(abc)"; an empty session id gives
		// "H/(unknown)". The path is appended right after it.
		String newHost = BaseConfigConstants.INTERFACE_URL_HOST + "/("
				+ (StringUtils.isEmpty(sessionId) ? "unknown" : sessionId) + ")";
		StringBuilder builderUrl = new StringBuilder();
		builderUrl.append(newHost);
		builderUrl.append(url);
		String suffix = BaseConfigConstants.INTERFACE_URL_SUFFIX;
		// The suffix is added only when the path does not already contain it anywhere.
		if (url.indexOf(suffix) == -1) {
			builderUrl.append(BaseConfigConstants.INTERFACE_URL_SUFFIX);
		}

		String userToken = preferences.getUserToken();
		// The token is added only when one is stored and the path has no "token=" of its own.
		if (!StringUtils.isEmpty(userToken) && url.indexOf("token=") == -1) {
			builderUrl.append("?token=");
			builderUrl.append(userToken);
		}

		// 附加鉴权参数
		String auth = AuthUtils.getAuth();
		if (!StringUtils.isEmpty(auth)) {
			// Picks the separator from what has been built so far: after "...?token=t" the result
			// is "&oh=a&ov=v", and with no query yet it is "?oh=a&ov=v".
			if (builderUrl.toString().indexOf("?") == -1) {
				builderUrl.append("?");
			} else {
				builderUrl.append("&");
			}
			builderUrl.append("oh=");
			builderUrl.append(auth);
			builderUrl.append("&ov=");
			builderUrl.append(BaseApplication.getInstance().getAuthVersion());
		}
		
		JSONObject jsonRequest = null;
		// A null obj or a failed JSON parse both fall back to an empty object, so preHandleBody
		// can still add platformInfo.
		if(obj!=null){
        	try {
        		Gson gson = new Gson();
        		jsonRequest = new JSONObject(gson.toJson(obj));
			} catch (JSONException e) {
				e.printStackTrace();
				jsonRequest = new JSONObject();
			}
        }else{
        	jsonRequest = new JSONObject();
        }
        
        String params = preHandleBody(jsonRequest);
        if(LogUtils.DEBUG){
        	LogUtils.v("URL=" + builderUrl.toString());
        	LogUtils.v("request<=======================");
        }
        
        NetworkUtils networkUtils = new NetworkUtils(BaseApplication.getInstance());
        if(LogUtils.DEBUG){
        	LogUtils.e("网络连接是否可用isNetworkConnected = " + networkUtils.isNetworkConnected()+", isAvailable "+networkUtils.isAvailable()+
        		", isAvailable(mContext) "+NetworkUtils.isAvailable(BaseApplication.getInstance())+", SDK_INT "+Build.VERSION.SDK_INT);
        }
        
        // The offline shortcut applies only when SDK_INT is above 10; it reports code 10002, and
        // it returns early only when a callback exists.
        if(!networkUtils.isNetworkConnected() && Build.VERSION.SDK_INT > 10) {
        	// 断网时直接回调失败
        	HttpResponseFailureException ex = new HttpResponseFailureException(10002,
        			"网络连接失败，请检查网络是否可用", "网络连接失败，请检查网络是否可用", false);
        	if(null != callback) {
        		callback.onFailure(url, ex, ex.getErrorCode(), ex.getErrorMsg());
        		return;
        	}
        	
        }
        
        // A non-null class selects GsonRequest, so onSuccess receives a T; otherwise StringRequest
        // passes the body as a String.
        if (clazz != null) {
	        GsonRequest<T> volleyRequest = new GsonRequest<T>(Request.Method.POST, builderUrl.toString(), 
	        		params, clazz, new Response.Listener<T>() {
	            @Override
	            public void onResponse(T response) {
	            	if(LogUtils.DEBUG){
	            		LogUtils.d("新联网方式onResponse url " + url + ", response " + response);
	            	}
	            	if(null != callback) {
	            		callback.onSuccess(url, response);
	            	}
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	if(LogUtils.DEBUG){
	            		LogUtils.v("新联网方式onErrorResponse url " + url + ", errorcode " + error.getErrorMsg() + ", code " + error.getErrorCode());
	            	}
	            	if(null == callback) {
	            		return;
	            	}
	            	if (error != null) {
	            		// Passes the cause of the VolleyError rather than the error itself, along
	            		// with its code and message.
	            		callback.onFailure(url, error.getCause(), error.getErrorCode(), error.getErrorMsg());
					} else {
						callback.onFailure(url, null, 0, "");
					}
	            	
	            }
	        },priority);
	        
	        // The tag is set only when it is non-empty; requests without a tag are not matched by
	        // cancelTag or cancelAll.
	        if(!StringUtils.isEmpty(requestTag)){
	        	volleyRequest.setTag(requestTag);
	        }
	        
	        mRequestQueue.add(volleyRequest);
        } else {
        	StringRequest volleyRequest = new StringRequest(Request.Method.POST, builderUrl.toString(), 
	        		params, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	            	if(LogUtils.DEBUG){
	            		LogUtils.d("新联网方式onResponse url " + url + ", response " + response);
	            	}
	            	if(null != callback) {
	            		callback.onSuccess(url, response);
	            	}
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	if(LogUtils.DEBUG){
	            		LogUtils.v("新联网方式onErrorResponse url " + url + ", errorcode " + error.getErrorMsg() + ", code " + error.getErrorCode());
	            	}
	            	if(null == callback) {
	            		return;
	            	}
	            	if (error != null) {
	            		callback.onFailure(url, error.getCause(), error.getErrorCode(), error.getErrorMsg());
					} else {
						callback.onFailure(url, null, 0, "");
					}
	            	
	            }
	        },priority);
	        
	        if(!StringUtils.isEmpty(requestTag)){
	        	volleyRequest.setTag(requestTag);
	        }
	        
	        mRequestQueue.add(volleyRequest);
        }
    }
    
    /**
     * 取消请求
     * @param tag
     */
    public static void cancelTag(String tag){
    	// Ensures the queue exists even if nothing has been posted yet.
    	initRequestQueue();
    	mRequestQueue.cancelAll(tag);
    	if(LogUtils.DEBUG){
    		LogUtils.d("Volley Request取消指定tag："+tag);
    	}
    }
    
    /**
     * 取消请求页面下的所有请求
     * @param callbackName
     */
    public static void cancelAll(final String callbackName){
    	initRequestQueue();
    	// An empty callbackName cancels nothing.
    	if(!StringUtils.isEmpty(callbackName)){
	    	// For the tag "Page-12", split("-") gives ["Page","12"], which matches callbackName
	    	// "Page". Tags that split into other than exactly two parts, or tags that are not
	    	// Strings, are kept.
	    	mRequestQueue.cancelAll(new RequestQueue.RequestFilter(){
				@Override
				public boolean apply(Request<?> request) {
					Object objTag = request.getTag();
					boolean isFilter = false;
					if(objTag instanceof String){
						String[] keys = ((String)objTag).split("-");
						if(keys!=null && keys.length==2){
							String tCallBackName = keys[0];
							if(LogUtils.DEBUG){
					    		LogUtils.d("Volley Request取消所有tag："+callbackName+", tCallBackName "+tCallBackName);
					    	}
							isFilter = callbackName.equals(tCallBackName);
						}
					}
					return isFilter;
				}
		    });
    	}
    }
    
    /**
     * This changes the caller's JSONObject by adding platformInfo, then URL-encodes the whole JSON
     * text; for example {"a":1} becomes %7B%22a%22%3A1%7D. If encoding throws, the plain JSON text
     * is sent instead.
     */
    private synchronized static String preHandleBody(JSONObject json){
        final String charset = "UTF-8";
        String request;
        try {
        	json.put("platformInfo", BaseApplication.getInstance().getPlatformInfoRequest());
        } catch (JSONException e) {
        	LogUtils.e(e);
        }
        try {
            request = URLEncoder.encode(json.toString(), charset);
        } catch (Exception e) {
        	LogUtils.e(e);
            request = json.toString();
        }
        
        if(LogUtils.DEBUG) {
        	LogUtils.v("request=======================>");
        	LogUtils.v(json.toString());
        	try {
				LogUtils.v("encode=====>"+request);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        return request;
    }
}
