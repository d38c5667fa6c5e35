package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the streaming SDK's image buffer format, which can't be had here.
 */
public class ImgBufFormat {
    public final int colorFormat;
    public final int width;
    public final int height;

    public ImgBufFormat(int colorFormat, int width, int height) {
        this.colorFormat = colorFormat;
        this.width = width;
        this.height = height;
    }
}
