/*
 * Sends form-encoded POST requests to server paths and hands the parsed JSON reply to a listener.
 * getSuper and setSuper pass a fixed path to post. post joins that path to the base URL string
 * resource, runs request on a new thread, reads code and descrp from the reply and posts the
 * outcome to the main looper. request builds the form body, sends it and returns the raw reply
 * text, reading the error stream for error statuses.
 */
package com.peltatix.live.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.live.R;
import com.peltatix.live.intf.OnRequestDataListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务端接口。参数以表单提交，应答为JSON：code为200表示成功，descrp为说明，data为数据。
 * 回调在主线程执行。
 */
public class Api {
    public static final int CODE_SUCCESS = 200;
    /**
     * Passed to requestFailure when sending, reading or parsing throws, with the exception's text
     * as the message.
     */
    public static final int CODE_NETWORK_ERROR = -1;

    private static final String GET_SUPER = "api/user/getSuper";
    private static final String SET_SUPER = "api/user/setSuper";

    /**
     * 获取上级
     */
    public static void getSuper(Context context, JSONObject params, OnRequestDataListener listener) {
        post(context, GET_SUPER, params, listener);
    }

    /**
     * 设置上级
     */
    public static void setSuper(Context context, JSONObject params, OnRequestDataListener listener) {
        post(context, SET_SUPER, params, listener);
    }

    private static void post(Context context, String path, final JSONObject params,
                             final OnRequestDataListener listener) {
        // The paths have no leading slash, so the base URL resource must end with one.
        final String url = context.getString(R.string.api_base_url) + path;
        // Created on the calling thread but bound to the main looper, so listener calls always run
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                int code;
                String message;
                try {
                    response = JSON.parseObject(request(url, params));
                    code = response.getIntValue("code");
                    message = response.getString("descrp");
                } catch (Exception e) {
                    // For example, a connect timeout reaches the listener as requestFailure(-1,
                    // text of the exception).
                    code = CODE_NETWORK_ERROR;
                    message = e.toString();
                }
                final JSONObject result = response;
                final int resultCode = code;
                final String resultMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 counts as success, and the listener then gets the whole
                        // reply, not just its data field. Any other code goes to requestFailure
                        // with descrp, which may be null.
                        if (resultCode == CODE_SUCCESS) {
                            listener.requestSuccess(resultCode, result);
                        } else {
                            listener.requestFailure(resultCode, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, JSONObject params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Keys and values are URL-encoded as UTF-8 and joined with '&', and a null value becomes
        // "null". For example, {a:1, b:"x y"} gives "a=1&b=x+y".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the error stream is read, so a JSON error reply from the
            // server is still parsed for its code.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
