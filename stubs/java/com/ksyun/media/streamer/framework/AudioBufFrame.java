package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Stand-in for the streaming SDK's audio frame, which can't be had here: its format, its data and
 * its time stamp in milliseconds.
 */
public class AudioBufFrame {
    public final AudioBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
