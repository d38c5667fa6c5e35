package com.ksyun.media.streamer.util.https;

/**
 * Replacement for the streaming SDK's HTTP listener: told of each answer.
 */
public interface HttpResponseListener {

    void onHttpResponse(KsyHttpResponse response);
}
