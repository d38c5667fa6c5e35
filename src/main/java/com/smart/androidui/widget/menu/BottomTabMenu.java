/*
 * Builds a tab bar in code. Each add call creates a vertical LinearLayout that holds an icon, plus
 * a label for text tabs, and appends it as a child. Per-tab data lives in parallel lists indexed
 * by the tab's position, and that position is also stored as the child's tag. One shared click
 * listener reads the tag and calls changeImageTab, which switches every tab to its normal drawable
 * and the clicked tab to its selected one, then notifies the OnTabClickListener. Styling comes
 * from XML attributes read in init, and an optional empty spacer can sit in the middle of an even
 * number of tabs.
 */
package com.smart.androidui.widget.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.androidui.R;

import java.util.ArrayList;

/**
 * 底部菜单栏
 */
public class BottomTabMenu extends LinearLayout {

    private Context mContext;

    private OnTabClickListener mOnTabClickListener;
    /**
     * Parallel lists: index i in each refers to the tab whose tag is i. The text list is filled
     * only by addTextImageTab, so it can be shorter than the others.
     */
    private ArrayList<LinearLayout> mLinearTab;
    private ArrayList<ImageView> mImageTab;
    private ArrayList<TextView> mTextWithImageTab;
    private ArrayList<Integer> mImageTabNormal;
    private ArrayList<Integer> mImageTabSelected;

    /**
     * Starts at 0 with no selection drawn. A first click on tab 0 matches it and is ignored, so
     * neither changeImageTab nor the listener runs.
     */
    private int currentPosition = 0;

    private int mImageTabWidth;
    private int mImageTabHeight;
    // 中间间隔图片宽度
    private float mTabImageMiddleDividerWidth = 0;
    // 是否有中间间隔图片
    private boolean hasMiddleImage = false;
    private View mMiddleImage;

    /**
     * Fallbacks used when an attribute is absent. They are applied as pixels, so the default text
     * size is 14px, not 14sp.
     */
    private int mTextTabNormalColor = Color.BLACK;
    private int mTextTabSelectedColor = Color.BLACK;
    private int mTextTabSize = 14;
    private int mTabDividerHeight = 4;
    private int mTabPaddingTop = 6;
    private int mTabPaddingBottom = 6;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BottomTabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BottomTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Delegates with null attrs, so init only allocates the lists and every style field keeps its
     * default.
     */
    public BottomTabMenu(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (mLinearTab == null) {
            mLinearTab = new ArrayList<>();
        }
        mLinearTab.clear();
        if (mImageTab == null) {
            mImageTab = new ArrayList<>();
        }
        mImageTab.clear();
        if (mTextWithImageTab == null) {
            mTextWithImageTab = new ArrayList<>();
        }
        mTextWithImageTab.clear();
        if (mImageTabNormal == null) {
            mImageTabNormal = new ArrayList<>();
        }
        mImageTabNormal.clear();
        if (mImageTabSelected == null) {
            mImageTabSelected = new ArrayList<>();
        }
        mImageTabSelected.clear();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.BottomTabMenu);
            // Each getDimensionPixelSize falls back to the field's current value, so a missing
            // attribute keeps the default declared above. The two colors fall back to black
            // directly.
            mImageTabWidth = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_image_width, mImageTabWidth);
            mImageTabHeight = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_image_height, mImageTabHeight);
            // Read as a float. judgeSpaceMiddle later truncates it, so 10.7px becomes a 10px
            // spacer.
            mTabImageMiddleDividerWidth = typedArray.getDimension(
                    R.styleable.BottomTabMenu_tab_image_middle_divider_width, mTabImageMiddleDividerWidth);
            mTextTabNormalColor = typedArray.getColor(
                    R.styleable.BottomTabMenu_tab_textColor_normal, Color.BLACK);
            mTextTabSelectedColor = typedArray.getColor(
                    R.styleable.BottomTabMenu_tab_textColor_selected, Color.BLACK);
            mTextTabSize = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_textSize, mTextTabSize);
            mTabDividerHeight = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_divider_height, mTabDividerHeight);
            mTabPaddingTop = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_paddingTop, mTabPaddingTop);
            mTabPaddingBottom = typedArray.getDimensionPixelSize(
                    R.styleable.BottomTabMenu_tab_paddingBottom, mTabPaddingBottom);
            typedArray.recycle();
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    /**
     * Checked only inside the add methods, so it affects spacer placement only for tabs added
     * after this call.
     */
    public void setHasMiddleImage(boolean hasMiddleImage) {
        this.hasMiddleImage = hasMiddleImage;
    }

    /**
     * 添加图标
     *
     * @param drawableNormalId
     * @param drawableSelectedId
     */
    public void addImageTab(int drawableNormalId, int drawableSelectedId) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageTab = new ImageView(mContext);
        LinearLayout.LayoutParams imageParams;
        // If only one of the two sizes is set, both fall back to wrap_content.
        if (mImageTabHeight != 0 && mImageTabWidth != 0) {
            imageParams = new LinearLayout.LayoutParams(mImageTabWidth, mImageTabHeight);
        } else {
            imageParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // An icon-only tab puts paddingTop above the icon and paddingBottom below it. Text tabs
        // instead use the divider height under the icon and put paddingBottom under the label.
        imageParams.topMargin = mTabPaddingTop;
        imageParams.bottomMargin = mTabPaddingBottom;
        imageParams.gravity = Gravity.CENTER;
        // The normal drawable is shown first. The selected one is applied only through
        // changeImageTab.
        imageTab.setImageResource(drawableNormalId);

        linearLayout.addView(imageTab, imageParams);
        mLinearTab.add(linearLayout);
        mImageTab.add(imageTab);
        mImageTabNormal.add(drawableNormalId);
        mImageTabSelected.add(drawableSelectedId);

        // Zero width with weight 1 gives every tab an equal share of the space left after any
        // fixed-width spacer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        params.gravity = Gravity.CENTER;

        // The tag is the tab's index in the lists (0 for the first tab added), and the click
        // listener reads it back. The spacer gets no tag and no listener.
        linearLayout.setTag(mImageTab.size() - 1);
        linearLayout.setOnClickListener(mOnClickListener);
        addView(linearLayout, params);

        // Runs after every add. The spacer moves to the middle only when the divider width is
        // positive and the tab count is even.
        if (hasMiddleImage) {
            judgeSpaceMiddle();
        }
    }

    /**
     * 添加带文字图标
     *
     * @param drawableNormalId
     * @param drawableSelectedId
     * @param tabTitle
     */
    public void addTextImageTab(int drawableNormalId, int drawableSelectedId,
                                String tabTitle, boolean selected) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageTab = new ImageView(mContext);
        LinearLayout.LayoutParams imageParams;
        if (mImageTabHeight != 0 && mImageTabWidth != 0) {
            imageParams = new LinearLayout.LayoutParams(mImageTabWidth, mImageTabHeight);
        } else {
            imageParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        imageParams.topMargin = mTabPaddingTop;
        // Here the divider height is the gap between the icon and the label.
        imageParams.bottomMargin = mTabDividerHeight;
        imageParams.gravity = Gravity.CENTER;
        imageTab.setImageResource(drawableNormalId);

        linearLayout.addView(imageTab, imageParams);

        TextView textTab = new TextView(mContext);
        LinearLayout.LayoutParams textParams;
        textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.bottomMargin = mTabPaddingBottom;
        textTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTabSize);
        textTab.setText(tabTitle);
        // The selected flag only colors the label. The icon stays normal and currentPosition is
        // unchanged, so changeImageTab(position) is what marks a tab as selected.
        if (selected) {
            textTab.setTextColor(mTextTabSelectedColor);
        } else {
            textTab.setTextColor(mTextTabNormalColor);
        }

        linearLayout.addView(textTab, textParams);

        mLinearTab.add(linearLayout);
        mImageTab.add(imageTab);
        mImageTabNormal.add(drawableNormalId);
        mImageTabSelected.add(drawableSelectedId);
        mTextWithImageTab.add(textTab);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1f);
        params.gravity = Gravity.CENTER;

        linearLayout.setTag(mImageTab.size() - 1);
        linearLayout.setOnClickListener(mOnClickListener);

        addView(linearLayout, params);

        if (hasMiddleImage) {
            judgeSpaceMiddle();
        }
    }


    protected int sp2px(float spValue) {
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Scales by scaledDensity and adds 0.5 before truncating, which rounds: 14sp at 2.625
        // gives 36.75 + 0.5 = 37.25, so 37px.
        return (int) (spValue * scale + 0.5f);
    }

    private void judgeSpaceMiddle() {
        // Trace with a positive width: two tabs put the spacer at child index 1, between them. A
        // third tab (odd count) leaves it there, so the order becomes tab0, spacer, tab1, tab2. A
        // fourth tab reinserts it at 4 / 2 = 2, giving tab0, tab1, spacer, tab2, tab3.
        if (mTabImageMiddleDividerWidth > 0 && mImageTab.size() % 2 == 0) {
            // One spacer only: the earlier one is taken out, so the index counts tabs alone.
            removeView(mMiddleImage);
            mMiddleImage = new View(mContext);
            LayoutParams params = new LayoutParams((int) mTabImageMiddleDividerWidth, LayoutParams.MATCH_PARENT);
            // The spacer is a plain View kept outside the lists, so inserting it shifts child
            // indices but not the tabs' tags.
            addView(mMiddleImage, mImageTab.size() / 2, params);
        }
    }

    /**
     * 改变按钮状态
     *
     * @param position
     */
    public void changeImageTab(int position) {
        // Out-of-range positions skip all drawing, but currentPosition is still set below. A
        // negative position passes this check and makes get(position) throw.
        if (position < mImageTab.size()) {
            for (int i = 0; i < mImageTab.size(); i++) {
                mImageTab.get(i).setImageResource(mImageTabNormal.get(i));
                // Label colors are reset only when every tab has a label. With a mix of icon-only
                // and text tabs, no label color changes.
                if (mTextWithImageTab.size() == mImageTab.size()) {
                    mTextWithImageTab.get(i).setTextColor(mTextTabNormalColor);
                }
            }
            mImageTab.get(position).setImageResource(mImageTabSelected.get(position));
            if (mTextWithImageTab.size() == mImageTab.size()) {
                mTextWithImageTab.get(position).setTextColor(mTextTabSelectedColor);
            }
        }
        // Set even when out of range. After changeImageTab(5) on three tabs, a click on any tab,
        // including tab 0, differs from it and is handled.
        currentPosition = position;
    }

    /**
     * Shared by all tabs. A click on the current tab does nothing. Otherwise the bar is redrawn
     * before the listener is called, so the new selection is already shown.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            if (currentPosition != tag) {
                changeImageTab(tag);
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(view, tag);
                }
            }
        }
    };

}
