/*
 * Robolectric tests that drive RTCClient against a stub HTTPS server, which is started on port
 * 6001 before each test and stopped after it. Peer wraps one client and records every event and
 * error callback as "code:detail" text. await polls that record through waitUntil, which also runs
 * the main looper. The tests walk through a full call with video frames and stats, the error paths
 * for rejected, unknown, unparsable and unauthorized calls, and the argument and state checks.
 */
package com.ksyun.media.rtc.kit;

import static com.peltatix.live.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RTCClientTest {
    private static final String AUTH_URI = "https://rtc.vcloud.example:6001";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Listens on the same port as AUTH_URI. The keystore path comes from the rtc.keystore
        // system property.
        server = StubServers.startRtc(6001, System.getProperty("rtc.keystore"), "changeit");
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port for the next test's server.
        server.stop(0);
    }

    /** A client and what reached its listeners: "event:reason" and "code:error". */
    private static class Peer {
        final RTCClient client = new RTCClient(RuntimeEnvironment.getApplication(), new GLRender());
        /**
         * A copy-on-write list, because listeners may add entries from other threads while the
         * test thread reads it.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        Peer(String uid, String authString) {
            client.setRTCAuthInfo(AUTH_URI, authString, uid);
            client.setRTCUniqueName("app");
            client.setPreviewResolution(640, 480);
            client.setRTCEventListener((event, reason) -> heard.add(event + ":" + reason));
            client.setRTCErrorListener((code, error) -> heard.add(code + ":" + error));
        }

        /**
         * Matches the exact text, so a null detail matches "...:null". waitUntil gives up after
         * 500 rounds of 20 ms, about ten seconds, and fails the test.
         */
        void await(int code, Object detail) throws InterruptedException {
            waitUntil(() -> heard.contains(code + ":" + detail));
        }
    }

    private static Peer registered(String uid) throws InterruptedException {
        Peer peer = new Peer(uid, "uid=" + uid + "&uniqname=app");
        peer.client.registerRTC();
        // Registration completes asynchronously, so the peer is returned only after the registered
        // event arrives.
        peer.await(RTCClient.RTC_EVENT_REGISTED, null);
        return peer;
    }

    @Test
    public void callCarriesPictureAndStatsUntilStoppedThenUnregisters() throws Exception {
        Peer alice = registered("alice");
        Peer bob = registered("bob");
        List<ImgTexFrame> pictures = new CopyOnWriteArrayList<>();
        // Connected before the call starts, so the first received frame is caught.
        bob.client.getRTCIO().getImgSrcPin().connect(new SinkPin<ImgTexFrame>() {
            @Override public void onFormatChanged(Object format) { }
            @Override public void onFrameAvailable(ImgTexFrame frame) { pictures.add(frame); }
            @Override public void onDisconnect(boolean recursive) { }
        });

        alice.client.startCall("bob");
        // The incoming-call detail is the caller uid followed by the unique name, here "alice"
        // plus "app".
        bob.await(RTCClient.RTC_EVENT_CALL_COMMING, "aliceapp");
        bob.client.answerCall();
        alice.await(RTCClient.RTC_EVENT_STARTED, null);
        bob.await(RTCClient.RTC_EVENT_STARTED, null);

        waitUntil(() -> !pictures.isEmpty());
        // Received frames are 320x240, half of the 640x480 preview size that each Peer sets.
        assertEquals(320, pictures.get(0).format.width);
        assertEquals(240, pictures.get(0).format.height);
        // Stats are checked through log lines with tag RtcStatsReporter that start with
        // "mediaStats".
        waitUntil(() -> ShadowLog.getLogsForTag("RtcStatsReporter").stream()
                .anyMatch(log -> log.msg.startsWith("mediaStats")));

        alice.client.stopCall();
        // Both sides report stopped with reason 200, and unregistering reports 0.
        alice.await(RTCClient.RTC_EVENT_STOPPED, 200);
        bob.await(RTCClient.RTC_EVENT_STOPPED, 200);
        alice.client.unRegisterRTC();
        bob.client.unRegisterRTC();
        alice.await(RTCClient.RTC_EVENT_UNREGISTED, 0);
        bob.await(RTCClient.RTC_EVENT_UNREGISTED, 0);
    }

    @Test
    public void rejectedUnknownAndUnauthorizedReachErrorListener() throws Exception {
        Peer carol = registered("carol");
        Peer dave = registered("dave");
        carol.client.startCall("dave");
        dave.await(RTCClient.RTC_EVENT_CALL_COMMING, "carolapp");
        dave.client.rejectCall();
        // The rejecting side stops with 200, while the caller gets a start failure with 486.
        dave.await(RTCClient.RTC_EVENT_STOPPED, 200);
        carol.await(RTCClient.RTC_ERROR_STARTED_FAILED, 486);

        carol.client.startCall("nobody");
        carol.await(RTCClient.RTC_ERROR_STARTED_FAILED, 404);

        // Replaces the domain lookup with a reply whose domain is empty, which the client reports
        // as a parse failure.
        server.removeContext("/querydomain");
        server.createContext("/querydomain", exchange -> {
            byte[] body = "{\"domain\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        carol.client.startCall("dave");
        carol.await(RTCClient.RTC_ERROR_STARTED_FAILED, RTCClient.RTC_RESPOSE_ERROR_STARTED_FAILED_PARSE_FAILED);

        // An auth string without uid makes registration fail with 400.
        Peer eve = new Peer("eve", "uniqname=app");
        eve.client.registerRTC();
        eve.await(RTCClient.RTC_ERROR_AUTH_FAILED, 400);

        carol.client.unRegisterRTC();
        dave.client.unRegisterRTC();
        carol.await(RTCClient.RTC_EVENT_UNREGISTED, 0);
        dave.await(RTCClient.RTC_EVENT_UNREGISTED, 0);
    }

    @Test
    public void settingsChecksThrow() {
        RTCClient client = new RTCClient(RuntimeEnvironment.getApplication(), new GLRender());
        // registerRTC throws before any auth info is set. The URI, auth string and uid must each
        // be non-empty. Mode -1 and 3 are rejected while 0 and 2 pass, fps 0 is rejected, and
        // scale 0 and 1.01 are rejected while 1 is accepted.
        assertThrows(IllegalArgumentException.class, client::registerRTC);
        assertThrows(IllegalArgumentException.class, () -> client.setRTCAuthInfo("", "uid=f", "f"));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCAuthInfo(AUTH_URI, "", "f"));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCAuthInfo(AUTH_URI, "uid=f", ""));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCMode(-1));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCMode(3));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCFps(0));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCResolutionScale(0f));
        assertThrows(IllegalArgumentException.class, () -> client.setRTCResolutionScale(1.01f));
        client.setRTCMode(0);
        client.setRTCMode(2);
        client.setRTCResolutionScale(1f);
        client.setRTCAuthInfo(AUTH_URI, "uid=f", "f");
        // With valid settings but no registration, startCall throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> client.startCall("bob"));
    }
}
