package com.avos.avoscloud.im.v2;

/**
 * Stand-in for the IM service's Message type, which can't be had here: the app's events only carry it.
 */
public class AVIMMessage {
}
