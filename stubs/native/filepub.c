/*
 * filepub.c - stand-in for the SDK's native file muxer: the real library is not
 * available, so this one only numbers the tracks it is given and writes each
 * frame's raw bytes, in call order, to the file opened by _startRecording.
 * No container format is produced. Written from the Java callers in
 * com.ksyun.media.streamer.publisher.FilePubWrapper.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct {
    FILE *fp;
    int tracks;
    int audio_only;
    int video_only;
    jobject self;
} FilePub;

#define FP(h) ((FilePub *)(intptr_t)(h))
#define JNI_NAME(n) Java_com_ksyun_media_streamer_publisher_FilePubWrapper__1##n

static void close_file(FilePub *p)
{
    if (p->fp) {
        fclose(p->fp);
        p->fp = NULL;
    }
}

JNIEXPORT jlong JNICALL JNI_NAME(init)(JNIEnv *env, jobject thiz)
{
    FilePub *p = calloc(1, sizeof(FilePub));
    if (!p)
        return 0;
    p->self = (*env)->NewGlobalRef(env, thiz);
    return (jlong)(intptr_t)p;
}

JNIEXPORT jint JNICALL JNI_NAME(startRecording)(JNIEnv *env, jobject thiz,
        jlong h, jstring path)
{
    FilePub *p = FP(h);
    const char *s;
    if (!p || !path)
        return -1;
    close_file(p);
    s = (*env)->GetStringUTFChars(env, path, NULL);
    if (!s)
        return -1;
    p->fp = fopen(s, "wb");
    (*env)->ReleaseStringUTFChars(env, path, s);
    return p->fp ? 0 : -1;
}

JNIEXPORT void JNICALL JNI_NAME(set_1audio_1only)(JNIEnv *env, jobject thiz,
        jlong h, jboolean on)
{
    if (FP(h))
        FP(h)->audio_only = on ? 1 : 0;
}

JNIEXPORT void JNICALL JNI_NAME(set_1video_1only)(JNIEnv *env, jobject thiz,
        jlong h, jboolean on)
{
    if (FP(h))
        FP(h)->video_only = on ? 1 : 0;
}

JNIEXPORT jint JNICALL JNI_NAME(add_1video_1track)(JNIEnv *env, jobject thiz,
        jlong h, jint codec, jint w, jint ht, jfloat fps, jint br,
        jobject csd, jint csd_size)
{
    return FP(h) ? FP(h)->tracks++ : -1;
}

JNIEXPORT jint JNICALL JNI_NAME(add_1audio_1track)(JNIEnv *env, jobject thiz,
        jlong h, jint codec, jint ch, jint rate, jint bits, jint br,
        jobject csd, jint csd_size)
{
    return FP(h) ? FP(h)->tracks++ : -1;
}

JNIEXPORT jint JNICALL JNI_NAME(write_1frame)(JNIEnv *env, jobject thiz,
        jlong h, jint index, jobject data, jint size, jlong pts, jlong dts,
        jint flags)
{
    FilePub *p = FP(h);
    void *buf;
    if (!p || !p->fp || index < 0 || index >= p->tracks || size < 0 || !data)
        return -1;
    buf = (*env)->GetDirectBufferAddress(env, data);
    if (!buf)
        return -2;
    if (size > (*env)->GetDirectBufferCapacity(env, data))
        return -3;
    return (jint)fwrite(buf, 1, (size_t)size, p->fp);
}

JNIEXPORT void JNICALL JNI_NAME(abort)(JNIEnv *env, jobject thiz, jlong h)
{
    if (FP(h))
        close_file(FP(h));
}

JNIEXPORT jint JNICALL JNI_NAME(stop)(JNIEnv *env, jobject thiz, jlong h)
{
    FilePub *p = FP(h);
    jclass cls;
    jmethodID mid;
    if (!p)
        return -1;
    close_file(p);
    cls = (*env)->GetObjectClass(env, p->self);
    mid = (*env)->GetMethodID(env, cls, "onEvent", "(IJ)V");
    if (mid)
        (*env)->CallVoidMethod(env, p->self, mid, (jint)1, (jlong)0);
    (*env)->DeleteLocalRef(env, cls);
    return 0;
}

JNIEXPORT void JNICALL JNI_NAME(release)(JNIEnv *env, jobject thiz, jlong h)
{
    FilePub *p = FP(h);
    if (!p)
        return;
    close_file(p);
    if (p->self)
        (*env)->DeleteGlobalRef(env, p->self);
    free(p);
}
