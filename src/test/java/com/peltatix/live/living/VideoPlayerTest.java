/*
 * Drives the VideoPlayer activity under Robolectric against ShadowMediaPlayer, which plays a fake
 * 125 s clip registered for SOURCE in openPlayer. Each test calls start(), which opens the
 * activity with a VideoItem carrying that source. It then moves the main looper's clock with
 * idle(), because the shadow player's preparation, position, scheduled info events and completion
 * only advance with that clock. The player field holds the MediaPlayer created last, caught by the
 * create listener, so tests can compare its state with what the screen's views show.
 */
package com.peltatix.live.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltatix.live.R;
import com.peltatix.live.home.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String SOURCE = "https://media.example/room1.mp4";

    private MediaInfo media;
    private MediaPlayer player;
    private ActivityController<VideoPlayer> controller;
    private VideoPlayer activity;

    @Before
    public void openPlayer() {
        // 125000 ms of media that becomes prepared 100 ms after prepareAsync; tests that need more
        // events schedule them on this object before calling start().
        media = new MediaInfo(125000, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOURCE), media);
        // The shadow calls this for each MediaPlayer constructed, so player ends up as the one
        // created last, here during start().
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    private void start() {
        VideoItem item = new VideoItem();
        // The source goes in through channel_creater; only a source registered in openPlayer has
        // media info for the shadow to play.
        item.setChannel_creater(SOURCE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("video", item);
        controller = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        activity = controller.get();
        // 100 ms covers the preparation delay set in openPlayer, so the player is prepared and
        // playing when the test goes on.
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void playsTheVideoAndTogglesPlayStop() {
        start();
        assertTrue(player.isPlaying());
        // 125000 ms is 2 min 5 s, and the label shows the seconds without a leading zero.
        assertEquals("2:5", text(R.id.player_time));
        // The seek bar counts in milliseconds, its maximum being the clip's full duration.
        assertEquals(125000, ((SeekBar) activity.findViewById(R.id.player_seek_bar)).getMax());

        // Each click flips the player, and the button's text then names the action the next click
        // will take.
        activity.findViewById(R.id.player_play_stop).performClick();
        idle(10);
        assertFalse(player.isPlaying());
        assertEquals("播放", text(R.id.player_play_stop));
        activity.findViewById(R.id.player_play_stop).performClick();
        idle(10);
        assertTrue(player.isPlaying());
        assertEquals("暂停", text(R.id.player_play_stop));

        activity.findViewById(R.id.player_back).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
        // Walking the rest of the lifecycle must leave the shadow player in END, the state
        // release() puts it in.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void bufferingDrivesTheSpinnerAndCompletionShowsPlay() {
        // Offsets are playback positions: rendering starts at 500 ms, and from 2000 ms the clip
        // stalls for 1000 ms.
        media.scheduleInfoAtOffset(500, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        media.scheduleBufferUnderrunAtOffset(2000, 1000);
        start();
        // Playback began at about 100 ms of clock, so 600 more reach roughly 600 ms of position,
        // past the rendering start and before the stall.
        idle(600);
        assertEquals(View.INVISIBLE, visibility(R.id.player_progress_bar));
        // About 2100 ms of position: inside the stall, so the spinner is up.
        idle(1500);
        assertEquals(View.VISIBLE, visibility(R.id.player_progress_bar));
        // About 3100 ms: the stall ended at 3000, so the spinner is hidden again.
        idle(1000);
        assertEquals(View.INVISIBLE, visibility(R.id.player_progress_bar));
        // 125000 more ms runs past the end even with the 1000 ms stall, so completion has fired
        // and the button offers play again.
        idle(125000);
        assertEquals("播放", text(R.id.player_play_stop));
    }

    @Test
    public void skinHidesAfterFiveTicksAndSeekBarFollowsAndSeeks() {
        start();
        // After about 4 s of play the controls are still shown; one more second hides them.
        idle(4000);
        assertEquals(View.VISIBLE, visibility(R.id.player_skin));
        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        // Progress follows the playback position, with one second of tolerance.
        assertEquals(player.getCurrentPosition(), seekBar.getProgress(), 1000);
        idle(1000);
        assertEquals(View.INVISIBLE, visibility(R.id.player_skin));

        activity.findViewById(R.id.player_surface).performClick();
        idle(10);
        assertEquals(View.VISIBLE, visibility(R.id.player_skin));
        activity.findViewById(R.id.player_surface).performClick();
        idle(10);
        assertEquals(View.INVISIBLE, visibility(R.id.player_skin));

        // setProgress alone never calls onStopTrackingTouch, so the test calls the listener
        // itself; the player should then sit at 60000 ms, with 50 ms of slack for playback moving
        // on during the 10 ms idle.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(10);
        assertEquals(60000, player.getCurrentPosition(), 50);
    }
}
