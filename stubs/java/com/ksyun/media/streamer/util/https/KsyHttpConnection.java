/*
 * Each request runs on a new thread, which also calls the listener; unset timeouts stay 0, meaning
 * no limit to HttpURLConnection, and a status of 400 or more returns the error body.
 */
package com.ksyun.media.streamer.util.https;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the streaming SDK's HTTP(S) client: a GET on a thread of its own, whose status
 * and body go to the listener.
 */
public class KsyHttpConnection {
    private HttpResponseListener mListener;
    private int mTimeout;
    private int mConnectTimeout;

    public void setListener(HttpResponseListener listener) {
        mListener = listener;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void performHttpsRequest(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KsyHttpResponse response = get(url);
                if (mListener != null) {
                    mListener.onHttpResponse(response);
                }
            }
        }, "KsyHttpConnection").start();
    }

    private KsyHttpResponse get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(mTimeout);
            connection.setConnectTimeout(mConnectTimeout);
            try {
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                return new KsyHttpResponse(code, body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new KsyHttpResponse(-1, e.toString());
        }
    }
}
