/*
 * A single instance, built when the class loads, turns each report call into one Android info log
 * line; every line carries the code, and authString never reaches the log.
 */
package com.ksyun.media.rtc.stats;

import android.util.Log;

/**
 * Stand-in for the RTC SDK's statistics reporter, which can't be had here: it logs each report
 * under the tag "RtcStatsReporter" instead of sending it.
 */
public class RtcStatsReporter {
    public static final String TAG = "RtcStatsReporter";

    private static final RtcStatsReporter sInstance = new RtcStatsReporter();

    public static RtcStatsReporter getInstance() {
        return sInstance;
    }

    public void reportRegister(String uid, String authString, int rtcMode, int sampleRate, int fps,
                               int width, int height, int minBitrate, int maxBitrate,
                               String version, int code) {
        log("register uid=" + uid + " mode=" + rtcMode + " sampleRate=" + sampleRate + " fps=" + fps
                + " size=" + width + "x" + height + " bitrate=" + minBitrate + "-" + maxBitrate
                + " version=" + version + " code=" + code);
    }

    public void reportUnregister(String uid, int code) {
        log("unregister uid=" + uid + " code=" + code);
    }

    public void reportCallStart(String uid, String callName, int code) {
        log("callStart uid=" + uid + " callName=" + callName + " code=" + code);
    }

    public void reportCallStop(String uid, String callName, int code) {
        log("callStop uid=" + uid + " callName=" + callName + " code=" + code);
    }

    public void reportAnswerCall(String uid, String callName, int code) {
        log("answerCall uid=" + uid + " callName=" + callName + " code=" + code);
    }

    public void reportRejectCall(String uid, String callName, int code) {
        log("rejectCall uid=" + uid + " callName=" + callName + " code=" + code);
    }

    public void reportCallError(String uid, String callName, int code) {
        log("callError uid=" + uid + " callName=" + callName + " code=" + code);
    }

    public void reportMediaStats(long videoSendBytes, long audioSendBytes, long videoRecvBytes,
                                 long audioRecvBytes, long videoSendLost, long audioSendLost,
                                 long videoRecvLost, long audioRecvLost) {
        log("mediaStats send=" + videoSendBytes + "/" + audioSendBytes + " recv=" + videoRecvBytes
                + "/" + audioRecvBytes + " lost=" + videoSendLost + "/" + audioSendLost + "/"
                + videoRecvLost + "/" + audioRecvLost);
    }

    private void log(String report) {
        Log.i(TAG, report);
    }
}
