/*
 * Event carrying the user id of a clicked chat list item.
 */
package com.peltatix.live.event;

public class LeftChatItemClickEvent {
   public String userId;
}
