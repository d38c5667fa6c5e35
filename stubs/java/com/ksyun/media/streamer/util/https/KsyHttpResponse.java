package com.ksyun.media.streamer.util.https;

/**
 * Replacement for the streaming SDK's HTTP answer: the status (-1 when no answer came) and the
 * body.
 */
public class KsyHttpResponse {
    private final int mResponseCode;
    private final String mData;

    public KsyHttpResponse(int responseCode, String data) {
        mResponseCode = responseCode;
        mData = data;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getData() {
        return mData;
    }
}
