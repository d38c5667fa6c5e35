package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the streaming SDK's texture frame, which can't be had here: its format, the
 * texture that holds the picture (-1 for none), the texture matrix and its time stamp.
 */
public class ImgTexFrame {
    public final ImgTexFormat format;
    public final int textureId;
    public final float[] texMatrix;
    public final long pts;

    public ImgTexFrame(ImgTexFormat format, int textureId, float[] texMatrix, long pts) {
        this.format = format;
        this.textureId = textureId;
        this.texMatrix = texMatrix;
        this.pts = pts;
    }
}
