/*
 * Checks that toasts from the app's activity and fragment base classes appear as windows in call
 * order, and that both disappear together exactly 2000 ms later.
 */
package com.peltatix.live.core;

import static com.peltatix.live.TestUtil.windowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltatix.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppToastTest {

    /**
     * A concrete subclass is needed only to supply a layout.
     */
    public static class Screen extends BaseSiSiActivity {
        @Override
        public int getLayoutResource() {
            return R.layout.activity_super;
        }
    }

    public static class Page extends BaseSiSiFragment {
    }

    @Test
    public void screenAndFragmentToastsShowForTwoSeconds() {
        Activity activity = Robolectric.buildActivity(Screen.class).setup().get();
        Page page = new Page();
        // commitNow attaches the fragment at once, so its toast has a host activity.
        activity.getFragmentManager().beginTransaction().add(page, "page").commitNow();

        ((Screen) activity).toast("已保存");
        page.toast("已关注");
        assertEquals(Arrays.asList("已保存", "已关注"), windowTexts(activity));
        // One millisecond before 2000 both windows remain, and the next millisecond removes both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(2, windowTexts(activity).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(windowTexts(activity).isEmpty());
    }
}
