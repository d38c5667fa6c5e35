/*
 * Shows video items as square cells, each with an avatar, a nickname, a distance label and markers
 * for a price or a password. The constructor works out the cell size once. onCreateViewHolder
 * inflates a cell, and its holder binds the views. onBindViewHolder fills the views from the item
 * at that position and sends taps to the listener set through setOnRecyclerViewItemClickListener.
 * The list passed in is kept by reference, so getItemCount follows its current size.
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

public class SuggestRecyclerListAdapter
        extends RecyclerView.Adapter<SuggestRecyclerListAdapter.VideoViewHolder> {
    private Context mContext;
    /**
     * This stays null until a listener is set, and taps are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    private ArrayList<VideoItem> mVideoItems;
    private int imageWidth;
    private int imageHeight;

    public SuggestRecyclerListAdapter(Context context, ArrayList<VideoItem> videoItems) {
        mContext = context;
        mVideoItems = videoItems;

        // Example: for a screen width of 1080, the cell width is (1080 - 6) / 2 = 537, because
        // integer division drops the half.
        imageWidth = (DensityUtils.screenWidth(mContext) - 6) / 2;
        // The height copies the width, so every cell is square.
        imageHeight = imageWidth;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnRecyclerViewItemClickListener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_distance_list, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        VideoItem videoItem = mVideoItems.get(position);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(imageWidth, imageHeight);

        // New layout params replace the container's params on every bind, so every recycled cell
        // gets the same fixed size.
        holder.mLinearItemLatestContainer.setLayoutParams(lp);

        Glide.with(mContext)
                .load(videoItem.getAvatar())
                .error(R.drawable.icon_avatar_default)
                .into(holder.mImageHomeLatest);

        // The nickname goes into the location view, and the distance goes into the name view
        // further down.
        holder.mTextHomeLatestLocation.setText(videoItem.getUser_nicename());

        // Both markers are hidden first so that a recycled cell does not keep a marker from its
        // previous item, and INVISIBLE still keeps their space.
        holder.mTextHomeMoney.setVisibility(View.INVISIBLE);
        holder.mTextLivePass.setVisibility(View.INVISIBLE);

        // Price and need_password are numeric strings, and an empty or non-numeric value makes
        // parseInt throw NumberFormatException.
        if (Integer.parseInt(videoItem.getPrice()) > 0) holder.mTextHomeMoney.setVisibility(View.VISIBLE);
        if (Integer.parseInt(videoItem.getNeed_password()) > 0) holder.mTextLivePass.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(videoItem.getDistance())) {
            // The distance is shown in metres, and only values strictly above 1000 switch to km:
            // 1500 gives 1.5km, while 1000 gives 1000m.
            int distance = Integer.parseInt(videoItem.getDistance());
            DecimalFormat df = new DecimalFormat("0.0");
            if (distance > 1000) {
                holder.mTextHomeLatestName.setText(df.format(distance / 1000.0) + "km");
            } else {
                holder.mTextHomeLatestName.setText(distance + "m");
            }
        } else {
            // The label is cleared so that a recycled cell does not show the previous item's
            // distance.
            holder.mTextHomeLatestName.setText("");
        }

        holder.mLinearItemLatestContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnRecyclerViewItemClickListener) {
                    // The position is read when the tap happens, not when the cell was bound, so
                    // it stays correct after items move.
                    mOnRecyclerViewItemClickListener.onRecyclerViewItemClick(v,
                            holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoItems.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.linear_item_home_latest_container) RelativeLayout mLinearItemLatestContainer;
        @Bind(R.id.image_home_latest) ImageView mImageHomeLatest;
        @Bind(R.id.text_home_latest_name) TextView mTextHomeLatestName;
        @Bind(R.id.text_home_latest_location) TextView mTextHomeLatestLocation;
        @Bind(R.id.text_live_pass) TextView mTextLivePass;
        @Bind(R.id.text_live_money) TextView mTextHomeMoney;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @Bind fields here through the matching ViewBinder, which is
            // why those fields cannot be private.
            ButterKnife.bind(this, itemView);
        }
    }
}
