/*
 * Downloads a text body with OkHttp and passes its JSON part to the subclass's parseJson on an
 * AsyncTask. The JSON part starts at the first { when isJs is set and at the first [ otherwise, so
 * bodies like var data = [1,2] can be parsed. Network failures are routed through a Handler to the
 * thread that built the protocol. Both failure kinds end in initError on the single stored
 * callback.
 */
package com.dratelix.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 *  下载文件内容并解析的协议
 * @param <T>
 */
public abstract class BaseFileProtocol<T> implements LQConstants {

	protected Context context;
	private OkHttpClient okClient;
	private boolean isJs=false;
	public BaseFileProtocol(Activity context, OkHttpClient okHttpClient){
		this.context = context;
		this.okClient = okHttpClient;
		if(okHttpClient == null){
			this.okClient =new OkHttpClient();
		}
		// These setters change the client passed in, so other code sharing it also gets 10-second
		// timeouts. A null client is replaced by a new one first.
		okClient.setWriteTimeout(10, TimeUnit.SECONDS);
		okClient.setReadTimeout(10, TimeUnit.SECONDS);
		okClient.setConnectTimeout(10, TimeUnit.SECONDS);
	}

	public BaseFileProtocol(Activity context, OkHttpClient okHttpClient, boolean isJs){
		this.context = context;
		this.okClient = okHttpClient;
		this.isJs=isJs;
		if(okHttpClient == null){
			this.okClient =new OkHttpClient();
		}
		okClient.setWriteTimeout(10, TimeUnit.SECONDS);
		okClient.setReadTimeout(10, TimeUnit.SECONDS);
		okClient.setConnectTimeout(10, TimeUnit.SECONDS);
	}



	public void getData(String url,  final IResponseCallback<T> target) {

		// An empty or null URL returns silently, with no onStart and no callback.
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		mTarget = new WeakReference<IResponseCallback<T>>(target);
		IResponseCallback<T> mTempTarget = mTarget.get();
		this.target = mTempTarget;
		if(mTempTarget == null){
			return;
		}

		this.target.onStart();

		if (okClient == null) {
			okClient = new OkHttpClient();
		}

		if (url.startsWith("https")) {
			// This changes the shared client too, so later calls through it stay limited to
			// HTTP/1.1.
			okClient.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
		}

		Request request = new Request.Builder().url(BaseOkHttpStack.toServer(url)).build();
		okClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Sent to the handler rather than calling initError here, so the failure callback
				// runs on the handler's thread.
				handler.sendEmptyMessage(10086);
				UtilsLog.d("jscontent==="+e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The status code is only logged, so a body with any status goes to parsing.
				String content = response.body().string();
				UtilsLog.d("jscontent==="+response.code()+"==="+content);
				new myAsync().execute(content);
			}
		});

	}

	public void cancle(String tag){
		okClient.cancel(tag);
	}


	private class myAsync extends AsyncTask<Object, String, T> {

		String response;
		@Override
		protected T doInBackground(Object... arg0) {
			T dataSourceModel = null;
			response = arg0[0].toString();
			String content;


			try {
				if(isJs){
					// If the marker is absent, indexOf gives -1 and substring throws, leaving the
					// result null. For example, var data = [1,2] with isJs false yields [1,2].
					content= response.substring(response.indexOf("{"));
				}else{
					content = response.substring(response.indexOf("["));
				}

				if(content != null){
					dataSourceModel = parseJson(content);
				}
			}catch (Exception e){
			}
			return dataSourceModel;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			if(result != null){
				target.onSuccess(result);
			}else {
				// Any parse failure or null from parseJson is reported with a fixed busy message,
				// not the server's text.
				initError("10086", "服务繁忙");
			}
		}

	}

	private void initError(String rtnCode,String rtnMsg){
		ErrorModel error = new ErrorModel();
		error.setRtnCode(""+rtnCode);
		error.setRtnMsg("" + rtnMsg);
		target.onFailure(error);
	}

	protected abstract T parseJson(String content);

	private IResponseCallback<T> target;

	/**
	 * Bound to the constructing thread's Looper, so the OkHttp failure callback reaches initError
	 * on that thread.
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
