/*
 * ButterKnife binder for the advance list's VideoViewHolder. bind looks up each of the seven row
 * views by id and stores it in the matching holder field. unbind sets those same fields back to
 * null. ButterKnife.bind in the holder's constructor finds this class by its name.
 */
package com.peltatix.live.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatix.live.R;

public class AdvanceRecyclerListAdapter$VideoViewHolder$$ViewBinder<T extends AdvanceRecyclerListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id in source, failing with the quoted field text
   * when the id is absent. It then casts the view to the field's declared type, so renaming an id
   * or changing a view's type in the layout breaks here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_linear_video_container, "field 'mLinearVideoContainer'");
    target.mLinearVideoContainer = finder.castView(view, R.id.item_linear_video_container, "field 'mLinearVideoContainer'");
    view = finder.findRequiredView(source, R.id.item_image_video_preview, "field 'mImageVideoPreview'");
    target.mImageVideoPreview = finder.castView(view, R.id.item_image_video_preview, "field 'mImageVideoPreview'");
    view = finder.findRequiredView(source, R.id.image_live_user_avatar, "field 'mImageLiveUserAvatar'");
    target.mImageLiveUserAvatar = finder.castView(view, R.id.image_live_user_avatar, "field 'mImageLiveUserAvatar'");
    view = finder.findRequiredView(source, R.id.text_live_user_nicename, "field 'mTextLiveUserNicename'");
    target.mTextLiveUserNicename = finder.castView(view, R.id.text_live_user_nicename, "field 'mTextLiveUserNicename'");
    view = finder.findRequiredView(source, R.id.text_live_user_location, "field 'mTextLiveUserLocation'");
    target.mTextLiveUserLocation = finder.castView(view, R.id.text_live_user_location, "field 'mTextLiveUserLocation'");
    view = finder.findRequiredView(source, R.id.text_live_online_num, "field 'mTextLiveOnlineNum'");
    target.mTextLiveOnlineNum = finder.castView(view, R.id.text_live_online_num, "field 'mTextLiveOnlineNum'");
    view = finder.findRequiredView(source, R.id.text_live_title, "field 'mTextLiveTitle'");
    target.mTextLiveTitle = finder.castView(view, R.id.text_live_title, "field 'mTextLiveTitle'");
  }

  /**
   * Clears exactly the fields bind set, so the holder no longer points at the old row views.
   */
  @Override public void unbind(T target) {
    target.mLinearVideoContainer = null;
    target.mImageVideoPreview = null;
    target.mImageLiveUserAvatar = null;
    target.mTextLiveUserNicename = null;
    target.mTextLiveUserLocation = null;
    target.mTextLiveOnlineNum = null;
    target.mTextLiveTitle = null;
  }
}
