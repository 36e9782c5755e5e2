/*
 * Sends a Volley string request built from a URL and a parameter map, with an optional reply cache
 * keyed by the full query URL. getData either replays cached text or queues the request. Replies
 * with Success equal to 1 are cached, and every reply, cached or fresh, is parsed on an AsyncTask
 * by the subclass's parseJson. The result or an ErrorModel goes to the single callback in the
 * target field, so results reach the callback of the most recent getData call. A Success of -9
 * also broadcasts a no_login intent unless noLoginJump was turned off.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.ConfigCache;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public abstract class BaseCacheProtocol<T> implements LQConstants {

	protected Context context;
	protected RequestQueue queue;
	/**
	 * When false, a -9 reply is still reported to the callback, but no broadcast is sent.
	 */
	private boolean noLoginJump=true;
	/**
	 * Only the four-argument constructor can turn off the cache lookup. Replies with Success equal
	 * to 1 are still written to the cache either way.
	 */
	private boolean mUseCache = true;
	private OkHttpClient okHttpClient;
	/**
	 * Query form of the latest request URL. Every getData call reassigns it, and the error
	 * listener logs it.
	 */
	private String cacheUrl="";

	public BaseCacheProtocol(Context mContext,OkHttpClient okHttpClient) {
		this.context = mContext;
		BaseHttpClientRequest instance = BaseHttpClientRequest.getInstance(context);
		queue = instance.getRequestQueue();
		this.okHttpClient = okHttpClient;
	}

	public BaseCacheProtocol(Context mContext,boolean noLoginJump,OkHttpClient okHttpClient) {
		this.context = mContext;
		BaseHttpClientRequest instance = BaseHttpClientRequest.getInstance(context);
		queue = instance.getRequestQueue();
		this.noLoginJump = noLoginJump;
		this.okHttpClient = okHttpClient;
	}

	public BaseCacheProtocol(Context mContext, boolean noLoginJump, boolean mUseCache,OkHttpClient okHttpClient) {
		this.context = mContext;
		BaseHttpClientRequest instance = BaseHttpClientRequest.getInstance(context);
		queue = instance.getRequestQueue();
		this.noLoginJump = noLoginJump;
		this.mUseCache = mUseCache;
		this.okHttpClient = okHttpClient;
	}



	public void getData(int method,String url, final Map<String, String> params, final IResponseCallback<T> target) {

		// params must be non-null. Each entry is joined by its toString form, key=value for
		// standard JDK maps, with no URL encoding; for example, {id=7, page=2} becomes
		// id=7&page=2& before the trailing & is cut. The order follows the map's iteration, so the
		// same pairs in another order make another cache key.
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		String message="";
		while (it.hasNext()) {
			message+=it.next().toString()+"&";
		}

		mTarget = new WeakReference<IResponseCallback<T>>(target);
		IResponseCallback<T> mTempTarget = mTarget.get();
		this.target = mTempTarget;
		// A null callback ends the call here, before any cache lookup or request, and nothing is
		// reported.
		if(mTempTarget == null){
			return;
		}

		if (message.endsWith("&")) {
			message = message.substring(0, message.length() - 1);
		}
		cacheUrl=url+"?"+message;
		UtilsLog.d("====", "==url=="+cacheUrl);

		//如果使用缓存，那么拿缓存的数据
		if(mUseCache){
			String cacheDecodeString = ConfigCache.getCacheDecodeString(cacheUrl);
			String urlCache = ConfigCache.getUrlCache(context, cacheDecodeString);
			// On a cache hit, the stored text is parsed and delivered without onStart and without
			// any network request.
			if(urlCache!= null){
				new myAsync().execute(urlCache);
				return;
			}
		}
		this.target.onStart();


		final String messageTemp=message;
		final String requestCacheUrl=cacheUrl;
		final Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//每次成功访问服务器以后 就缓存数据
				try {
					JSONObject obj = new JSONObject(response);
					// Only Success equal to 1 is cached, so failed replies are always fetched
					// again.
					if(obj.getInt("Success") == 1){
						ConfigCache.setUrlCache(response,requestCacheUrl);
					}
				}catch (Exception e){
				}

				// Runs even if the check above threw, so a non-JSON reply still reaches the error
				// path in myAsync.
				new myAsync().execute(response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UtilsLog.d("====", cacheUrl+"==Responseerror=="+error);
				initError("10086", context.getString(R.string.data_error));
			}
		};



		// The request URL carries no query. The parameters travel in the body as the same
		// key=value&... text.
		StringRequest request = new StringRequest(method, url,listener, errorListener){


			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return messageTemp.getBytes("UTF-8");
				} catch (Exception uee) {
					// If encoding fails, the request is sent with no body.
					return null;
				}
			}
		};
		// The tag is the bare URL without the query string.
		request.setTag(url);
		queue.add(request);

	}

	public void cancle(String tag){
	}


	private class myAsync extends AsyncTask<Object, String, T>{

		Object response;
		@Override
		protected T doInBackground(Object... arg0) {
			response = arg0[0];
			JSONObject jsonObject;
			T dataSourceModel = null;
			try {
				jsonObject = new JSONObject(response.toString());
				if(!response.toString().contains("Success")||jsonObject.getInt("Success")==1){
					dataSourceModel = parseJson(jsonObject);
				}
			}catch (Exception e){
			}
			return dataSourceModel;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			// A null result, including one returned by parseJson itself, becomes an ErrorModel.
			// For example, {"Success":0,"Result":"bad id"} gives code 0 and message bad id, while
			// an empty Result or the text null uses a fixed fallback message.
			if(result != null){
				target.onSuccess(result);
			}else {
				try {
					JSONObject obj = new JSONObject(response.toString());
					int success = obj.getInt("Success");
					String contentTemp = obj.getString("Result");
					String msg = TextUtils.isEmpty(contentTemp)|| contentTemp.equals("null") ? "获取数据异常" : contentTemp;
					initError(success + "", msg);
					// -9 is the only code that triggers the broadcast, and only after the failure
					// callback has run.
					if(success == -9 ){
						sendBroadcast(success);
					}
				}catch (Exception e){
					// Reached when the reply is not JSON or lacks Success or Result.
					initError("10086", context.getString(R.string.data_error));
				}
			}
		}

	}

	private void initError(String rtnCode,String rtnMsg){
		ErrorModel error = new ErrorModel();
		error.setRtnCode(""+rtnCode);
		error.setRtnMsg("" + rtnMsg);
		target.onFailure(error);
	}
	private void sendBroadcast(int type){
		if(!noLoginJump){
			return;
		}
		Intent intent = new Intent("no_login");
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	protected abstract T parseJson(JSONObject json);

	private IResponseCallback<T> target;

	/**
	 * Handler() binds to the Looper of the thread that constructs the protocol, so construction
	 * needs a thread with a Looper. Any message it receives reports the generic 10086 error.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initError("10086", context.getString(R.string.data_error));
		}
	};

	protected WeakReference<IResponseCallback<T>> mTarget;
}
