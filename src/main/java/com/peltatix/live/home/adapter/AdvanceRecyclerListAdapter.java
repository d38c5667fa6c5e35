/*
 * Feeds a list of VideoItem rows into a RecyclerView. Each row shows a circle-cropped avatar, a
 * full-width preview, online status, title, location and nickname. The preview size is worked out
 * once in the constructor and reused by every bind. Row clicks go to an optional listener with the
 * clicked view and the holder's current layout position.
 */
package com.peltatix.live.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.peltatix.live.R;
import com.peltatix.live.home.intf.OnRecyclerViewItemClickListener;
import com.peltatix.live.home.model.VideoItem;
import com.smart.androidutils.images.GlideCircleTransform;
import com.smart.androidutils.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 精彩热拍的适配器
 *
 *
 */

public class AdvanceRecyclerListAdapter extends RecyclerView.Adapter<AdvanceRecyclerListAdapter.VideoViewHolder> {

    private Context mContext;
    /**
     * The caller's own list, not a copy, so the caller must notify the adapter after changing it.
     */
    private ArrayList<VideoItem> mVideoItems;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    private int imageWidth;
    private int imageHeight;

    /**
     * Example: a 1080 px wide screen gives imageWidth 1080 and imageHeight 1080 * 650 / 750 = 936,
     * using integer division.
     */
    public AdvanceRecyclerListAdapter(Context context, ArrayList<VideoItem> videoItems) {
        mContext = context;
        mVideoItems = videoItems;

        // 宽度为全屏
        imageWidth = DensityUtils.screenWidth(context);
        // 高度比宽度少一些
        imageHeight = imageWidth * 650 / 750;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_advance_list, parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {

        // 预览图按照比例显示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);

        VideoItem videoItem = mVideoItems.get(position);

        // The avatar is cropped to a circle, and a failed load shows the default avatar drawable.
        Glide.with(mContext)
                .load(videoItem.getAvatar())
                .error(R.drawable.icon_avatar_default)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.mImageLiveUserAvatar);

        Glide.with(mContext)
                .load(videoItem.getSmeta())
                .error(R.drawable.default_bg)
                .into(holder.mImageVideoPreview);

        // All four texts are set on every bind, so a recycled row never keeps a previous item's
        // values.
        holder.mTextLiveOnlineNum.setText(videoItem.getChannel_status());
        holder.mTextLiveTitle.setText(videoItem.getChannel_title());
        holder.mTextLiveUserLocation.setText(videoItem.getChannel_location());
        holder.mTextLiveUserNicename.setText(videoItem.getUser_nicename());

        // New params are set on each bind, so every recycled preview gets the same fixed size.
        holder.mImageVideoPreview.setLayoutParams(params);

        // A fresh listener replaces the old one on each bind and captures the holder rather than
        // position.
        holder.mLinearVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件发生，这里不能用position，否则会出现坐标混乱
                if (mOnRecyclerViewItemClickListener != null) {
                    // The position is read at click time, so inserts or removals since the bind
                    // don't change which item the listener receives.
                    mOnRecyclerViewItemClickListener.onRecyclerViewItemClick(v ,
                            holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoItems.size();
    }

    /**
     * Inner holder whose annotated fields ButterKnife fills from the row view; they must stay
     * non-private for the binder to assign them.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_image_video_preview)
        ImageView mImageVideoPreview;

        @Bind(R.id.image_live_user_avatar)
        ImageView mImageLiveUserAvatar;

        @Bind(R.id.text_live_user_nicename)
        TextView mTextLiveUserNicename;

        @Bind(R.id.text_live_user_location)
        TextView mTextLiveUserLocation;

        @Bind(R.id.text_live_online_num)
        TextView mTextLiveOnlineNum;

        @Bind(R.id.text_live_title)
        TextView mTextLiveTitle;

        @Bind(R.id.item_linear_video_container)
        LinearLayout mLinearVideoContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Runs after super so itemView exists; it binds every @Bind field or fails when an id
            // is missing from the row layout.
            ButterKnife.bind(this, itemView);
        }
    }


}
