/*
 * Api.post calls exactly one of these methods per request, and calls requestSuccess only when the
 * code is 200.
 */
package com.peltatix.live.intf;

import com.alibaba.fastjson.JSONObject;

/**
 * 网络请求回调，在主线程调用
 */
public interface OnRequestDataListener {

    void requestSuccess(int requestCode, JSONObject response);

    void requestFailure(int requestCode, String responseString);
}
