package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the streaming SDK's audio buffer format, which can't be had here.
 */
public class AudioBufFormat {
    public final int sampleFormat;
    public final int sampleRate;
    public final int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
