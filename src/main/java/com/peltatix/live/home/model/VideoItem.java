/*
 * Serializable bean for one live room in the home lists. Every field is a String that is stored
 * and returned unchanged and is null until set, so numbers such as distance and price arrive as
 * text and are read by the adapters that show them.
 */
package com.peltatix.live.home.model;

import java.io.Serializable;

/**
 * 首页列表的一个视频（直播间），也是播放器的播放源
 */
public class VideoItem implements Serializable {

    private String avatar;
    private String smeta;
    private String channel_location;
    private String channel_status;
    /**
     * Holds display text. The adapter tests put "12人在看" here and expect it in the online-count
     * view.
     */
    private String channel_title;
    private String user_nicename;
    /**
     * In the adapter tests, "0" here and in need_password leaves the money and password badges
     * invisible, while "5" together with "1" shows both.
     */
    private String price;
    private String need_password;
    /**
     * Meters as digit text in the adapter tests: "800" shows as "800m", "1000" as "1000m", "1500"
     * as "1.5km", and an empty string as empty text.
     */
    private String distance;
    private String channel_creater;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmeta() {
        return smeta;
    }

    public void setSmeta(String smeta) {
        this.smeta = smeta;
    }

    public String getChannel_location() {
        return channel_location;
    }

    public void setChannel_location(String channel_location) {
        this.channel_location = channel_location;
    }

    public String getChannel_status() {
        return channel_status;
    }

    public void setChannel_status(String channel_status) {
        this.channel_status = channel_status;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public void setChannel_title(String channel_title) {
        this.channel_title = channel_title;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNeed_password() {
        return need_password;
    }

    public void setNeed_password(String need_password) {
        this.need_password = need_password;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getChannel_creater() {
        return channel_creater;
    }

    public void setChannel_creater(String channel_creater) {
        this.channel_creater = channel_creater;
    }
}
