package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the streaming SDK's image texture format, which can't be had here.
 */
public class ImgTexFormat {
    public final int colorFormat;
    public final int width;
    public final int height;

    public ImgTexFormat(int colorFormat, int width, int height) {
        this.colorFormat = colorFormat;
        this.width = width;
        this.height = height;
    }
}
