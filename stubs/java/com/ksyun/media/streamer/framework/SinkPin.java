package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the streaming SDK's sink pin, which can't be had here: the receiving end of a
 * SrcPin, told of the format, of each frame and of its disconnection.
 */
public abstract class SinkPin<T> {

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);

    public abstract void onDisconnect(boolean recursive);
}
