package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the streaming SDK's source pin, which can't be had here: hands the format and
 * each frame on to every connected SinkPin. A sink connected later gets the last format first.
 */
public class SrcPin<T> {
    private final List<SinkPin<T>> mSinks = new CopyOnWriteArrayList<>();
    private volatile Object mFormat;

    public synchronized void connect(SinkPin<T> sink) {
        if (!mSinks.contains(sink)) {
            mSinks.add(sink);
            if (mFormat != null) {
                sink.onFormatChanged(mFormat);
            }
        }
    }

    /**
     * Tells the sink that it is disconnected, if it was connected.
     */
    public void disconnect(SinkPin<T> sink, boolean recursive) {
        if (mSinks.remove(sink)) {
            sink.onDisconnect(recursive);
        }
    }

    public boolean isConnected() {
        return !mSinks.isEmpty();
    }

    public void onFormatChanged(Object format) {
        mFormat = format;
        for (SinkPin<T> sink : mSinks) {
            sink.onFormatChanged(format);
        }
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : mSinks) {
            sink.onFrameAvailable(frame);
        }
    }
}
