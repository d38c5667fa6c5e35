/*
 * Event carrying one AVIM message that is to be sent again.
 */
package com.peltatix.live.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * 用户私聊的消息重新发送事件
 *
 */

public class ImTypeMessageResendEvent {
    public AVIMMessage message;
}
