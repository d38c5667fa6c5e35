package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Stand-in for the streaming SDK's image buffer frame, which can't be had here: its format, its data and
 * its time stamp in milliseconds.
 */
public class ImgBufFrame {
    public final ImgBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
