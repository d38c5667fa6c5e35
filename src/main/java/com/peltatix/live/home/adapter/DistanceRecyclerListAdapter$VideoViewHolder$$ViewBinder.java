/*
 * ButterKnife binder for the distance list's VideoViewHolder. bind finds the six row views by id,
 * casts each to its field's type and stores it in the holder. unbind nulls the same six fields so
 * the holder drops its view references.
 */
package com.peltatix.live.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatix.live.R;

public class DistanceRecyclerListAdapter$VideoViewHolder$$ViewBinder<T extends DistanceRecyclerListAdapter.VideoViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the quoted field text, and castView fails if the
   * layout view's type doesn't match the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_item_home_latest_container, "field 'mLinearItemLatestContainer'");
    target.mLinearItemLatestContainer = finder.castView(view, R.id.linear_item_home_latest_container, "field 'mLinearItemLatestContainer'");
    view = finder.findRequiredView(source, R.id.image_home_latest, "field 'mImageHomeLatest'");
    target.mImageHomeLatest = finder.castView(view, R.id.image_home_latest, "field 'mImageHomeLatest'");
    view = finder.findRequiredView(source, R.id.text_home_latest_name, "field 'mTextHomeLatestName'");
    target.mTextHomeLatestName = finder.castView(view, R.id.text_home_latest_name, "field 'mTextHomeLatestName'");
    view = finder.findRequiredView(source, R.id.text_home_latest_location, "field 'mTextHomeLatestLocation'");
    target.mTextHomeLatestLocation = finder.castView(view, R.id.text_home_latest_location, "field 'mTextHomeLatestLocation'");
    view = finder.findRequiredView(source, R.id.text_live_pass, "field 'mTextLivePass'");
    target.mTextLivePass = finder.castView(view, R.id.text_live_pass, "field 'mTextLivePass'");
    view = finder.findRequiredView(source, R.id.text_live_money, "field 'mTextHomeMoney'");
    target.mTextHomeMoney = finder.castView(view, R.id.text_live_money, "field 'mTextHomeMoney'");
  }

  /**
   * Mirrors bind field for field; add or remove a field in both places together.
   */
  @Override public void unbind(T target) {
    target.mLinearItemLatestContainer = null;
    target.mImageHomeLatest = null;
    target.mTextHomeLatestName = null;
    target.mTextHomeLatestLocation = null;
    target.mTextLivePass = null;
    target.mTextHomeMoney = null;
  }
}
