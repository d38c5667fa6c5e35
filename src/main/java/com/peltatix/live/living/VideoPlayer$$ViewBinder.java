/*
 * Binds the VideoPlayer activity's eight view fields to their layout views, wires three of them to
 * click handlers, and clears the fields again on unbind. bind works through the views in a fixed
 * order. findRequiredView fetches each view by id from the source, and castView casts it to the
 * field's declared type. For the clickable views, a debounced listener then forwards to the
 * matching activity method. unbind must follow bind and only nulls the fields; the click listeners
 * stay on the views.
 */
package com.peltatix.live.living;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.peltatix.live.R;

public class VideoPlayer$$ViewBinder<T extends VideoPlayer> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field and method that depend on this id, and is the
        // text the finder reports if the view is missing from the layout.
        view = finder.findRequiredView(source, R.id.player_surface, "field 'mPlayerSurface' and method 'playerSurface'");
        target.mPlayerSurface = finder.castView(view, R.id.player_surface, "field 'mPlayerSurface'");
        // The debouncing listener ignores clicks that arrive before it is re-enabled on the main
        // thread, so a burst of taps reaches playerSurface once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playerSurface();
            }
        });
        view = finder.findRequiredView(source, R.id.player_progress_bar, "field 'mPlayerProgressBar'");
        target.mPlayerProgressBar = finder.castView(view, R.id.player_progress_bar, "field 'mPlayerProgressBar'");
        view = finder.findRequiredView(source, R.id.player_back, "field 'mPlayerBack' and method 'playerBack'");
        target.mPlayerBack = finder.castView(view, R.id.player_back, "field 'mPlayerBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playerBack();
            }
        });
        view = finder.findRequiredView(source, R.id.player_title, "field 'mPlayerTitle'");
        target.mPlayerTitle = finder.castView(view, R.id.player_title, "field 'mPlayerTitle'");
        view = finder.findRequiredView(source, R.id.player_time, "field 'mPlayerTime'");
        target.mPlayerTime = finder.castView(view, R.id.player_time, "field 'mPlayerTime'");
        view = finder.findRequiredView(source, R.id.player_seek_bar, "field 'mPlayerSeekBar'");
        target.mPlayerSeekBar = finder.castView(view, R.id.player_seek_bar, "field 'mPlayerSeekBar'");
        view = finder.findRequiredView(source, R.id.player_play_stop, "field 'mPlayerPlayStop' and method 'playerPlayStop'");
        target.mPlayerPlayStop = finder.castView(view, R.id.player_play_stop, "field 'mPlayerPlayStop'");
        // Unlike the other two handlers, this one passes the clicked view on, because
        // playerPlayStop casts it to TextView to change its label.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playerPlayStop(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.player_skin, "field 'mPlayerSkin'");
        target.mPlayerSkin = finder.castView(view, R.id.player_skin, "field 'mPlayerSkin'");
    }

    @Override
    public void unbind(T target) {
        target.mPlayerSurface = null;
        target.mPlayerProgressBar = null;
        target.mPlayerBack = null;
        target.mPlayerTitle = null;
        target.mPlayerTime = null;
        target.mPlayerSeekBar = null;
        target.mPlayerPlayStop = null;
        target.mPlayerSkin = null;
    }
}
