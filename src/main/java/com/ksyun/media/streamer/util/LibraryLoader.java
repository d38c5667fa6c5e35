package com.ksyun.media.streamer.util;

/**
 * Loads the native library that holds the streamer's native methods.
 */
public class LibraryLoader {
    private static boolean loaded = false;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("filepub");
            loaded = true;
        }
    }
}
