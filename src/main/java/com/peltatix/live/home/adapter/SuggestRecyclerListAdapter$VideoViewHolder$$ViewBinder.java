/*
 * Attaches each view of a suggestion cell to the matching field of its holder, and later detaches
 * them. bind looks up each id under the source view and casts it to the type of the field it
 * fills. unbind nulls the same six fields, so the two methods must change together when a field is
 * added or removed.
 */
package com.peltatix.live.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatix.live.R;

public class SuggestRecyclerListAdapter$VideoViewHolder$$ViewBinder<T extends SuggestRecyclerListAdapter.VideoViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required: if the layout has no view with this id, binding stops with an
        // error that names the quoted field, so the layout and the holder must use the same ids.
        view = finder.findRequiredView(source, R.id.linear_item_home_latest_container,
                "field 'mLinearItemLatestContainer'");
        target.mLinearItemLatestContainer = finder.castView(view,
                R.id.linear_item_home_latest_container, "field 'mLinearItemLatestContainer'");
        view = finder.findRequiredView(source, R.id.image_home_latest, "field 'mImageHomeLatest'");
        target.mImageHomeLatest = finder.castView(view, R.id.image_home_latest, "field 'mImageHomeLatest'");
        view = finder.findRequiredView(source, R.id.text_home_latest_name, "field 'mTextHomeLatestName'");
        target.mTextHomeLatestName = finder.castView(view, R.id.text_home_latest_name,
                "field 'mTextHomeLatestName'");
        view = finder.findRequiredView(source, R.id.text_home_latest_location,
                "field 'mTextHomeLatestLocation'");
        target.mTextHomeLatestLocation = finder.castView(view, R.id.text_home_latest_location,
                "field 'mTextHomeLatestLocation'");
        view = finder.findRequiredView(source, R.id.text_live_pass, "field 'mTextLivePass'");
        target.mTextLivePass = finder.castView(view, R.id.text_live_pass, "field 'mTextLivePass'");
        // The id text_live_money fills the field mTextHomeMoney, and the quoted text names the
        // field, not the id.
        view = finder.findRequiredView(source, R.id.text_live_money, "field 'mTextHomeMoney'");
        target.mTextHomeMoney = finder.castView(view, R.id.text_live_money, "field 'mTextHomeMoney'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the holder from keeping the views it was bound to.
        target.mLinearItemLatestContainer = null;
        target.mImageHomeLatest = null;
        target.mTextHomeLatestName = null;
        target.mTextHomeLatestLocation = null;
        target.mTextLivePass = null;
        target.mTextHomeMoney = null;
    }
}
