package com.ksyun.media.streamer.util.gles;

/**
 * Stand-in for the streaming SDK's OpenGL renderer, which can't be had here (no renderer is
 * rebuilt): it only lets the project's code hand one around.
 */
public class GLRender {
}
