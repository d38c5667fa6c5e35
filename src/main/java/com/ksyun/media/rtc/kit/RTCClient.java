/*
 * Drives one real-time call session: it fetches credentials over HTTPS, starts and registers the
 * engine held in rtcWrapper, then places, answers, rejects and stops calls and unregisters. Each
 * outcome is posted to the listeners and sent to RtcStatsReporter. Registration runs registerRTC,
 * then AuthResponseListener, then initializeAndroidGlobals, init and register on the executor, and
 * the engine's onRegister callback finishes it. A call runs startCall, then a domain query, then
 * rtcWrapper.startCall, then onCallStart, which connects the remote video to rtcIO. Public methods
 * check callState on the caller's thread and queue engine work on a single-thread executor. Engine
 * callbacks change callState directly, and every listener notification goes through a Handler on
 * the main looper.
 */
package com.ksyun.media.rtc.kit;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.rtc.stats.RtcStatsReporter;
import com.ksyun.media.streamer.capture.ImgTexSrcPin;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.https.HttpResponseListener;
import com.ksyun.media.streamer.util.https.KsyHttpConnection;
import com.ksyun.media.streamer.util.https.KsyHttpResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine callbacks arrive through RtcWrapper.RTCEngineEventListener; the thread they run on is set
 * by the wrapper, which is why callState is atomic and listeners are reached only through the
 * Handler.
 */
public class RTCClient implements RtcWrapper.RTCEngineEventListener {
    private static String logTag = "RTCClient";

    //事件
    //注册成功
    public final static int RTC_EVENT_REGISTED = 1;
    //注销成功
    public final static int RTC_EVENT_UNREGISTED = 2;
    //呼叫成功
    public final static int RTC_EVENT_STARTED = 3;
    //对象挂断电话
    public final static int RTC_EVENT_STOPPED = 4;
    //来电
    public final static int RTC_EVENT_CALL_COMMING = 5;

    //错误码
    public final static int RTC_ERROR_AUTH_FAILED = -1;//授权失败
    /**
     * Every negative RTC_ERROR_* value is posted as Message.what, so EventHandler routes it to the
     * error listener, while the positive RTC_EVENT_* values go to the event listener.
     */
    public final static int RTC_ERROR_REGISTED_FAILED = -2;//注册失败
    public final static int RTC_ERROR_STARTED_FAILED = -3;//呼叫失败
    public final static int RTC_ERROR_SERVER_ERROR = -4;//服务异常
    public final static int RTC_ERROR_CONNECT_FAIL = -5;//与服务器连接失败



    /**
     * Compared with both HTTP status codes and engine callback codes; any other value is handled
     * as a failure.
     */
    public final static int RTC_RESPOSE_SUCCESS = 200;//服务器返回成功

    /**
     * Codes -1001 to -1003 travel as the detail argument of an error message; -1004 and -1005 are
     * only passed to the stats reporter by onServiceError and onDataChannelConnectChange.
     */
    public final static int RTC_RESPOSE_ERROR_REGISTER_AUTH_FAILED = -1001;//授权认证失败
    public final static int RTC_RESPOSE_ERROR_REGISTER_AUTH_PARSE_FAILED = -1002;//授权秘钥解析错误
    public final static int RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED = -1003;//呼叫信息解析错误
    public final static int RTC_RESPOSE_ERROR_CALL_BREAK = -1004;//呼叫中断
    public final static int RTC_RESPOSE_ERROR_CALL_TIME_OUT = -1005;//呼叫超时
    public final static int RTC_RESPOSE_ERROR_NETWORK_DISCONNECT = 477;//连接服务器网络断开
    public final static int RTC_RESPOSE_ERROR_NO_USER_ = 404;//用户不存在
    public final static int RTC_RESPOSE_ERROR_TIMER_OUT_ = 408; // 长时间呼叫超时
    public final static int RTC_RESPOSE_ERROR_USER_NO_ONLINE = 420; // 用户不在线
    public final static int RTC_RESPOSE_ERROR_SERVER_ERROR = 500;//服务器错误
    public final static int RTC_RESPOSE_ERROR_CAN_NOT_CONNECT_CALLEE = 486;//用户正忙
    public final static int RTC_RESPOSE_ERROR_SERVER_TIMEOUT = 504;//超时

    /**
     * Runs on the main thread; reason is the Integer engine result for UNREGISTED and STOPPED, the
     * caller name for CALL_COMMING, and null for REGISTED and STARTED, which are sent as empty
     * messages.
     */
    public interface RTCEventChangedListener {
        void onEventChanged(int event, Object reason);
    }

    /**
     * code is the RTC_ERROR_* value; error is the Integer detail, or 0 for RTC_ERROR_SERVER_ERROR
     * and RTC_ERROR_CONNECT_FAIL, which are sent with no object.
     */
    public interface RTCErrorListener {
        void onError(int code, int error);
    }

    public static final int RTCErrorNone = 0;
    public static final int RTCErrorFatal = -1;
    public static final int RTCErrorUnknown = -2;
    public static final int RTCErrorInvalidParam = -3;
    public static final int RTCErrorSDKFail = -4;
    public static final int RTCErrorNotSupport = -5;
    public static final int RTCErrorInvalidState = -6;
    public static final int RTCErrorLackOfResource = -7;
    public static final int RTCErrorWarn = 100;
    public static final int RTCErrorBusy = 101;

    //state
    private final static int stateIdle = 0;
    /**
     * The numeric order of the states matters: startCall rejects values below stateRegistered and
     * stopCall rejects values below stateInCall.
     */
    private final static int stateRegistering = 1;
    private final static int stateRegisterPending = 1;
    private final static int stateRegistered = 2;
    private final static int stateUnregistering = 3;
    private final static int stateCalling = 4;
    private final static int stateIncoming = 5;
    private final static int stateInCall = 6;
    private final static int stateStopping = 7;


    //version
    private static String rtcVersion;

    //用户使用属性
    private String authUri;
    private String authString;
    private String uid;//唯一用户标识

    /**
     * Appended directly to the callee name, both in the domain query and in rtcWrapper.startCall;
     * for example, callee "bob" with unique name "x1" dials "bobx1".
     */
    private String uniqueName;//呼叫情况下的播放流唯一用户标识

    //用户状态
    private AtomicInteger callState = new AtomicInteger(stateIdle);

    /**
     * setRTCMode limits this to 0 to 2; mode 1 sets the third init argument in
     * AuthResponseListener, and the value is sent with every registration report.
     */
    private int rtcMode = 1;

    private int fps = 15;
    /**
     * Default of 600000; setRTCKVideoBitrate multiplies by 1024 instead of 1000.
     */
    private int videoBitrate = 600 * 1000;
    private int audioSampleRate = 16000;
    /**
     * Zero means not computed yet; setRTCResolutionScale fills both from the preview size, and
     * they are passed to rtcWrapper.init and to the stats reports.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    private float resolutionScale = 0.5f;
    private int previewWidth = 0;
    private int previewHeight = 0;

    private String callName;            //拨号的用户名
    private RtcWrapper rtcWrapper;
    private RTCIO rtcIO;
    //default values
    private int defaultSampleRate = 16000;

    /**
     * Replaced on each registerRTC, and the same AuthResponseListener instance is reused for every
     * request.
     */
    private KsyHttpConnection httpConnection;
    private HttpResponseListener authResponseListener;

    private Context context;
    private RTCEventChangedListener eventListener;
    private RTCErrorListener errorListener;
    /**
     * Stays null until setAudioOutForamt is called or startCall builds a default format.
     */
    private AudioBufFormat audioOutFormat;
    private SinkPin<ImgBufFrame> videoSink;
    /**
     * Set from the remote buffer format, then reused when the video sink disconnects to build its
     * final frame.
     */
    private ImgTexFormat imgTexFormat;
    private SinkPin<AudioBufFrame> audioSink;

    /**
     * Only stored and returned in this class; nothing here reads it to change behavior.
     */
    private boolean chattingRoomOpen = false;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * posts the message.
     */
    private final Handler handler;
    /**
     * Runs every engine call in submission order on a single thread; release shuts it down, after
     * which the executor rejects further submits.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Presentation time of the last media-stats report; 0 means no window has started.
     */
    private long lastStatsTimestamp = 0;

    public RTCIO getRTCIO() {
        return this.rtcIO;
    }

    /**
     * True only in stateInCall, not while calling, ringing or stopping.
     */
    public boolean getRTCChating() {
        return callState.get() == stateInCall;
    }

    /**
     * Returns 0 until a preview size has been combined with the scale.
     */
    public int getRTCTargetWidth() {
        return this.targetWidth;
    }

    public int getRTCTargetHeight() {
        return this.targetHeight;
    }

    public void openChattingRoom(boolean open) {
        chattingRoomOpen = open;
    }

    public boolean getChattingRoomOpen() {
        return chattingRoomOpen;
    }


    /**
     * The callee name and uniqueName are appended to this prefix with no escaping.
     */
    private static final String queryDomainUrl = "https://rtc.vcloud.example:6001/querydomain?sipuid=";

    /**
     * rtcWrapper must exist before RTCIO, which receives it; the Handler is tied to the main
     * looper, so the constructor can run on any thread.
     */
    public RTCClient(Context context, GLRender glRender)
    {
        this.context = context;
        rtcWrapper = new RtcWrapper();
        rtcIO = new RTCIO(glRender, rtcWrapper);
        handler = new EventHandler(this, Looper.getMainLooper());
        rtcWrapper.registerEventListener(this);
        authResponseListener = new AuthResponseListener();
        videoSink = new VideoFrameSink();
        // Static field, so each new client overwrites the value shared by all instances.
        rtcVersion = rtcWrapper.getRTCVersion();

        audioSink = new AudioFrameSink();
        // The audio sink exists only to time media-stats reports; the video sink, which feeds the
        // remote picture into rtcIO, is connected in onCallStart.
        rtcWrapper.getAudioSrcPin().connect(audioSink);

    }


    @SuppressWarnings("unused")
    /**
     * 设置RTC事件监听器
     */
    public void setRTCEventListener(RTCEventChangedListener listener) {
        // Read only on the main thread inside EventHandler; null means events are dropped.
        eventListener = listener;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC出错信息监听器
     */
    public void setRTCErrorListener(RTCErrorListener listener) {
        // Null means errors are dropped silently in EventHandler.
        errorListener = listener;
    }


    @SuppressWarnings("unused")
    /**
     * 设置RTC认证信息
     */
    public void setRTCAuthInfo(String uri, String authString, String uid) {
        // All three values are required; registerRTC checks them again and throws if any was never
        // set.
        if (TextUtils.isEmpty(uri)) {
            throw new IllegalArgumentException("uri is empty");
        }

        if (TextUtils.isEmpty(authString)) {
            throw new IllegalArgumentException("authString is empty");
        }

        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is empty");
        }

        authUri = uri;
        this.authString = authString;
        this.uid = uid;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC播放流的唯一标识
     */
    public void setRTCUniqueName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        uniqueName = name;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC Service的业务模式
     */
    public void setRTCMode(int rtcMode) {
        // Accepts 0, 1 or 2; 1 is the default.
        if (rtcMode < 0 || rtcMode > 2) {
            throw new IllegalArgumentException("you rtc mode is invalied");
        }
        this.rtcMode = rtcMode;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC视频帧率
     */
    public void setRTCFps(int fps) {
        if (fps <= 0) {
            throw new IllegalArgumentException("the fps must > 0");
        }
        this.fps = fps;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC视频码率
     */
    public void setRTCVideoBitrate(int videoBitrate) {
        if (videoBitrate <= 0) {
            throw new IllegalArgumentException("the VideoBitrate must > 0");
        }
        this.videoBitrate = videoBitrate;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC视频码率(单位kbps)
     */
    public void setRTCKVideoBitrate(int videoBitrate) {
        // The value is in kbps and is multiplied by 1024: 600 becomes 614400, and 0 or a negative
        // value still fails the check in setRTCVideoBitrate.
        setRTCVideoBitrate(videoBitrate * 1024);
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC音频采样率
     */
    public void setAudioSampleRate(int audioSampleRate) {
        // Not validated here; it feeds the default audio format built in startCall and the stats
        // reports, while rtcWrapper.init receives defaultSampleRate instead.
        this.audioSampleRate = audioSampleRate;
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC音频输出格式
     */
    public void setAudioOutForamt(AudioBufFormat format) {
        // Setting this before startCall stops startCall from building its default format.
        audioOutFormat = format;
        rtcWrapper.onRecvAudioFormatChanged(format);
    }

    @SuppressWarnings("unused")
    /**
     * 设置RTC视频分辨率缩放系数，默认0.5
     */
    public void setRTCResolutionScale(float resolutionScale) {
        if (resolutionScale <= 0 || resolutionScale > 1.0f) {
            throw new IllegalArgumentException("the scale must > 0 & <= 1");
        }
        this.resolutionScale = resolutionScale;
        // The scaled size is truncated to int and then rounded up to a multiple of 8: a 1920x1080
        // preview at 0.5 gives 960x540, which becomes 960x544.
        this.targetWidth = alignUp((int) (previewWidth * this.resolutionScale), 8);
        this.targetHeight = alignUp((int) (previewHeight * this.resolutionScale), 8);
    }

    @SuppressWarnings("unused")
    /**
     * 设置Camera预览分辨率
     */
    public void setPreviewResolution(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // Targets are computed only while unset, so a later preview change keeps the old targets
        // until setRTCResolutionScale is called again.
        if (targetHeight == 0 || targetWidth == 0) {
            setRTCResolutionScale(this.resolutionScale);
        }
    }

    /**
     * 静音
     */
    public void setRecMute(boolean mute) {
        rtcWrapper.setRecMute(mute);
    }
    /**
     * 设置音量
     */
    public void setRecVoiceVolume(float volume) {
        rtcWrapper.setRecVoiceVolume(volume);
    }

    @SuppressWarnings("unused")
    /**
     * 启动RTC Service的注册服务
     */
    public void registerRTC() {
        // Credentials must be set through setRTCAuthInfo first.
        if (TextUtils.isEmpty(authUri) || TextUtils.isEmpty(authString) || TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("you must set AuthUri AuthString and uid before registerRTC");
        }

        // Registration can start only from stateIdle; failure handlers return the state there so a
        // retry is possible.
        if (callState.get() != stateIdle) {
            throw new IllegalStateException("Call registerRtc on invalid state:" + callState.get());
        }

        // If no preview size was given, this computes 0x0, because alignUp(0, 8) is 0.
        if (targetWidth == 0 || targetHeight == 0) {
            setRTCResolutionScale(this.resolutionScale);
        }

        // authString is used as the raw query string of the auth endpoint.
        String requestUri = authUri + "/auth?" + authString;

        // The response goes to AuthResponseListener, which does the engine setup; 5000 is set for
        // both the read and connect timeouts.
        httpConnection = new KsyHttpConnection();
        httpConnection.setListener(authResponseListener);
        httpConnection.setTimeout(5000);
        httpConnection.setConnectTimeout(5000);
        httpConnection.performHttpsRequest(requestUri);
    }

    @SuppressWarnings("unused")
    /**
     * 启动RTC Service的注销服务
     */
    public void unRegisterRTC() {
        // Accepts every state from registered onward; idle and unregistering are rejected.
        if (callState.get() != stateRegistered &&
                callState.get() != stateCalling &&
                callState.get() != stateIncoming &&
                callState.get() != stateInCall &&
                callState.get() != stateStopping) {
            throw new IllegalStateException("Call unRegisterRtc on invalid state:" + callState.get());
        }
        // On the executor, unregister runs first and then uninit; the state reaches idle before
        // the video sink is disconnected and RTC_EVENT_UNREGISTED is posted with uninit's result.
        // If the engine also calls onUnregister, the listener receives a second UNREGISTED event.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                rtcWrapper.unregister();
                callState.set(stateUnregistering);
                int rtcError = rtcWrapper.uninit();
                callState.set(stateIdle);
                rtcWrapper.getVideoSrcPin().disconnect(videoSink, false);
                handler.obtainMessage(RTC_EVENT_UNREGISTED, rtcError).sendToTarget();
                RtcStatsReporter.getInstance().reportUnregister(uid, rtcError);
            }
        });
    }

    @SuppressWarnings("unused")
    /**
     * 启动RTC Service的开始呼叫
     */
    public void startCall(final String finalUserName) {
        // An empty name throws IllegalStateException, not IllegalArgumentException.
        if (TextUtils.isEmpty(finalUserName)) {
            throw new IllegalStateException("the call name must not be null");
        }

        // Only the state's numeric value is checked here, so any value from stateRegistered up
        // passes.
        if (callState.get() < stateRegistered) {
            throw new IllegalStateException("Call startCall on invalid state:" + callState.get());
        }

        // Built once from audioSampleRate and handed to the wrapper; later calls reuse it, so
        // changing audioSampleRate afterwards does not affect it.
        if (audioOutFormat == null) {
            audioOutFormat = new AudioBufFormat(1,
                    audioSampleRate, 1);
            rtcWrapper.onRecvAudioFormatChanged(audioOutFormat);
        }

        // Saved so the later stats reports for this call carry the callee name.
        callName = finalUserName;

        // There are two executor hops: this task sends the domain query, and the response handler
        // queues a second task so that rtcWrapper.startCall also runs on the executor thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpResponseListener queryDomainResponseListener = new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(KsyHttpResponse response) {
                        if (response.getResponseCode() == RTC_RESPOSE_SUCCESS) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData());
                                // If the "domain" key is missing, get throws JSONException, which
                                // is reported as a call-info parse failure.
                                final String domain = (String) jsonObject.get("domain");
                                if (!TextUtils.isEmpty(domain)) {
                                    executor.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A negative result is reported at once as
                                            // RTC_ERROR_STARTED_FAILED; otherwise the state moves
                                            // to calling and onCallStart later reports success or
                                            // failure.
                                            int rtcError = rtcWrapper.startCall(finalUserName + uniqueName, domain);
                                            if (rtcError < 0) {
                                                handler.obtainMessage(RTC_ERROR_STARTED_FAILED, rtcError).sendToTarget();
                                                RtcStatsReporter.getInstance().reportCallStart(uid,callName,rtcError);
                                            } else {
                                                callState.set(stateCalling);
                                            }

                                        }
                                    });

                                } else {
                                    // An empty domain is handled the same way as malformed JSON.
                                    handler.obtainMessage(RTC_ERROR_STARTED_FAILED, RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED).sendToTarget();
                                    RtcStatsReporter.getInstance().reportCallStart(uid,callName,RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED);
                                }
                            } catch (JSONException e) {
                                Log.e(logTag, "RTC start call failed ");
                                e.printStackTrace();
                                handler.obtainMessage(RTC_ERROR_STARTED_FAILED, RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED).sendToTarget();
                                RtcStatsReporter.getInstance().reportCallStart(uid,callName,RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED);
                            }

                        } else {
                            Log.e(logTag, "RTC start call failed:" + response.getResponseCode());
                            // The HTTP status code itself is passed as the error detail, for
                            // example 404 or 500.
                            handler.obtainMessage(RTC_ERROR_STARTED_FAILED, response.getResponseCode()).sendToTarget();
                            RtcStatsReporter.getInstance().reportCallStart(uid,callName,response.getResponseCode());
                        }
                    }
                };

                KsyHttpConnection connection = new KsyHttpConnection();
                connection.setListener(queryDomainResponseListener);
                connection.setTimeout(5000);
                connection.setConnectTimeout(5000);

                connection.performHttpsRequest(queryDomainUrl + finalUserName + uniqueName);
            }
        });

    }

    @SuppressWarnings("unused")
    /**
     * 启动RTC Service的结束呼叫
     */
    public void stopCall() {
        // Only stateInCall and stateStopping pass this check.
        if (callState.get() < stateInCall) {
            throw new IllegalStateException("Call stopCall on invalid state:" + callState.get());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A negative result means the engine will not finish the stop itself, so the
                // client goes back to registered and notifies here; otherwise it waits in
                // stateStopping for onCallStop.
                int error = rtcWrapper.stopCall();
                if (error < 0) {
                    callState.set(stateRegistered);
                    rtcWrapper.getVideoSrcPin().disconnect(videoSink, false);
                    handler.obtainMessage(RTC_EVENT_STOPPED, error).sendToTarget();
                    RtcStatsReporter.getInstance().reportCallStop(uid, callName, error);
                } else {
                    callState.set(stateStopping);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    /**
     * 接听电话
     */
    public void answerCall() {
        // Does not change callState; the result goes only to the stats reporter, and any state
        // change is left to engine callbacks.
        if (callState.get() != stateIncoming && callState.get() != stateInCall && callState.get() != stateCalling) {
            throw new IllegalStateException("Call answerCall on invalid state:" + callState.get());
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int error = rtcWrapper.answerCall();
                RtcStatsReporter.getInstance().reportAnswerCall(uid,callName,error);
            }
        });

    }

    @SuppressWarnings("unused")
    /**
     * 拒绝接听电话
     */
    public void rejectCall() {
        // Rejecting is allowed only while ringing; the state is left for engine callbacks to
        // update.
        if (callState.get() != stateIncoming) {
            throw new IllegalStateException("Call rejectCall on invalid state:" + callState.get());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int error = rtcWrapper.rejectCall();
                RtcStatsReporter.getInstance().reportRejectCall(uid,callName,error);
            }
        });
    }

    @SuppressWarnings("unused")
    /**
     * 释放资源
     */
    public void release() {
        // Release is queued behind any pending engine work, and shutdown lets queued tasks finish
        // while refusing new ones, so later public calls that submit work will throw.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                rtcWrapper.release();
            }
        });
        executor.shutdown();
    }

    @Override
    public void onRegister(final int code) {
        // Success is ignored while a call is in progress and is logged as a duplicate; any failure
        // code leads to uninit on the executor and a return to idle before the error is posted.
        if (code == RTC_RESPOSE_SUCCESS && callState.get() != stateInCall) {
            callState.set(stateRegistered);
            handler.sendEmptyMessage(RTC_EVENT_REGISTED);

        } else {
            Log.d(logTag, "onRegister failed " + code + " or duplicate");
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    rtcWrapper.uninit();
                    callState.set(stateIdle);
                    handler.obtainMessage(RTC_ERROR_REGISTED_FAILED, code).sendToTarget();
                }
            });
        }
        // Sent for every callback, success or failure, with the code received.
        RtcStatsReporter.getInstance().reportRegister(uid, authString, rtcMode, audioSampleRate, fps, targetWidth, targetHeight, videoBitrate,videoBitrate, rtcVersion, code);
    }

    @Override
    public void onUnregister(int code) {
        // Does not change callState, which unRegisterRTC sets itself.
        handler.obtainMessage(RTC_EVENT_UNREGISTED, code).sendToTarget();
        RtcStatsReporter.getInstance().reportUnregister(uid, code);
    }

    @Override
    public void onCallStart(int code) {
        // On success the engine's video source is connected to videoSink, so remote frames start
        // reaching rtcIO; on failure the state goes back to registered so startCall can be
        // retried.
        if (code == RTC_RESPOSE_SUCCESS) {
            callState.set(stateInCall);
            rtcWrapper.getVideoSrcPin().connect(videoSink);
            handler.sendEmptyMessage(RTC_EVENT_STARTED);
        } else {
            callState.set(stateRegistered);
            handler.obtainMessage(RTC_ERROR_STARTED_FAILED, code).sendToTarget();
        }
        RtcStatsReporter.getInstance().reportCallStart(uid, callName, code);
    }

    @Override
    public void onCallStop(int code) {
        // Any code, success or error, ends the call locally and drops back to registered.
        callState.set(stateRegistered);
        rtcWrapper.getVideoSrcPin().disconnect(videoSink, false);
        handler.obtainMessage(RTC_EVENT_STOPPED, code).sendToTarget();
        RtcStatsReporter.getInstance().reportCallStop(uid, callName, code);
    }

    @Override
    public void onIncomingCall(final String callName) {
        // Replaces the last callee name, so later stats for this call carry the caller's name.
        this.callName = callName;
        callState.set(stateIncoming);
        handler.obtainMessage(RTC_EVENT_CALL_COMMING, callName).sendToTarget();
    }

    @Override
    public void onServiceError() {
        // The state check keeps stopCall from throwing IllegalStateException when no call is
        // active.
        if (callState.get() == stateInCall) {
            stopCall();
        }
        // The video sink is disconnected whatever the state, so rtcIO receives no more remote
        // frames.
        rtcWrapper.getVideoSrcPin().disconnect(videoSink, false);
        handler.sendEmptyMessage(RTC_ERROR_SERVER_ERROR);
        RtcStatsReporter.getInstance().reportCallError(uid,callName,RTC_RESPOSE_ERROR_CALL_BREAK);
    }

    @Override
    public void onDataChannelConnectChange(int code) {
        // Same guard as onServiceError, so stopCall is only called in a state it accepts.
        if (callState.get() == stateInCall) {
            stopCall();
        }

        rtcWrapper.getVideoSrcPin().disconnect(videoSink, false);
        handler.sendEmptyMessage(RTC_ERROR_CONNECT_FAIL);
        RtcStatsReporter.getInstance().reportCallError(uid,callName,RTC_RESPOSE_ERROR_CALL_TIME_OUT);
    }

    @Override
    public void onAuthFailed() {
        // callState is not changed here; only the listener and stats are told.
        handler.obtainMessage(RTC_ERROR_AUTH_FAILED, RTC_RESPOSE_ERROR_REGISTER_AUTH_FAILED).sendToTarget();
        RtcStatsReporter.getInstance().reportRegister(uid, authString, rtcMode, audioSampleRate, fps, targetWidth, targetHeight, videoBitrate,videoBitrate, rtcVersion, RTC_RESPOSE_ERROR_REGISTER_AUTH_FAILED);
    }

    /**
     * The class is static and holds only a weak reference, so queued messages do not keep the
     * client alive; messages for a collected client are dropped.
     */
    private static class EventHandler extends Handler {

        private final WeakReference<RTCClient> weakClient;

        public EventHandler(RTCClient client, Looper looper) {
            super(looper);
            weakClient = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            RTCClient client = weakClient.get();
            if (client == null) {
                return;
            }
            //what小于0, 都为错误
            if (msg.what < 0) {
                // Every negative message posted in this class carries an Integer or nothing, so
                // the unboxing cast matches them.
                if (client.errorListener != null) {
                    if (msg.obj != null) {
                        client.errorListener.onError(msg.what, (int) msg.obj);
                    } else {
                        client.errorListener.onError(msg.what, 0);
                    }
                }
            } else if (msg.what > 0) {
                //event大于0,都为Event
                if (client.eventListener != null) {
                    // A what of 0 is neither an error nor an event and is ignored.
                    client.eventListener.onEventChanged(msg.what, msg.obj);
                }
            }
        }
    }

    private int alignUp(int value, int align) {
        // Rounds up by integer division: alignUp(540, 8) = (547 / 8) * 8 = 68 * 8 = 544, while
        // alignUp(640, 8) stays 640.
        return ((value + align - 1) / align) * align;
    }

    /**
     * Used both when JSON parsing throws and when token, sip_uid or domain is empty.
     */
    private void reportAuthParseFailed() {
        Log.e(logTag, "RTC auth parse failed ");
        handler.obtainMessage(RTC_ERROR_AUTH_FAILED, RTC_RESPOSE_ERROR_REGISTER_AUTH_PARSE_FAILED).sendToTarget();
        RtcStatsReporter.getInstance().reportRegister(uid, authString, rtcMode, audioSampleRate, fps, targetWidth, targetHeight, videoBitrate,videoBitrate, rtcVersion, RTC_RESPOSE_ERROR_REGISTER_AUTH_PARSE_FAILED);
    }

    /**
     * needUninit is true once engine init has run, so uninit releases it.
     */
    private void handleRegisterInitFailure(int initCode, boolean needUninit) {
        // Runs on the executor thread; returning to idle lets registerRTC be called again.
        Log.d(logTag, "regist init failed " + initCode + " needUninit:" + needUninit);
        if (needUninit) {
            rtcWrapper.uninit();
        }
        callState.set(stateIdle);
        handler.obtainMessage(RTC_ERROR_REGISTED_FAILED, initCode).sendToTarget();
        RtcStatsReporter.getInstance().reportRegister(uid, authString, rtcMode, audioSampleRate, fps, targetWidth, targetHeight, videoBitrate,videoBitrate, rtcVersion, initCode);
    }

    /**
     * Throttles media-stats reports by audio timestamps, so reports stop whenever audio frames
     * stop arriving.
     */
    private class AudioFrameSink extends SinkPin<AudioBufFrame> {

        @Override
        public void onFormatChanged(Object format) {
            // A new format starts a fresh window, so timestamps from the old stream are not
            // compared with the new one.
            lastStatsTimestamp = 0;
        }

        @Override
        public void onFrameAvailable(AudioBufFrame frame) {
            // The first frame only starts the window; for example, pts 1000 is stored, and a frame
            // at pts 6000 then gives an elapsed value of 5000, which triggers a report.
            if (lastStatsTimestamp == 0) {
                lastStatsTimestamp = frame.pts;
            } else {
                long elapsed = frame.pts - lastStatsTimestamp;
                // 每5秒上报一次媒体统计
                if (elapsed >= 5000) {
                    // A null result skips the report, but the window still moves forward to this
                    // frame.
                    RtcWrapper.MediaStatsInfo mediaStatsInfo = rtcWrapper.getMediaStatsInfo();
                    if (mediaStatsInfo != null) {
                        RtcStatsReporter.getInstance().reportMediaStats(mediaStatsInfo.videoSendBytes, mediaStatsInfo.audioSendBytes,
                                mediaStatsInfo.videoRecvBytes, mediaStatsInfo.audioRecvBytes,
                                mediaStatsInfo.videoSendLost, mediaStatsInfo.audioSendLost,
                                mediaStatsInfo.videoRecvLost, mediaStatsInfo.audioRecvLost);
                    }
                    lastStatsTimestamp = frame.pts;
                }
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            lastStatsTimestamp = 0;
        }
    }
    //接受方视频处理
    private class VideoFrameSink extends SinkPin<ImgBufFrame> {
        @Override
        public void onFormatChanged(Object arg0) {
            // Converts the remote buffer size into a texture format for rtcIO's image pin; it is
            // stored even when the pin is unconnected so onDisconnect can use it.
            ImgBufFormat bufFormat = (ImgBufFormat) arg0;
            ImgTexSrcPin srcPin = (ImgTexSrcPin) rtcIO.getImgSrcPin();
            imgTexFormat = new ImgTexFormat(
                    1,
                    bufFormat.width, bufFormat.height);
            if (srcPin.isConnected()) {
                srcPin.onFormatChanged(imgTexFormat);
            }
        }

        @Override
        public void onFrameAvailable(ImgBufFrame frame) {
            ImgTexSrcPin srcPin = (ImgTexSrcPin) rtcIO.getImgSrcPin();
            if (srcPin.isConnected()) {
                // Passes the frame's buffer with width * 4 as the second argument, for example
                // 2560 for a frame 640 pixels wide.
                srcPin.updateFrame(frame.buf, frame.format.width * 4, frame.format.width, frame.format.height);
            }
        }

        @Override
        public void onDisconnect(boolean recursive) {
            ImgTexSrcPin srcPin = (ImgTexSrcPin) rtcIO.getImgSrcPin();
            if (srcPin.isConnected()) {
                // Sends one last frame with -1 and no data in the last stored format, so the
                // consumer of rtcIO's pin sees the end of the remote feed.
                srcPin.onFrameAvailable(new ImgTexFrame(imgTexFormat, -1, null, 0));
            }
        }
    }

    private class AuthResponseListener implements HttpResponseListener {
        @Override
        public void onHttpResponse(KsyHttpResponse response) {
            // All seven keys must be present, because get throws JSONException if one is missing;
            // only token, sip_uid and domain are also checked for being empty.
            if (response.getResponseCode() == RTC_RESPOSE_SUCCESS) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    final String token = (String) jsonObject.get("token");
                    final String user = (String) jsonObject.get("sip_uid");
                    final String domain = (String) jsonObject.get("domain");
                    final String turn_server = (String) jsonObject.get("turn_server");
                    final String turn_port = (String) jsonObject.get("turn_port");
                    final String turn_user = (String) jsonObject.get("turn_user");
                    final String turn_password = (String) jsonObject.get("turn_password");

                    // Builds the TURN URI from the response; for example, server "t.example" and
                    // port "3478" give "turn:t.example:3478".
                    final String ices = "turn:"+turn_server+":"+turn_port;

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(domain)) {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Setup runs in order: globals, then init, then register. A
                                // failure at the first step skips uninit because init has not run
                                // yet.
                                int rtcError = rtcWrapper.initializeAndroidGlobals(context, true, true, false);
                                if (rtcError < 0) {
                                    handleRegisterInitFailure(rtcError, false);
                                } else {
                                    // The third flag is true when the device manufacturer string
                                    // contains the named vendor or when rtcMode is 1; the engine
                                    // receives defaultSampleRate, not audioSampleRate.
                                    rtcError = rtcWrapper.init("sip:"+domain, true, (Build.MANUFACTURER.contains("Xiaomi")) ||
                                            rtcMode == 1, targetWidth, targetHeight, fps, videoBitrate, defaultSampleRate,ices,turn_user,turn_password);
                                    if (rtcError < 0) {
                                        handleRegisterInitFailure(rtcError, true);
                                    } else {
                                        // Set first: onRegister may come before register returns.
                                        callState.set(stateRegistering);
                                        rtcError = rtcWrapper.register(user, domain, token);
                                        if (rtcError < 0) {
                                            handleRegisterInitFailure(rtcError, true);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        reportAuthParseFailed();
                    }
                } catch (JSONException e) {
                    reportAuthParseFailed();
                }
            } else {
                // The listener gets the HTTP status as detail, but the stats report always records
                // RTC_RESPOSE_ERROR_REGISTER_AUTH_FAILED.
                handler.obtainMessage(RTC_ERROR_AUTH_FAILED, response.getResponseCode()).sendToTarget();
                RtcStatsReporter.getInstance().reportRegister(uid, authString, rtcMode, audioSampleRate, fps, targetWidth, targetHeight, videoBitrate,videoBitrate, rtcVersion, RTC_RESPOSE_ERROR_REGISTER_AUTH_FAILED);
            }
        }
    }
}
