/*
 * Turns async-http's JSON callbacks into the two-method ResponseCallback. A parsed success body
 * goes to onSuccess only when its "result" field equals 1; any other value goes to onFailure.
 * Transport errors and non-JSON bodies are turned into a JSONObject with result 0 and an "info"
 * message before onFailure is called. The context lets the string failure path close a
 * BaseActivity's loading dialog and toast the message.
 */
package com.oblevio.adviser.net;

import android.content.Context;
import android.widget.Toast;

import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的回调类
 * 统一处理接口回调，和正确数据、错误数据的回调
 * 将对应的数据传回对应的回调监听中
 */
public class HttpResponseHandler extends JsonHttpResponseHandler {
    private Context context;   //上下文
    private ResponseCallback callback;  //回调接口

    public HttpResponseHandler(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtils.log("my",response.toString());
        // optInt gives 0 when "result" is absent or not a number, so such a body is treated as a
        // failure.
        int result = response.optInt("result");
        if (result == 1) {   //请求结果正确
            callback.onSuccess(response);
        } else {           //请求响应失败
            callback.onFailure(response);
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
        LogUtils.log(responseString);
        JSONObject response = null;
        try {
            response = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();

            response = new JSONObject();
            try {
                response.put("result", 0);
                response.put("info", "请求失败，错误信息：" + responseString);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

            // Only a BaseActivity context gets its dialog dismissed and the toast; with any other
            // context the callback below still fires.
            if (context instanceof BaseActivity){
                ((BaseActivity) context).dismissLoadingDialog();
                String info = response.optString("info");
                Toast.makeText(context,info,Toast.LENGTH_LONG).show();
            }
            callback.onFailure(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (throwable != null && throwable instanceof SocketTimeoutException) {
            String json = "{'result': 0,'info': duang的一下没网络了}";
            JSONObject response = null;
            try {
                response = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFailure(response);

        } else {
            LogUtils.log("my","----------"+throwable.getMessage()+"-----------");
            JSONObject response = null;
            String json = "{'result': 0,'info': 连接异常，请稍后再试}";
            try {
                response = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onFailure(response);
        }
    }


    /**
     * 返回的json数据成功或者失败的监听
     */
    public interface ResponseCallback {
        //请求成功，并且result=1
        void onSuccess(JSONObject response);
        //请求失败，或者result不为1
        void onFailure(JSONObject response);
    }
}
