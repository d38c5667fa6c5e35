/*
 * Builds a BottomTabMenu from an AttributeSet with normal and selected text colours, a 20 px text
 * size and a 30 px middle divider width. It then adds four text-and-image tabs with a middle image
 * and checks both the resulting view tree and how selection changes on taps. The tab click
 * listener records each reported position, so the list shows what was reported and in what order.
 */
package com.smart.androidui.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.androidui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomTabMenuTest {
    /**
     * The #888888 and #ff0000 attributes as opaque ARGB ints, the form getCurrentTextColor
     * returns.
     */
    private static final int NORMAL = 0xFF888888;
    private static final int SELECTED = 0xFFFF0000;

    @Test
    public void tapSelectsATabAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_textColor_normal, "#888888")
                .addAttribute(R.attr.tab_textColor_selected, "#ff0000")
                .addAttribute(R.attr.tab_textSize, "20px")
                .addAttribute(R.attr.tab_image_middle_divider_width, "30px")
                .build();
        BottomTabMenu menu = new BottomTabMenu(activity, attrs);
        List<Integer> taps = new ArrayList<>();
        menu.setOnTabClickListener((view, position) -> taps.add(position));
        String[] titles = {"首页", "附近", "消息", "我的"};
        // Set before the tabs are added; with it the four tabs get a fifth child between the
        // second and third.
        menu.setHasMiddleImage(true);
        for (String tabTitle : titles) {
            menu.addTextImageTab(R.drawable.icon_avatar_default, R.drawable.default_bg, tabTitle, false);
        }

        assertEquals(5, menu.getChildCount());
        // The middle child takes the 30 px from tab_image_middle_divider_width.
        assertEquals(30, menu.getChildAt(2).getLayoutParams().width);
        // Child 3 is the third tab, "消息", shifted one place by the middle child; inside it the
        // image is child 0 and the title child 1.
        LinearLayout third = (LinearLayout) menu.getChildAt(3);
        TextView title = (TextView) third.getChildAt(1);
        assertEquals("消息", title.getText().toString());
        assertEquals(NORMAL, title.getCurrentTextColor());
        assertEquals(20f, title.getTextSize(), 0f);

        third.performClick();
        third.performClick();
        // The listener reports tab position 2, not child index 3, and the second tap on the
        // already selected tab is not reported again.
        assertEquals(Arrays.asList(2), taps);
        assertEquals(SELECTED, title.getCurrentTextColor());
        // The selected tab shows the second drawable passed to addTextImageTab.
        assertEquals(R.drawable.default_bg, shadowOf(((ImageView) third.getChildAt(0)).getDrawable()).getCreatedFromResId());
        LinearLayout first = (LinearLayout) menu.getChildAt(0);
        first.performClick();
        assertEquals(Arrays.asList(2, 0), taps);
        // Selecting another tab returns the previous tab's title to the normal colour.
        assertEquals(NORMAL, title.getCurrentTextColor());
        assertEquals(SELECTED, ((TextView) first.getChildAt(1)).getCurrentTextColor());
    }
}
