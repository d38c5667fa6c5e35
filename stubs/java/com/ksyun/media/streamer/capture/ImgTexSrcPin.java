package com.ksyun.media.streamer.capture;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

/**
 * Stand-in for the streaming SDK's texture source pin, which can't be had here. The SDK uploads
 * each picture to a texture of the GLRender; the renderer stand-in has no textures, so each
 * picture goes downstream as a frame on texture 0 of its size.
 */
public class ImgTexSrcPin extends SrcPin<ImgTexFrame> {
    public static final int COLOR_RGBA = 1;

    private ImgTexFormat mFormat;

    public ImgTexSrcPin(GLRender glRender) {
    }

    /**
     * Hands one RGBA picture downstream; a new size changes the format first.
     */
    public void updateFrame(ByteBuffer buf, int stride, int width, int height) {
        if (mFormat == null || mFormat.width != width || mFormat.height != height) {
            mFormat = new ImgTexFormat(COLOR_RGBA, width, height);
            onFormatChanged(mFormat);
        }
        onFrameAvailable(new ImgTexFrame(mFormat, 0, null, System.currentTimeMillis()));
    }
}
