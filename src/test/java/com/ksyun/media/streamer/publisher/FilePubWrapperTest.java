/*
 * Checks that FilePubWrapper writes frame payloads to the output file in order and reports one OK
 * result on stop. It also checks that starting fails on a path whose directory is missing.
 */
package com.ksyun.media.streamer.publisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePubWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Flipped so that the buffer's remaining bytes are exactly the given ones.
     */
    private static ByteBuffer direct(byte... bytes) {
        ByteBuffer buf = ByteBuffer.allocateDirect(bytes.length);
        buf.put(bytes).flip();
        return buf;
    }

    @Test
    public void recordsFramesInOrderAndReportsOkOnStop() throws Exception {
        File out = new File(tmp.getRoot(), "out.bin");
        final List<Integer> results = new ArrayList<>();
        FilePubWrapper pub = new FilePubWrapper();
        pub.setListener((result, timeInMs) -> results.add(result));
        assertEquals(0, pub.startRecording(out.getPath()));
        // Adding a track returns its index: video gets 0 and audio gets 1.
        assertEquals(0, pub.addVideoTrack(1, 640, 480, 15f, 800000, direct((byte) 9, (byte) 8)));
        assertEquals(1, pub.addAudioTrack(2, 1, 44100, 16, 64000, direct((byte) 7)));

        byte[][] frames = { {1, 2, 3}, {4, 5}, {6, 7, 8, 9} };
        for (int i = 0; i < frames.length; i++) {
            // i % 2 alternates the tracks 0, 1, 0, and each write returns the payload length: 3,
            // 2, then 4.
            assertEquals(frames[i].length, pub.writeFrame(i % 2, direct(frames[i]), i, i, 0));
        }
        assertEquals(0, pub.stop());
        pub.release();

        // The listener fires exactly once, with RESULT_OK.
        assertEquals(1, results.size());
        assertEquals(FilePubWrapper.RESULT_OK, (int) results.get(0));
        // The file holds only the frame payloads, joined in order. The bytes 9, 8 and 7 given when
        // adding the tracks do not appear.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void startRecordingFailsForUnopenablePath() {
        File bad = new File(tmp.getRoot(), "missing/out.bin");
        FilePubWrapper pub = new FilePubWrapper();
        assertTrue(pub.startRecording(bad.getPath()) < 0);
        pub.release();
    }
}
