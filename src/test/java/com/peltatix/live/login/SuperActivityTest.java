/*
 * Exercises SuperActivity against a stub HTTP server from StubServers that listens on the port of
 * api_base_url. The server is started by the first test's @Before, kept in a static field for the
 * whole class and stopped in @AfterClass. open() stores a token in the "user" preferences before
 * building the activity, and the first test relies on the server remembering what was saved for
 * token-a. Replies arrive asynchronously, so tests poll with waitUntil until the expected text
 * shows up among windowTexts.
 */
package com.peltatix.live.login;

import static com.peltatix.live.TestUtil.waitUntil;
import static com.peltatix.live.TestUtil.windowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltatix.live.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {
    private static HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Reading the port needs the application, which the runner only provides inside a test, so
        // the server is started here, once, rather than in a static @BeforeClass.
        if (server == null) {
            Context app = RuntimeEnvironment.getApplication();
            server = StubServers.startApp(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static SuperActivity open(String token) {
        // commit() writes synchronously, so the token is stored before the activity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return Robolectric.buildActivity(SuperActivity.class).setup().get();
    }

    private static EditText input(SuperActivity activity) {
        return activity.findViewById(R.id.edit_input_old_password);
    }

    @Test
    public void savesTheSuperiorAndShowsItOnTheNextOpen() throws Exception {
        SuperActivity activity = open("token-a");
        assertEquals("我的上级", ((TextView) activity.findViewById(R.id.text_top_title)).getText().toString());
        input(activity).setText("13800000001");
        activity.findViewById(R.id.btn_save).performClick();
        // The save reply is handled asynchronously; the success text appears in a window only once
        // it has been processed.
        waitUntil(() -> windowTexts(activity).contains("设置成功"));

        // A fresh activity with the same token should load the saved number back from the server
        // into the input.
        SuperActivity again = open("token-a");
        waitUntil(() -> input(again).getText().toString().equals("13800000001"));
        again.findViewById(R.id.image_top_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyInputToastsForTwoSecondsWithoutSending() throws Exception {
        SuperActivity activity = open("token-b");
        activity.findViewById(R.id.btn_save).performClick();
        // With an empty input the prompt appears at once on the click, before any looper idling,
        // so no request is involved.
        assertEquals("请填写上级手机号", windowTexts(activity).get(0));
        // The message lasts exactly 2000 ms: still shown at 1999, gone one millisecond later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, windowTexts(activity).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(windowTexts(activity).isEmpty());
    }

    @Test
    public void refusedRequestToastsTheServersMessage() throws Exception {
        // An empty token makes the server refuse the request, and the screen shows the server's
        // own message.
        SuperActivity activity = open("");
        waitUntil(() -> windowTexts(activity).contains("请先登录"));
    }

    @Test
    public void tapOutsideTheFocusedFieldHidesTheKeyboard() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SuperActivity activity = open("token-c");
        EditText field = input(activity);
        field.requestFocus();
        // The shadow's current focus is set by hand so that getCurrentFocus() in the activity
        // returns the field.
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);

        // An ACTION_UP 5 px inside the field's top-left corner counts as a touch on the field, so
        // focus and keyboard stay.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // 5 px below the field's bottom edge is outside it: once the looper has run, the field has
        // lost focus and the keyboard is hidden.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + field.getHeight() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!field.hasFocus());
        assertTrue(!shadowOf(imm).isSoftInputVisible());
    }
}
