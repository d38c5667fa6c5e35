/*
 * Feeds a list of VideoItem rows into a two-across grid of square tiles. Each tile shows the
 * avatar, nickname, distance, and optional price and password markers. The tile size is computed
 * once in the constructor and applied on every bind. Clicks go to an optional listener with the
 * holder's current layout position.
 */
package com.peltatix.live.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.peltatix.live.R;
import com.peltatix.live.home.intf.OnRecyclerViewItemClickListener;
import com.peltatix.live.home.model.VideoItem;
import com.smart.androidutils.utils.DensityUtils;
import com.smart.androidutils.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 *
 * 附近的人的数据适配器
 *
 */

public class DistanceRecyclerListAdapter extends RecyclerView.Adapter<DistanceRecyclerListAdapter.VideoViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, read on each bind and count, so the caller must notify the adapter
     * after changing it.
     */
    private ArrayList<VideoItem> mVideoItems;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    private int imageWidth;
    private int imageHeight;

    /**
     * Two tiles share the screen width minus 6 px of gap. Example: a 1080 px screen gives (1080 -
     * 6) / 2 = 537 px per side.
     */
    public DistanceRecyclerListAdapter(Context context, ArrayList<VideoItem> videoItems) {
        mContext = context;
        mVideoItems = videoItems;

        // 直接按照宽度，然后高度是宽度。ps: 两个item之间还会有留白
        imageWidth = (DensityUtils.screenWidth(context) - 6) / 2;
        imageHeight = imageWidth;

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_distance_list, parent, false);

        return new VideoViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {

        VideoItem videoItem = mVideoItems.get(position);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
        // The size goes on the whole tile container, not only the image.
        holder.mLinearItemLatestContainer.setLayoutParams(params);

        Glide.with(mContext)
                .load(videoItem.getAvatar())
                .error(R.drawable.icon_avatar_default)
                .into(holder.mImageHomeLatest);

        // The nickname is shown in mTextHomeLatestLocation, while mTextHomeLatestName gets the
        // distance below.
        holder.mTextHomeLatestLocation.setText(videoItem.getUser_nicename());

        // Both markers are hidden first so a recycled tile doesn't keep a previous item's markers.
        holder.mTextHomeMoney.setVisibility(View.INVISIBLE);
        holder.mTextLivePass.setVisibility(View.INVISIBLE);

        // parseInt throws NumberFormatException when the price is null, empty or not an integer;
        // the password flag below has the same rule.
        if (Integer.parseInt(videoItem.getPrice()) > 0) {
            holder.mTextHomeMoney.setVisibility(View.VISIBLE);
        }

        if (Integer.parseInt(videoItem.getNeed_password()) > 0) {
            holder.mTextLivePass.setVisibility(View.VISIBLE);
        }

        // The distance is in metres, and only values over 1000 switch to km. Example: 2500 gives
        // 2.5km, while 1000 stays 1000m.
        if (StringUtils.isNotEmpty(videoItem.getDistance())) {
            // 要变成km。
            int distance = Integer.parseInt(videoItem.getDistance());

            // "0.0" keeps exactly one decimal place.
            DecimalFormat df = new DecimalFormat("0.0");

            if (distance > 1000) {
                holder.mTextHomeLatestName.setText(df.format(distance / 1000.0) + "km");
            } else {
                holder.mTextHomeLatestName.setText(distance + "m");
            }
        } else {
            // Clearing the text keeps a recycled tile from showing the last item's distance.
            holder.mTextHomeLatestName.setText("");
        }

        holder.mLinearItemLatestContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so the item still matches after
                // list changes since the bind.
                if (mOnRecyclerViewItemClickListener != null) {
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
     * Inner holder filled by ButterKnife; its fields must stay non-private for the binder to set
     * them.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.linear_item_home_latest_container)
        RelativeLayout mLinearItemLatestContainer;

        @Bind(R.id.image_home_latest)
        ImageView mImageHomeLatest;

        @Bind(R.id.text_home_latest_name)
        TextView mTextHomeLatestName;

        @Bind(R.id.text_home_latest_location)
        TextView mTextHomeLatestLocation;

        // 没有密码，就默认隐藏。
        @Bind(R.id.text_live_pass)
        TextView mTextLivePass;

        // 没有金额，就默认隐藏。
        @Bind(R.id.text_live_money)
        TextView mTextHomeMoney;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // Binds every annotated field, failing if any id is missing from
            // item_home_distance_list.
            ButterKnife.bind(this, itemView);
        }
    }

}
