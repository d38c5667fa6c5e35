/*
 * Event holding an AVIM conversation and the typed message that changed in it.
 */
package com.peltatix.live.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 用户私聊的消息更新事件
 *
 */

public class ImTypeMessageEvent {
    public AVIMConversation conversation;
    public AVIMTypedMessage message;
}
