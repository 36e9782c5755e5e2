/*
 * Abstract base for request classes. getData sends a Volley StringRequest whose body is the map
 * joined as key=value pairs. A String response is handed to an AsyncTask that runs the subclass's
 * parseJson off the main thread. The result is then delivered as onSuccess, or as an ErrorModel
 * through onFailure. The fields target and mUrl are overwritten on every getData call. If one
 * instance issues a second request before the first answers, both responses report to the newest
 * callback. A Success value of -9 also sends a "no_login" broadcast, unless the instance was built
 * with noLoginJump false.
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
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsLog;
import com.squareup.okhttp.OkHttpClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public abstract class BaseProtocol<T> implements LQConstants {

    protected RequestQueue queue;
    /**
     * A weak wrapper around the callback. target reads it back at once and keeps a strong
     * reference for the life of the request.
     */
    protected WeakReference<IResponseCallback<T>> mTarget;
    protected Context context;
    private IResponseCallback<T> target;
    /**
     * Holds the URL plus its parameter text and is used only in log lines.
     */
    private String mUrl="";
    private boolean noLoginJump=true;//为false时不发送未登录广播
    private OkHttpClient okHttpClient;

    public BaseProtocol(Context context,OkHttpClient okHttpClient) {
        super();
        this.context = context;
        noLoginJump=true;
        // The queue comes from the BaseHttpClientRequest singleton, so all protocol instances
        // share one queue.
        queue = BaseHttpClientRequest.getInstance(context).getRequestQueue();
        this.okHttpClient=okHttpClient;
    }
    public BaseProtocol(Context context,boolean noLoginJump,OkHttpClient okHttpClient) {
        super();
        this.context = context;
        this.queue = BaseHttpClientRequest.getInstance(context).getRequestQueue();
        this.noLoginJump=noLoginJump;
        this.okHttpClient=okHttpClient;
    }
    public void getData(int method, String url, final Map<String, String> map, final IResponseCallback<T> callback) {
        String key="";
        // Builds the body text from each entry's toString plus "&". For a map {a=1, b=2}, key is
        // "a=1&b=2&", in the map's own iteration order.
        for(Map.Entry entry : map.entrySet()){
            key+= entry.toString()+"&";
        }
        mUrl=url+key;
        UtilsLog.d("====", "==url==" + url  + key);
        mTarget=new WeakReference<IResponseCallback<T>>(callback);
        target = mTarget.get();
        // target is null only when a null callback was passed. In that case nothing is sent and
        // onStart is not called.
        if (target == null) {
            return;
        }
        target.onStart();
        //请求成功
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UtilsLog.d("====", mUrl+"=response====" + response);
                new myAsync().execute(response);
            }
        };
        //请求失败
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsLog.d("====",mUrl+  "==Responseerror==" + error);
                // Any network or HTTP error becomes code "10086" with the data_error text and an
                // empty session ID.
                initError("10086", context.getString(R.string.data_error),"");
            }
        };
        // Drops the trailing separator, so "a=1&b=2&" becomes "a=1&b=2". An empty map gives an
        // empty body.
        if (key.endsWith("&")) {
            key=key.substring(0, key.length()-1);
        }
        UtilsLog.d("====","requestBody=="+key);
        final String requestBody =key;
        // Because getBody is overridden, the joined requestBody is sent as the body and getParams
        // is not used to encode it.
        StringRequest stringRequest = new StringRequest(method,url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams()
            {
                return map;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody.getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };
        // The tag is the bare URL without the parameter text.
        stringRequest.setTag(url);
        queue.add(stringRequest);
    }

    public void cancle(String url) {
    }

    protected abstract T parseJson(JSONObject json);
    /**
     * Runs parseJson on a worker thread and then reports the result on the main thread. It reads
     * target, so it reports to whichever callback the last getData call set.
     */
    private class myAsync extends AsyncTask<Object, String, T> {
        Object response;
        @Override
        protected T doInBackground(Object... params) {
            response = params[0];
            T obj =null;
            try {
                JSONObject json=new JSONObject(response.toString());
                // Parses when the raw text never contains "Success", or when Success is 1 or more.
                // For example, {"Count":3} is parsed, while {"Success":0,...} leaves obj null and
                // takes the failure path.
                if (!response.toString().contains("Success") || json.getInt("Success")>=1) {
                    obj = parseJson(json);
                }
            }catch (Exception e){

            }
            // obj is also null when the JSON is invalid or parseJson throws. Both cases are
            // reported as failures below.
            return obj;
        }

        @Override
        protected void onPostExecute(T json) {
            super.onPostExecute(json);
            if (json!=null) {
                target.onSuccess(json);
            }else{
                try {
                    // Parses the response again to build the error. If Success is missing or the
                    // text is not JSON, the catch below reports the generic error instead.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int Success = jsonObject.getInt("Success");
                    // 没有登陆的错误
                    if (Success==-9) {
                        //sessionId失效 去登陆
                        sendBroadcast(Success);
                    }
                    String error = jsonObject.getString("Result");//结果错误
                    String SessionID = "";
                    // SessionID is read only when that text appears in the raw response. Otherwise
                    // the empty string is kept.
                    if (response.toString().contains("SessionID")) {
                        SessionID = jsonObject.getString("SessionID");//会话ID
                    }
                    // An empty Result, or the literal text "null", is replaced by a fixed message
                    // so the callback always receives text.
                    if (TextUtils.isEmpty(error)||error.equals("null")) {
                        error = "获取结果为空";
                    }
                    initError(Success + "", error, SessionID);
                } catch (Exception e) {
                    // Unlike the network-error path, this path passes ":" as the session ID.
                    initError("10086", context.getString(R.string.data_error),":");
                }
            }
        }
    }
    /**
     * Appending "" turns null arguments into the text "null" rather than storing null in the
     * model.
     */
    private void initError(String Success,String msg,String sessionID){
        ErrorModel em=new ErrorModel();
        em.setRtnCode(Success + "");
        em.setRtnMsg(msg + "");
        em.setSessionId(sessionID + "");
        target.onFailure(em);
    }
    /**
     * Bound to the looper of the thread that built the instance. Any message it receives reports
     * the generic 10086 failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initError("10086", context.getString(R.string.data_error),"");
        }
    };
    private void sendBroadcast(int errCode){
        // When noLoginJump is false, the -9 response is still reported through onFailure, but no
        // broadcast is sent.
        if(!noLoginJump){
            return;
        }
        Intent intent = new Intent("no_login");
        intent.putExtra("type", errCode);
        context.sendBroadcast(intent);
    }
}
