/*
 * Plays one video from an intent-supplied source in a KSYMediaPlayer, drawing it on a SurfaceView
 * under an overlay with play/pause, a seek bar, a duration label and a loading spinner. onCreate
 * builds the player, attaches the listeners, links the surface holder and starts asynchronous
 * preparation. onPrepared then starts playback and sizes the seek bar to the duration in
 * milliseconds. A self-rescheduling one-second Runnable moves the seek bar with playback and hides
 * the overlay after a few idle ticks, while taps on the surface toggle it and reset the count.
 * onDestroy releases the player and stops the Runnable; the completion, prepared and surface
 * callbacks check the player for null and do nothing once it is cleared.
 */
package com.peltatix.live.living;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.peltatix.live.R;
import com.peltatix.live.home.model.VideoItem;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.smart.androidutils.activity.BaseActivity;

import java.io.IOException;

public class VideoPlayer extends BaseActivity {

    @Bind(R.id.player_surface)
    SurfaceView mPlayerSurface;
    @Bind(R.id.player_progress_bar)
    ProgressBar mPlayerProgressBar;
    @Bind(R.id.player_back)
    TextView mPlayerBack;
    @Bind(R.id.player_title)
    TextView mPlayerTitle;
    @Bind(R.id.player_time)
    TextView mPlayerTime;
    @Bind(R.id.player_seek_bar)
    SeekBar mPlayerSeekBar;
    @Bind(R.id.player_play_stop)
    TextView mPlayerPlayStop;
    @Bind(R.id.player_skin)
    RelativeLayout mPlayerSkin;

    /**
     * handler and runnable form the one-second ticker created in onCreate; the runnable is kept in
     * a field so onDestroy can remove it.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Ticks since the overlay was last toggled by a tap, counted only while isActive is set; once
     * it exceeds 4 the ticker hides the overlay.
     */
    int idleTicks = 0;

    //声明定义播放器变量
    private KSYMediaPlayer ksyMediaPlayer;

    //设置ksyMediaPlayer监听
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (ksyMediaPlayer != null){
                // Resets the button label to "播放" (play), so the next tap sees the player not
                // playing and starts it again.
                mPlayerPlayStop.setText("播放");
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener;

    private SurfaceHolder mSurfaceHolder;
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The player is assigned in onCreate before this callback is registered, so here it is
            // set unless onDestroy has run; the display is attached only once the surface exists.
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                // Detaches the player from the surface being torn down so it stops rendering into
                // it.
                ksyMediaPlayer.setDisplay(null);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Reached after the prepareAsync call in onCreate finishes; playback starts here, not
            // in onCreate.
            if (ksyMediaPlayer != null) {
                // set scaling mode
                ksyMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                // start play
                ksyMediaPlayer.start();
                mPlayerTime.setText(getTime(ksyMediaPlayer.getDuration()));
                // Seek bar max and progress both use the player's millisecond positions, so a
                // 90-second video gives a max of 90000, and dragging to 45000 seeks to the middle.
                mPlayerSeekBar.setMax((int) ksyMediaPlayer.getDuration());
            }
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The first render hides the spinner; buffering start and end show and hide it.
            switch (what) {
                /**
                 *  播放器在第一次渲染时发送此事件
                 **/
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (mPlayerProgressBar != null){
                         mPlayerProgressBar.setVisibility(View.INVISIBLE);
                    }

                    break;
                /**
                 *  播放器开始缓冲时发送
                 **/
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mPlayerProgressBar.setVisibility(View.VISIBLE);
                    break;

                /***
                 *  缓冲结束时发送
                 **/
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mPlayerProgressBar.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    @OnClick(R.id.player_play_stop)
    public void playerPlayStop(View v){
        // The cast relies on this handler being attached only to the play/stop TextView, which the
        // binder passes in as the clicked view.
        TextView playStop = (TextView)v;
        if (ksyMediaPlayer != null) {
            // Pauses when playing and resumes otherwise; the label then shows the action the next
            // tap will take: "播放" (play) after pausing, "暂停" (pause) after starting.
            if (ksyMediaPlayer.isPlaying()){
                ksyMediaPlayer.pause();
                playStop.setText("播放");
            }else {
                ksyMediaPlayer.start();
                playStop.setText("暂停");
            }
        }
    }



    @OnClick(R.id.player_back)
    public void playerBack(){
        finish();
    }

    @OnClick(R.id.player_surface)
    public void playerSurface(){
        if (mPlayerSkin.getVisibility() == View.VISIBLE){
            mPlayerSkin.setVisibility(View.INVISIBLE);
        }else {
            mPlayerSkin.setVisibility(View.VISIBLE);
        }
        // Toggling also restarts the idle count, so a shown overlay gets a full countdown before
        // the ticker hides it again.
        idleTicks = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, the empty VideoItem is kept, and its getChannel_creater value becomes
        // the data source below.
        Bundle bundle = getIntent().getExtras();
        VideoItem videoItem = new VideoItem();
        if (bundle != null){
            videoItem = (VideoItem) bundle.getSerializable("video");
        }

        // create player
        ksyMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        // All listeners are attached before prepareAsync is called, so they are in place before
        // preparation can raise prepared, info or completion events.
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener); // 设置播放完成事件监听器
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);  // 设置KSYMediaPlayer的Prepared监听器
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener); // 设置KSYMediaPlayer的Info监听器，Info包括arning和一些状态
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);  // 设置KSYMediaPlayer视频尺寸变化监听器
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);  // 设置KSYMediaPlayer的Error监听器
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);    //设置拖动完成事件监听器

        //设置surfaceView
        mSurfaceHolder = mPlayerSurface.getHolder();
        // Registering after the player is built means surfaceCreated finds it already set.
        mSurfaceHolder.addCallback(mSurfaceCallback);

        //设置播放url
        try {
            ksyMediaPlayer.setDataSource(videoItem.getChannel_creater()); // 设置播放源
            // prepareAsync returns at once; onPrepared starts playback later, and the spinner
            // stays up until the first rendered frame or the end of buffering hides it.
            ksyMediaPlayer.prepareAsync();  // 准备开始播放
        } catch (IOException e) {
            // Only an IOException from this block is caught; the spinner is hidden and the "播放失败"
            // (playback failed) toast shown, leaving the player unprepared.
            e.printStackTrace();
            mPlayerProgressBar.setVisibility(View.INVISIBLE);
            toast("播放失败");
        }

        // 隐藏控制条
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // isActive comes from BaseActivity; the idle count and progress update run only
                // while it is set, but the hide check below runs on every tick.
                if (isActive){
                    idleTicks ++;
                    mPlayerSeekBar.setProgress((int)ksyMediaPlayer.getCurrentPosition());
                }

                // With ticks one second apart, the overlay hides on the fifth counted tick, about
                // five seconds after the last tap.
                if (idleTicks > 4){
                    mPlayerSkin.setVisibility(View.INVISIBLE);
                }
                // Rescheduling itself keeps the ticker running until onDestroy removes it.
                handler.postDelayed(this,1000);
            }
        };
        handler.postDelayed(runnable,1000);

        mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, so moving the thumb does not issue a seek for
                // each progress change.
                ksyMediaPlayer.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_videoplayer;
    }

    private String getTime(long time){
        // Converts milliseconds to minutes and seconds by whole-second truncation: 125000 ms gives
        // 125 s, then 2 minutes and 5 seconds, returned as "2:5".
        int seconds =(int)time/1000;
        int mins = seconds/60;
        int secs = seconds%60;
        return mins+":"+secs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing and then nulling the field makes the null checks in the listeners skip any
        // later callbacks.
        if (ksyMediaPlayer != null){
            ksyMediaPlayer.release();
        }

        ksyMediaPlayer = null;
        if (handler != null){
            // Removing the runnable stops the ticker from reading the position of the released
            // player.
            handler.removeCallbacks(runnable);
        }

    }
}
