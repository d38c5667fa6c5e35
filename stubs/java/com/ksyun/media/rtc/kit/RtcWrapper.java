package com.ksyun.media.rtc.kit;

import android.content.Context;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the RTC SDK's engine, which can't be had here: a plain in-process engine. Engines
 * registered in one process can call each other by sip uid. Results come back through the
 * RTCEngineEventListener on the engine's own thread, as a real engine's would; while a call is up
 * each side sends the other 20 ms audio frames and video frames of its own size on that side's
 * source pins, and counts the bytes in its MediaStatsInfo.
 */
public class RtcWrapper {
    public static final int RESULT_OK = 200;
    public static final int ERROR_INVALID_STATE = -6;
    public static final int ERROR_NO_USER = 404;
    public static final int ERROR_BUSY = 486;

    private static final int AUDIO_FRAME_MS = 20;
    private static final int COLOR_RGBA = 1;

    public interface RTCEngineEventListener {
        void onRegister(int code);

        void onUnregister(int code);

        void onCallStart(int code);

        void onCallStop(int code);

        void onIncomingCall(String callName);

        void onServiceError();

        void onDataChannelConnectChange(int code);

        void onAuthFailed();
    }

    public static class MediaStatsInfo {
        public long videoSendBytes;
        public long audioSendBytes;
        public long videoRecvBytes;
        public long audioRecvBytes;
        public long videoSendLost;
        public long audioSendLost;
        public long videoRecvLost;
        public long audioRecvLost;
    }

    /**
     * Every engine registered in this process, by sip uid.
     */
    private static final Map<String, RtcWrapper> sRegistered = new ConcurrentHashMap<>();
    private static final Object sLock = new Object();
    private static final ScheduledExecutorService sEngineThread =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "RtcEngine");
                thread.setDaemon(true);
                return thread;
            });

    private RTCEngineEventListener mListener;
    private final SrcPin<AudioBufFrame> mAudioSrcPin = new SrcPin<>();
    private final SrcPin<ImgBufFrame> mVideoSrcPin = new SrcPin<>();
    private final MediaStatsInfo mStats = new MediaStatsInfo();
    private AudioBufFormat mRecvAudioFormat = new AudioBufFormat(1, 16000, 1);

    private boolean mInitialized;
    private int mWidth;
    private int mHeight;
    private int mFps;
    private String mSipUid;
    private boolean mRecMute;
    private float mRecVolume = 1f;

    private RtcWrapper mPeer;
    private boolean mIncoming;
    private boolean mInCall;
    private long mCallStartMs;
    private ScheduledFuture<?> mAudioTask;
    private ScheduledFuture<?> mVideoTask;
    private ImgBufFormat mVideoFormat;
    private ByteBuffer mPicture;

    public void registerEventListener(RTCEngineEventListener listener) {
        mListener = listener;
    }

    public String getRTCVersion() {
        // The SDK's engine reports its own version, but this stub always returns this fixed text.
        return "in-process stand-in 1.0";
    }

    public SrcPin<AudioBufFrame> getAudioSrcPin() {
        return mAudioSrcPin;
    }

    public SrcPin<ImgBufFrame> getVideoSrcPin() {
        return mVideoSrcPin;
    }

    /**
     * The format in which received audio leaves the audio source pin.
     */
    public void onRecvAudioFormatChanged(AudioBufFormat format) {
        mRecvAudioFormat = format;
        mAudioSrcPin.onFormatChanged(format);
    }

    public void setRecMute(boolean mute) {
        mRecMute = mute;
    }

    public void setRecVoiceVolume(float volume) {
        mRecVolume = volume;
    }

    public int initializeAndroidGlobals(Context context, boolean initAudio, boolean initVideo,
                                        boolean hwAcceleration) {
        return context == null ? ERROR_INVALID_STATE : 0;
    }

    public int init(String server, boolean audio, boolean video, int width, int height, int fps,
                    int videoBitrate, int sampleRate, String ices, String turnUser,
                    String turnPassword) {
        synchronized (sLock) {
            if (mInitialized) {
                return ERROR_INVALID_STATE;
            }
            mInitialized = true;
            mWidth = width;
            mHeight = height;
            mFps = fps;
            return 0;
        }
    }

    public int register(String user, String domain, final String token) {
        synchronized (sLock) {
            if (!mInitialized || sRegistered.containsKey(user)) {
                return ERROR_INVALID_STATE;
            }
            mSipUid = user;
            sRegistered.put(user, this);
        }
        sEngineThread.execute(() -> mListener.onRegister(RESULT_OK));
        return 0;
    }

    public int unregister() {
        hangUp();
        synchronized (sLock) {
            if (mSipUid == null) {
                return ERROR_INVALID_STATE;
            }
            sRegistered.remove(mSipUid, this);
            mSipUid = null;
        }
        return 0;
    }

    public int uninit() {
        hangUp();
        synchronized (sLock) {
            if (mSipUid != null) {
                sRegistered.remove(mSipUid, this);
                mSipUid = null;
            }
            mInitialized = false;
        }
        return 0;
    }

    /**
     * Rings the engine registered as remoteUid; onCallStart follows with 404 when nobody is and
     * 486 when it is busy.
     */
    public int startCall(String remoteUid, String domain) {
        final RtcWrapper callee;
        synchronized (sLock) {
            if (mSipUid == null || mPeer != null) {
                return ERROR_INVALID_STATE;
            }
            callee = sRegistered.get(remoteUid);
            if (callee != null && callee.mPeer == null && callee != this) {
                mPeer = callee;
                mIncoming = false;
                callee.mPeer = this;
                callee.mIncoming = true;
            }
        }
        final String callerUid = mSipUid;
        sEngineThread.execute(() -> {
            if (callee == null) {
                mListener.onCallStart(ERROR_NO_USER);
            } else if (callee.mPeer != this) {
                mListener.onCallStart(ERROR_BUSY);
            } else {
                callee.mListener.onIncomingCall(callerUid);
            }
        });
        return 0;
    }

    public int answerCall() {
        final RtcWrapper caller;
        synchronized (sLock) {
            if (mPeer == null || !mIncoming || mInCall) {
                return ERROR_INVALID_STATE;
            }
            caller = mPeer;
            mInCall = true;
            caller.mInCall = true;
        }
        sEngineThread.execute(() -> {
            caller.mListener.onCallStart(RESULT_OK);
            mListener.onCallStart(RESULT_OK);
            caller.startMedia();
            startMedia();
        });
        return 0;
    }

    public int rejectCall() {
        final RtcWrapper caller;
        synchronized (sLock) {
            if (mPeer == null || !mIncoming || mInCall) {
                return ERROR_INVALID_STATE;
            }
            caller = mPeer;
            caller.mPeer = null;
            mPeer = null;
        }
        sEngineThread.execute(() -> {
            caller.mListener.onCallStart(ERROR_BUSY);
            mListener.onCallStop(RESULT_OK);
        });
        return 0;
    }

    public int stopCall() {
        return hangUp() ? 0 : ERROR_INVALID_STATE;
    }

    public void release() {
        uninit();
        mListener = null;
    }

    public MediaStatsInfo getMediaStatsInfo() {
        synchronized (mStats) {
            MediaStatsInfo copy = new MediaStatsInfo();
            copy.videoSendBytes = mStats.videoSendBytes;
            copy.audioSendBytes = mStats.audioSendBytes;
            copy.videoRecvBytes = mStats.videoRecvBytes;
            copy.audioRecvBytes = mStats.audioRecvBytes;
            return copy;
        }
    }

    /**
     * Ends the call or the ringing that this engine is part of; both sides get onCallStop.
     */
    private boolean hangUp() {
        final RtcWrapper peer;
        synchronized (sLock) {
            peer = mPeer;
            if (peer == null) {
                return false;
            }
            peer.mPeer = null;
            peer.mInCall = false;
            mPeer = null;
            mInCall = false;
        }
        sEngineThread.execute(() -> {
            peer.stopMedia();
            stopMedia();
            if (peer.mListener != null) {
                peer.mListener.onCallStop(RESULT_OK);
            }
            if (mListener != null) {
                mListener.onCallStop(RESULT_OK);
            }
        });
        return true;
    }

    private void startMedia() {
        mCallStartMs = System.currentTimeMillis();
        mAudioTask = sEngineThread.scheduleAtFixedRate(this::sendAudio, 0, AUDIO_FRAME_MS,
                TimeUnit.MILLISECONDS);
        RtcWrapper peer = mPeer;
        if (peer != null && mWidth > 0 && mHeight > 0 && mFps > 0) {
            mVideoFormat = new ImgBufFormat(COLOR_RGBA, mWidth, mHeight);
            mPicture = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
            peer.mVideoSrcPin.onFormatChanged(mVideoFormat);
            mVideoTask = sEngineThread.scheduleAtFixedRate(this::sendVideo, 0, 1000 / mFps,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void stopMedia() {
        if (mAudioTask != null) {
            mAudioTask.cancel(false);
            mAudioTask = null;
        }
        if (mVideoTask != null) {
            mVideoTask.cancel(false);
            mVideoTask = null;
        }
    }

    /**
     * 20 ms of this side's sound (silence: nothing is captured here, and a mute or zero volume
     * sends none) to the peer, in the format the peer asked for.
     */
    private void sendAudio() {
        RtcWrapper peer = mPeer;
        if (peer == null) {
            return;
        }
        AudioBufFormat format = peer.mRecvAudioFormat;
        int bytes = (mRecMute || mRecVolume == 0f) ? 0
                : format.sampleRate * format.channels * 2 * AUDIO_FRAME_MS / 1000;
        countSent(bytes, false);
        peer.countReceived(bytes, false);
        peer.mAudioSrcPin.onFrameAvailable(new AudioBufFrame(format, ByteBuffer.allocateDirect(bytes),
                System.currentTimeMillis() - mCallStartMs));
    }

    /**
     * One RGBA picture of this side's size (black: nothing is captured here) to the peer.
     */
    private void sendVideo() {
        RtcWrapper peer = mPeer;
        if (peer == null) {
            return;
        }
        countSent(mPicture.capacity(), true);
        peer.countReceived(mPicture.capacity(), true);
        peer.mVideoSrcPin.onFrameAvailable(new ImgBufFrame(mVideoFormat, mPicture,
                System.currentTimeMillis() - mCallStartMs));
    }

    private void countSent(long bytes, boolean video) {
        synchronized (mStats) {
            if (video) {
                mStats.videoSendBytes += bytes;
            } else {
                mStats.audioSendBytes += bytes;
            }
        }
    }

    private void countReceived(long bytes, boolean video) {
        synchronized (mStats) {
            if (video) {
                mStats.videoRecvBytes += bytes;
            } else {
                mStats.audioRecvBytes += bytes;
            }
        }
    }
}
