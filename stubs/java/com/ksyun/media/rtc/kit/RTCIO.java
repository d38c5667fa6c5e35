package com.ksyun.media.rtc.kit;

import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Stand-in for the RTC SDK's media hub, which can't be had here: it holds the pin on which the
 * remote picture leaves the RTC client.
 */
public class RTCIO {
    private final ImgTexSrcPin mImgSrcPin;

    public RTCIO(GLRender glRender, RtcWrapper rtcWrapper) {
        mImgSrcPin = new ImgTexSrcPin(glRender);
    }

    public SrcPin<ImgTexFrame> getImgSrcPin() {
        return mImgSrcPin;
    }
}
