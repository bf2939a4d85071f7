/*
 * jni_utf8.h - the string conversions the stand-in JNI libraries (stubs/native, stubs/smb) share: Java strings to
 * and from standard UTF-8, as the C library calls take paths and names.
 */
#ifndef JNI_UTF8_H
#define JNI_UTF8_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* Returns a malloc'd standard UTF-8 copy of s, or NULL. */
static char *to_utf8(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *c = (*env)->GetStringChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *out = malloc((size_t)n * 3 + 1), *p = out;
    for (jsize i = 0; i < n; i++) {
        uint32_t u = c[i];
        if (u >= 0xD800 && u < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
            u = 0x10000 + ((u - 0xD800) << 10) + (c[i + 1] - 0xDC00);
            i++;
        }
        if (u < 0x80) *p++ = (char)u;
        else if (u < 0x800) { *p++ = (char)(0xC0 | (u >> 6)); *p++ = (char)(0x80 | (u & 0x3F)); }
        else if (u < 0x10000) {
            *p++ = (char)(0xE0 | (u >> 12)); *p++ = (char)(0x80 | ((u >> 6) & 0x3F)); *p++ = (char)(0x80 | (u & 0x3F));
        } else {
            *p++ = (char)(0xF0 | (u >> 18)); *p++ = (char)(0x80 | ((u >> 12) & 0x3F));
            *p++ = (char)(0x80 | ((u >> 6) & 0x3F)); *p++ = (char)(0x80 | (u & 0x3F));
        }
    }
    *p = 0;
    (*env)->ReleaseStringChars(env, s, c);
    return out;
}

/* Builds a Java string from standard UTF-8 bytes (bad bytes become U+FFFD). */
static jstring from_utf8(JNIEnv *env, const char *s) {
    if (s == NULL) return NULL;
    size_t len = strlen(s);
    jchar *buf = malloc((len + 1) * sizeof(jchar));
    jsize n = 0;
    const unsigned char *p = (const unsigned char *)s, *end = p + len;
    while (p < end) {
        uint32_t u = *p++;
        int extra = 0;
        if (u >= 0xF0 && u < 0xF8) { u &= 0x07; extra = 3; }
        else if (u >= 0xE0) { u &= 0x0F; extra = 2; }
        else if (u >= 0xC0) { u &= 0x1F; extra = 1; }
        else if (u >= 0x80) { u = 0xFFFD; }
        for (; extra > 0; extra--) {
            if (p >= end || (*p & 0xC0) != 0x80) { u = 0xFFFD; break; }
            u = (u << 6) | (*p++ & 0x3F);
        }
        if (u >= 0x10000) {
            u -= 0x10000;
            buf[n++] = (jchar)(0xD800 + (u >> 10));
            buf[n++] = (jchar)(0xDC00 + (u & 0x3FF));
        } else {
            buf[n++] = (jchar)u;
        }
    }
    jstring r = (*env)->NewString(env, buf, n);
    free(buf);
    return r;
}

#endif
