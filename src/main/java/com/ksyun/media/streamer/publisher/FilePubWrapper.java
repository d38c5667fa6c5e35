/*
 * Exposes a native file publisher to Java through JNI. The library is loaded in the static block
 * before the constructor calls _init, and the handle _init returns is passed as the first argument
 * of every native call the public methods make. The track and frame methods give the native side a
 * ByteBuffer along with its limit as the byte count. Native code reports results back through the
 * private onEvent method, which passes them to the listener set through setListener.
 */
package com.ksyun.media.streamer.publisher;

import com.ksyun.media.streamer.util.LibraryLoader;

import java.nio.ByteBuffer;

public class FilePubWrapper {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;

    private static final String TAG = "FilePubWrapper";

    static
    {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here can be invoked.
        LibraryLoader.load();
    }

    public interface OnEventListener {
        void onEvent2(int result, long timeInMs);
    }

    public FilePubWrapper()
    {
        nativeHandle_ = _init();
    }

    public void setListener(OnEventListener listener)
    {
        listener_ = listener;
    }

    public int startRecording(String tmpUrl)
    {
        return _startRecording(nativeHandle_, tmpUrl);
    }

    public void setAudioOnly(boolean enable)
    {
        _set_audio_only(nativeHandle_, enable);
    }

    public void setVideoOnly (boolean enable)
    {
        _set_video_only(nativeHandle_, enable);
    }

    public int addVideoTrack (int codec_id, int width, int height,
                              float fps, int bit_rate, ByteBuffer csd)
    {
        // The buffer's limit, not its remaining bytes, is passed as its size: a buffer with
        // position 10 and limit 30 reports 30. A null csd throws NullPointerException here, before
        // the native call.
        return _add_video_track(nativeHandle_, codec_id,
                width, height, fps, bit_rate, csd, csd.limit());
    }

    public int addAudioTrack (int codec_id, int channels,
                              int samplerate_hz, int bits_per_sample,
                              int bit_rate, ByteBuffer csd)
    {
        return _add_audio_track(nativeHandle_, codec_id, channels,
                samplerate_hz, bits_per_sample, bit_rate, csd, csd.limit());
    }

    public int writeFrame (int index, ByteBuffer data,
                           long pts, long dts, int flags)
    {
        // The frame length is sized the same way as the track data: data.limit(), with the
        // position not subtracted.
        return _write_frame(nativeHandle_, index, data, data.limit(),
                pts, dts, flags);
    }

    public void abort()
    {
        _abort(nativeHandle_);
    }

    public int stop()
    {
        return _stop(nativeHandle_);
    }

    public void release()
    {
        _release(nativeHandle_);
    }

    // Called from native code
    private void onEvent(int result, long code)
    {
        // Events that arrive while no listener is set are dropped. The second value is forwarded
        // unchanged as onEvent2's second argument.
        if (listener_ != null) {
            listener_.onEvent2(result, code);
        }
    }

    private native long _init();
    private native int _startRecording(long handle, String tmpUrl);
    private native void _set_audio_only(long handle, boolean enable);
    private native void _set_video_only(long handle, boolean enable);
    private native int _add_video_track (long handle, int codec_id, int width, int height,
                                         float fps, int bit_rate, ByteBuffer csd, int csd_cap);
    private native int _add_audio_track(long handle, int codec_id, int channels,
                                        int samplerate_hz, int bits_per_sample, int bit_rate, ByteBuffer csd, int csd_cap);
    private native int _write_frame (long handle, int index, ByteBuffer data, int size,
                                     long pts, long dts, int flags);
    private native void _abort(long handle);
    private native int _stop(long handle);
    private native void _release(long handle);

    private long nativeHandle_;
    private OnEventListener listener_;
}
