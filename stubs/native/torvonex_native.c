/*
 * torvonex_native.c - stand-in for the app's native file library (libtorvonex.so).
 *
 * A small JNI library doing the real POSIX work behind the native methods of
 *   com.torvonex.io.Files          (stat, exists, mkdir, delete, canonical paths, case-insensitive lookups)
 *   com.torvonex.io.Directory      (a readdir(3) iterator)
 *   com.torvonex.io.CaseResolver   (resolves a path whose letter case may differ from the disk)
 *   com.torvonex.media.MediaExtensions (the extension table and the media listings of a folder)
 *   com.torvonex.media.directory.MediaDirectory (class init only)
 * Paths cross the JNI boundary as standard UTF-8 (converted from/to UTF-16 here).
 * Built by stubs/native/build.sh.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <limits.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <unistd.h>

/* Seconds from 1970-01-01 to 2000-01-01: MediaFile keeps modification times from the year 2000. */
#define MILLENNIUM 946684800L

/* ---------- strings ---------- */

#include "../jni_utf8.h"

static char *join(const char *dir, const char *name) {
    size_t a = strlen(dir), b = strlen(name);
    char *r = malloc(a + b + 2);
    memcpy(r, dir, a);
    if (a == 0 || dir[a - 1] != '/') r[a++] = '/';
    memcpy(r + a, name, b + 1);
    return r;
}

static void throw_io(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/io/IOException");
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* ---------- case-insensitive path resolution ---------- */

/* Returns a malloc'd path naming an existing entry whose segments match path's ignoring case
 * (exact matches preferred), or NULL when there is none. */
static char *resolve_case(const char *path) {
    struct stat st;
    if (path == NULL || path[0] == 0) return NULL;
    if (lstat(path, &st) == 0) return strdup(path);
    size_t cap = strlen(path) + 2;
    char *out = malloc(cap + 256);
    char *work = strdup(path);
    size_t olen = 0;
    char *save = NULL, *seg;
    if (path[0] == '/') { out[olen++] = '/'; }
    out[olen] = 0;
    for (seg = strtok_r(work, "/", &save); seg != NULL; seg = strtok_r(NULL, "/", &save)) {
        const char *dirpath = olen ? out : ".";
        char *candidate = join(olen ? out : "", seg);
        if (olen == 0) { free(candidate); candidate = strdup(seg); }
        char *match = NULL;
        if (lstat(candidate, &st) == 0) {
            match = strdup(seg);
        } else {
            DIR *d = opendir(dirpath);
            if (d != NULL) {
                struct dirent *e;
                while ((e = readdir(d)) != NULL) {
                    if (strcasecmp(e->d_name, seg) == 0) { match = strdup(e->d_name); break; }
                }
                closedir(d);
            }
        }
        free(candidate);
        if (match == NULL) { free(out); free(work); return NULL; }
        size_t ml = strlen(match);
        out = realloc(out, olen + ml + 2 + cap);
        if (olen > 0 && out[olen - 1] != '/') out[olen++] = '/';
        memcpy(out + olen, match, ml + 1);
        olen += ml;
        free(match);
    }
    free(work);
    return out;
}

/* The stat word Files.stat0 returns: 0 when the path is missing, else the file type nibble of
 * st_mode (4 = directory, 8 = regular file, ...) in the top four bits and the size below. */
static jlong stat_word(const char *path) {
    struct stat st;
    if (path == NULL || stat(path, &st) != 0) return 0;
    uint64_t type = ((uint64_t)(st.st_mode & S_IFMT) >> 12) & 0xF;
    uint64_t size = (uint64_t)st.st_size & 0x0FFFFFFFFFFFFFFFULL;
    return (jlong)((type << 60) | size);
}

/* ---------- com.torvonex.io.Files ---------- */

/* name is the JNI-escaped method name ("_1" stands for "_"). */
#define PATH_FN(name) JNIEXPORT jboolean JNICALL Java_com_torvonex_io_Files_##name(JNIEnv *env, jclass cls, jstring jpath)

PATH_FN(existsCase) {
    char *p = to_utf8(env, jpath), *r = resolve_case(p);
    free(p);
    jboolean ok = r != NULL;
    free(r);
    return ok;
}

PATH_FN(mkdir) {
    char *p = to_utf8(env, jpath);
    jboolean ok = p != NULL && mkdir(p, 0777) == 0;
    free(p);
    return ok;
}

PATH_FN(mkdirs) {
    char *p = to_utf8(env, jpath);
    if (p == NULL) return JNI_FALSE;
    struct stat st;
    for (char *s = p + 1; *s; s++) {
        if (*s == '/') { *s = 0; mkdir(p, 0777); *s = '/'; }
    }
    jboolean ok = mkdir(p, 0777) == 0 || (stat(p, &st) == 0 && S_ISDIR(st.st_mode));
    free(p);
    return ok;
}

PATH_FN(exists_1) {
    char *p = to_utf8(env, jpath);
    jboolean ok = p != NULL && access(p, F_OK) == 0;
    free(p);
    return ok;
}

PATH_FN(delete_1) {
    char *p = to_utf8(env, jpath);
    if (p == NULL) return JNI_FALSE;
    jboolean ok = unlink(p) == 0 || (errno == EISDIR || errno == EPERM ? rmdir(p) == 0 : 0);
    free(p);
    return ok;
}

PATH_FN(isDirectory_1) {
    struct stat st;
    char *p = to_utf8(env, jpath);
    jboolean ok = p != NULL && stat(p, &st) == 0 && S_ISDIR(st.st_mode);
    free(p);
    return ok;
}

PATH_FN(isFile_1) {
    struct stat st;
    char *p = to_utf8(env, jpath);
    jboolean ok = p != NULL && stat(p, &st) == 0 && S_ISREG(st.st_mode);
    free(p);
    return ok;
}

JNIEXPORT jlong JNICALL Java_com_torvonex_io_Files_length_1(JNIEnv *env, jclass cls, jstring jpath) {
    struct stat st;
    char *p = to_utf8(env, jpath);
    jlong r = (p != NULL && stat(p, &st) == 0) ? (jlong)st.st_size : 0;
    free(p);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_torvonex_io_Files_stat0(JNIEnv *env, jclass cls, jstring jpath) {
    char *p = to_utf8(env, jpath);
    jlong r = stat_word(p);
    free(p);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_torvonex_io_Files_stat0Case(JNIEnv *env, jclass cls, jstring jpath) {
    char *p = to_utf8(env, jpath), *r = resolve_case(p);
    jlong w = stat_word(r);
    free(p);
    free(r);
    return w;
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Files_canonicalize(JNIEnv *env, jclass cls, jstring jpath) {
    char *p = to_utf8(env, jpath);
    char buf[PATH_MAX];
    jstring r = (p != NULL && realpath(p, buf) != NULL) ? from_utf8(env, buf) : NULL;
    free(p);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Files_canonicalizeCase(JNIEnv *env, jclass cls, jstring jpath) {
    char *p = to_utf8(env, jpath), *c = resolve_case(p);
    char buf[PATH_MAX];
    jstring r = (c != NULL && realpath(c, buf) != NULL) ? from_utf8(env, buf) : NULL;
    free(p);
    free(c);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_torvonex_io_Files_isSameFile(JNIEnv *env, jclass cls, jstring a, jstring b) {
    struct stat s1, s2;
    char *p1 = to_utf8(env, a), *p2 = to_utf8(env, b);
    jboolean same = p1 != NULL && p2 != NULL && stat(p1, &s1) == 0 && stat(p2, &s2) == 0
        && s1.st_dev == s2.st_dev && s1.st_ino == s2.st_ino;
    free(p1);
    free(p2);
    return same;
}

JNIEXPORT jboolean JNICALL Java_com_torvonex_io_Files_stat1(JNIEnv *env, jclass cls, jstring jpath, jobject out) {
    struct stat st;
    char *p = to_utf8(env, jpath);
    int ok = p != NULL && stat(p, &st) == 0;
    free(p);
    if (!ok) return JNI_FALSE;
    if (out != NULL) {
        jclass c = (*env)->GetObjectClass(env, out);
        (*env)->SetIntField(env, out, (*env)->GetFieldID(env, c, "mode", "I"), (jint)st.st_mode);
        (*env)->SetLongField(env, out, (*env)->GetFieldID(env, c, "size", "J"), (jlong)st.st_size);
        (*env)->SetLongField(env, out, (*env)->GetFieldID(env, c, "lastModified", "J"), (jlong)st.st_mtime * 1000);
    }
    return JNI_TRUE;
}

/* ---------- com.torvonex.io.Directory ---------- */

typedef struct {
    DIR *dir;
    char *path;
    int type; /* DT_* of the last entry returned, or -1 */
} DirContext;

static jfieldID dirContextField;

static DirContext *dir_ctx(JNIEnv *env, jobject self) {
    return (DirContext *)(intptr_t)(*env)->GetLongField(env, self, dirContextField);
}

JNIEXPORT void JNICALL Java_com_torvonex_io_Directory_nativeClassInit(JNIEnv *env, jclass cls) {
    dirContextField = (*env)->GetFieldID(env, cls, "_nativeContext", "J");
}

JNIEXPORT void JNICALL Java_com_torvonex_io_Directory_native_1init(JNIEnv *env, jobject self, jstring jpath) {
    char *p = to_utf8(env, jpath);
    if (p == NULL) { throw_io(env, "path is null."); return; }
    DIR *d = opendir(p);
    if (d == NULL) {
        char msg[PATH_MAX + 64];
        snprintf(msg, sizeof msg, "%s: %s", p, strerror(errno));
        free(p);
        throw_io(env, msg);
        return;
    }
    DirContext *ctx = calloc(1, sizeof *ctx);
    ctx->dir = d;
    ctx->path = p;
    ctx->type = -1;
    (*env)->SetLongField(env, self, dirContextField, (jlong)(intptr_t)ctx);
}

/* The DT_* type of an entry; falls back to stat when readdir does not know it. */
static int entry_type(DirContext *ctx, struct dirent *e) {
    int t = e->d_type;
    struct stat st;
    if (t == DT_UNKNOWN || t == DT_LNK) {
        char *full = join(ctx->path, e->d_name);
        if (stat(full, &st) == 0) t = S_ISDIR(st.st_mode) ? DT_DIR : S_ISREG(st.st_mode) ? DT_REG : DT_UNKNOWN;
        free(full);
    }
    return t;
}

/* Next entry other than . and ..; want = 0 any, DT_REG or DT_DIR. */
static struct dirent *dir_next(DirContext *ctx, int want) {
    struct dirent *e;
    if (ctx == NULL || ctx->dir == NULL) return NULL;
    while ((e = readdir(ctx->dir)) != NULL) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        int t = entry_type(ctx, e);
        if (want != 0 && t != want) continue;
        ctx->type = t;
        return e;
    }
    ctx->type = -1;
    return NULL;
}

static jstring dir_result(JNIEnv *env, DirContext *ctx, struct dirent *e, int full) {
    if (e == NULL) return NULL;
    if (!full) return from_utf8(env, e->d_name);
    char *p = join(ctx->path, e->d_name);
    jstring r = from_utf8(env, p);
    free(p);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Directory_next(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return dir_result(env, c, dir_next(c, 0), 1);
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Directory_nextName(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return dir_result(env, c, dir_next(c, 0), 0);
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Directory_nextFile(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return dir_result(env, c, dir_next(c, DT_REG), 1);
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Directory_nextFilename(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return dir_result(env, c, dir_next(c, DT_REG), 0);
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_Directory_nextDirectory(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return dir_result(env, c, dir_next(c, DT_DIR), 1);
}

JNIEXPORT jboolean JNICALL Java_com_torvonex_io_Directory_isFile(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return c != NULL && c->type == DT_REG;
}

JNIEXPORT jboolean JNICALL Java_com_torvonex_io_Directory_isDirectory(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return c != NULL && c->type == DT_DIR;
}

JNIEXPORT jint JNICALL Java_com_torvonex_io_Directory_type(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    return c != NULL ? c->type : -1;
}

JNIEXPORT void JNICALL Java_com_torvonex_io_Directory_rewind(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    if (c != NULL && c->dir != NULL) { rewinddir(c->dir); c->type = -1; }
}

JNIEXPORT void JNICALL Java_com_torvonex_io_Directory_close(JNIEnv *env, jobject self) {
    DirContext *c = dir_ctx(env, self);
    if (c == NULL) return;
    if (c->dir != NULL) closedir(c->dir);
    free(c->path);
    free(c);
    (*env)->SetLongField(env, self, dirContextField, 0);
}

/* ---------- com.torvonex.io.CaseResolver ---------- */

JNIEXPORT void JNICALL Java_com_torvonex_io_CaseResolver_nativeClassInit(JNIEnv *env, jclass cls) {}

/* The context only records the cache size the caller asked for; lookups go to the disk. */
JNIEXPORT jlong JNICALL Java_com_torvonex_io_CaseResolver_native_1init(JNIEnv *env, jclass cls, jint max) {
    int *ctx = malloc(sizeof(int));
    *ctx = max;
    return (jlong)(intptr_t)ctx;
}

JNIEXPORT void JNICALL Java_com_torvonex_io_CaseResolver_native_1release(JNIEnv *env, jclass cls, jlong ctx) {
    free((void *)(intptr_t)ctx);
}

JNIEXPORT jstring JNICALL Java_com_torvonex_io_CaseResolver_resolve(JNIEnv *env, jclass cls, jlong ctx, jstring jname) {
    char *p = to_utf8(env, jname), *r = resolve_case(p);
    jstring s = from_utf8(env, r);
    free(p);
    free(r);
    return s;
}

/* ---------- com.torvonex.media.MediaExtensions ---------- */

typedef struct {
    int count;
    char **exts;
    int *flags;
} ExtTable;

static jfieldID extContextField;
static jclass fileClass, mediaFileClass, arrayListClass;
static jmethodID fileCtor, listAdd, mapPut, newFileMethod, obtainFileMethod, openFileMethod;

JNIEXPORT void JNICALL Java_com_torvonex_media_MediaExtensions_nativeClassInit(JNIEnv *env, jclass cls) {
    extContextField = (*env)->GetFieldID(env, cls, "_nativeContext", "J");
    fileClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/io/File"));
    fileCtor = (*env)->GetMethodID(env, fileClass, "<init>", "(Ljava/lang/String;)V");
    listAdd = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/List"), "add", "(Ljava/lang/Object;)Z");
    mapPut = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/Map"), "put",
                                 "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    arrayListClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/util/ArrayList"));
}

static void free_table(ExtTable *t) {
    if (t == NULL) return;
    for (int i = 0; i < t->count; i++) free(t->exts[i]);
    free(t->exts);
    free(t->flags);
    free(t);
}

/* exts is "ext|hexflags|ext|hexflags|..." */
JNIEXPORT void JNICALL Java_com_torvonex_media_MediaExtensions_renew_1l(JNIEnv *env, jobject self, jstring jexts) {
    char *s = to_utf8(env, jexts);
    ExtTable *t = calloc(1, sizeof *t);
    int cap = 16;
    t->exts = malloc(cap * sizeof(char *));
    t->flags = malloc(cap * sizeof(int));
    char *save = NULL;
    for (char *ext = strtok_r(s, "|", &save); ext != NULL; ext = strtok_r(NULL, "|", &save)) {
        char *hex = strtok_r(NULL, "|", &save);
        if (hex == NULL) break;
        if (t->count == cap) {
            cap *= 2;
            t->exts = realloc(t->exts, cap * sizeof(char *));
            t->flags = realloc(t->flags, cap * sizeof(int));
        }
        t->exts[t->count] = strdup(ext);
        t->flags[t->count] = (int)strtol(hex, NULL, 16);
        t->count++;
    }
    free(s);
    free_table((ExtTable *)(intptr_t)(*env)->GetLongField(env, self, extContextField));
    (*env)->SetLongField(env, self, extContextField, (jlong)(intptr_t)t);
}

JNIEXPORT void JNICALL Java_com_torvonex_media_MediaExtensions_native_1release(JNIEnv *env, jobject self) {
    free_table((ExtTable *)(intptr_t)(*env)->GetLongField(env, self, extContextField));
    (*env)->SetLongField(env, self, extContextField, 0);
}

/* The flags of name's extension, or 0. */
static int ext_flags(ExtTable *t, const char *name) {
    const char *dot = strrchr(name, '.');
    if (t == NULL || dot == NULL || dot == name) return 0;
    for (int i = 0; i < t->count; i++)
        if (strcasecmp(t->exts[i], dot + 1) == 0) return t->flags[i];
    return 0;
}

/* MediaFile state for flags (as MediaExtensions.getFormatType), or -1. */
static int state_of(int flags) {
    switch (flags & 0xF00) {
    case 0x100: return 304;
    case 0x200: return 320;
    case 0x400: return 288;
    case 0x800: return 272;
    }
    return -1;
}

/* The listOptions-style bit of a state: 1 audio, 2 video, 4 playlist, 8 subtitle. */
static int filter_bit(int state) {
    switch (state) {
    case 320: return 1;
    case 304: return 2;
    case 288: return 4;
    case 272: return 8;
    }
    return 0;
}

typedef void (*visit_fn)(JNIEnv *env, void *arg, const char *path, const char *rel, int state, struct stat *st);
typedef void (*dir_fn)(JNIEnv *env, void *arg, const char *path, struct stat *st);

/* Walks dir calling visit for each file with a known extension (and ondir for each subfolder
 * entered when recursive). Hidden subfolders are not entered. Returns 0 when dir can't be opened. */
static int walk(JNIEnv *env, ExtTable *t, const char *dir, const char *rel, int recursive,
                visit_fn visit, dir_fn ondir, void *arg, int depth) {
    DIR *d = opendir(dir);
    if (d == NULL) return 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL && !(*env)->ExceptionCheck(env)) {
        if (e->d_name[0] == '.' && (e->d_name[1] == 0 || (e->d_name[1] == '.' && e->d_name[2] == 0))) continue;
        char *full = join(dir, e->d_name);
        char *relname = rel[0] ? join(rel, e->d_name) : strdup(e->d_name);
        struct stat st;
        if (stat(full, &st) == 0) {
            if (S_ISREG(st.st_mode)) {
                int state = state_of(ext_flags(t, e->d_name));
                if (state > 0) visit(env, arg, full, relname, state, &st);
            } else if (S_ISDIR(st.st_mode) && recursive && (e->d_name[0] != '.' || ondir != NULL) && depth < 32) {
                /* The media directory's walk (ondir) goes into hidden folders too: its caller applies the scan rules. */
                if (ondir != NULL) ondir(env, arg, full, &st);
                walk(env, t, full, relname, recursive, visit, ondir, arg, depth + 1);
            }
        }
        free(full);
        free(relname);
    }
    closedir(d);
    return 1;
}

typedef struct {
    jobject list;      /* java.util.List or Map holder */
    jobject outDir;    /* MediaDirectory, may be NULL */
    int filter;        /* bits of filter_bit, 0 = all */
    int names;         /* list: 0 File objects, 1 relative names */
} WalkArg;

static void add_name(JNIEnv *env, void *a, const char *path, const char *rel, int state, struct stat *st) {
    WalkArg *w = a;
    jstring s = from_utf8(env, rel);
    (*env)->CallBooleanMethod(env, w->list, listAdd, s);
    (*env)->DeleteLocalRef(env, s);
}

static void add_file_object(JNIEnv *env, void *a, const char *path, const char *rel, int state, struct stat *st) {
    WalkArg *w = a;
    jstring s = from_utf8(env, path);
    jobject f = (*env)->NewObject(env, fileClass, fileCtor, s);
    (*env)->CallBooleanMethod(env, w->list, listAdd, f);
    (*env)->DeleteLocalRef(env, f);
    (*env)->DeleteLocalRef(env, s);
}

static int load_media_file_methods(JNIEnv *env) {
    if (newFileMethod != NULL) return 1;
    jclass dirClass = (*env)->FindClass(env, "com/torvonex/media/directory/MediaDirectory");
    if (dirClass == NULL) return 0;
    newFileMethod = (*env)->GetMethodID(env, dirClass, "newFile",
        "(Ljava/lang/String;IIJ)Lcom/torvonex/media/directory/MediaFile;");
    obtainFileMethod = (*env)->GetMethodID(env, dirClass, "obtainFile",
        "(Ljava/lang/String;Ljava/lang/String;I)Lcom/torvonex/media/directory/MediaFile;");
    jclass mf = (*env)->FindClass(env, "com/torvonex/media/directory/MediaFile");
    if (mf == NULL || newFileMethod == NULL || obtainFileMethod == NULL) return 0;
    mediaFileClass = (*env)->NewGlobalRef(env, mf);
    openFileMethod = (*env)->GetMethodID(env, mediaFileClass, "<init>", "(Ljava/lang/String;IIJ)V");
    return openFileMethod != NULL;
}

/* A MediaFile with its stats, through outDir.newFile (reusing pending entries) when given. */
static jobject media_file(JNIEnv *env, WalkArg *w, const char *path, int state, struct stat *st) {
    jstring s = from_utf8(env, path);
    jint epoch = (jint)((long)st->st_mtime - MILLENNIUM);
    jobject f = w->outDir != NULL
        ? (*env)->CallObjectMethod(env, w->outDir, newFileMethod, s, (jint)state, epoch, (jlong)st->st_size)
        : (*env)->NewObject(env, mediaFileClass, openFileMethod, s, (jint)state, epoch, (jlong)st->st_size);
    (*env)->DeleteLocalRef(env, s);
    return f;
}

static void add_media_to_list(JNIEnv *env, void *a, const char *path, const char *rel, int state, struct stat *st) {
    WalkArg *w = a;
    if (w->filter != 0 && (w->filter & filter_bit(state)) == 0) return;
    jobject f = media_file(env, w, path, state, st);
    if (f == NULL) return;
    (*env)->CallBooleanMethod(env, w->list, listAdd, f);
    (*env)->DeleteLocalRef(env, f);
}

static void put_media(JNIEnv *env, void *a, const char *path, const char *rel, int state, struct stat *st) {
    WalkArg *w = a;
    jobject f = media_file(env, w, path, state, st);
    if (f == NULL) return;
    jstring key = from_utf8(env, path);
    jobject old = (*env)->CallObjectMethod(env, w->list, mapPut, key, f);
    if (old != NULL) (*env)->DeleteLocalRef(env, old);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, f);
}

/* Subfolders of an associated listing are recorded as scanned folders (state 514), keyed by
 * their path with a trailing separator as MediaDirectory keys folders. */
static void put_folder(JNIEnv *env, void *a, const char *path, struct stat *st) {
    WalkArg *w = a;
    if (w->outDir == NULL) return;
    char *key = join(path, "");
    jstring jp = from_utf8(env, path), jk = from_utf8(env, key);
    jobject f = (*env)->CallObjectMethod(env, w->outDir, obtainFileMethod, jp, jk, (jint)514);
    if (f != NULL) {
        jobject old = (*env)->CallObjectMethod(env, w->list, mapPut, jk, f);
        if (old != NULL) (*env)->DeleteLocalRef(env, old);
        (*env)->DeleteLocalRef(env, f);
    }
    (*env)->DeleteLocalRef(env, jp);
    (*env)->DeleteLocalRef(env, jk);
    free(key);
}

static ExtTable *ext_table(JNIEnv *env, jobject self) {
    return (ExtTable *)(intptr_t)(*env)->GetLongField(env, self, extContextField);
}

static jobject new_array_list(JNIEnv *env) {
    return (*env)->NewObject(env, arrayListClass, (*env)->GetMethodID(env, arrayListClass, "<init>", "()V"));
}

static jobjectArray list_to_array(JNIEnv *env, jobject list, jclass elementClass) {
    jclass lc = (*env)->GetObjectClass(env, list);
    jint n = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "size", "()I"));
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    jobjectArray arr = (*env)->NewObjectArray(env, n, elementClass, NULL);
    for (jint i = 0; i < n; i++) {
        jobject o = (*env)->CallObjectMethod(env, list, get, i);
        (*env)->SetObjectArrayElement(env, arr, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return arr;
}

/* Names (relative to dir) of the supported media files in dir. */
JNIEXPORT jobjectArray JNICALL Java_com_torvonex_media_MediaExtensions_list(JNIEnv *env, jobject self, jstring jdir, jboolean recursive) {
    char *dir = to_utf8(env, jdir);
    jobject list = new_array_list(env);
    WalkArg w = { list, NULL, 3, 1 };
    ExtTable *t = ext_table(env, self);
    /* Only media (video and audio), as MediaExtensions.isSupportedMedia. */
    walk(env, t, dir, "", recursive, add_name, NULL, &w, 0);
    free(dir);
    return list_to_array(env, list, (*env)->FindClass(env, "java/lang/String"));
}

JNIEXPORT jobjectArray JNICALL Java_com_torvonex_media_MediaExtensions_listFiles(JNIEnv *env, jobject self, jstring jdir, jboolean recursive) {
    char *dir = to_utf8(env, jdir);
    jobject list = new_array_list(env);
    WalkArg w = { list, NULL, 3, 0 };
    walk(env, ext_table(env, self), dir, "", recursive, add_file_object, NULL, &w, 0);
    free(dir);
    return list_to_array(env, list, fileClass);
}

/* Adds a MediaFile for each file of dir whose kind is in formatFilter (1 audio, 2 video,
 * 4 playlist, 8 subtitle; 0 = all). */
JNIEXPORT void JNICALL Java_com_torvonex_media_MediaExtensions_getFiles__Ljava_lang_String_2ILjava_util_List_2Z(
        JNIEnv *env, jobject self, jstring jdir, jint filter, jobject holder, jboolean recursive) {
    if (!load_media_file_methods(env)) return;
    char *dir = to_utf8(env, jdir);
    WalkArg w = { holder, NULL, filter, 0 };
    walk(env, ext_table(env, self), dir, "", recursive, add_media_to_list, NULL, &w, 0);
    free(dir);
}

JNIEXPORT void JNICALL Java_com_torvonex_media_MediaExtensions_getFiles__Ljava_lang_String_2Ljava_util_Map_2Z(
        JNIEnv *env, jobject self, jstring jdir, jobject holder, jboolean recursive) {
    if (!load_media_file_methods(env)) return;
    char *dir = to_utf8(env, jdir);
    WalkArg w = { holder, NULL, 0, 0 };
    walk(env, ext_table(env, self), dir, "", recursive, put_media, NULL, &w, 0);
    free(dir);
}

/* Puts into holder, keyed by path, every media, playlist and subtitle file of folder `file`
 * (and, when recursive, of its subfolders, which are put in as scanned folders). The MediaFile
 * objects come from outDir. False when the folder can't be read. */
JNIEXPORT jboolean JNICALL Java_com_torvonex_media_MediaExtensions_getAssociatedFiles(
        JNIEnv *env, jobject self, jstring jfile, jobject holder, jboolean recursive, jobject outDir) {
    if (!load_media_file_methods(env)) return JNI_FALSE;
    char *dir = to_utf8(env, jfile);
    WalkArg w = { holder, outDir, 0, 0 };
    int ok = walk(env, ext_table(env, self), dir, "", recursive, put_media, put_folder, &w, 0);
    free(dir);
    return ok && !(*env)->ExceptionCheck(env) ? JNI_TRUE : JNI_FALSE;
}

/* ---------- com.torvonex.media.directory.MediaDirectory ---------- */

JNIEXPORT void JNICALL Java_com_torvonex_media_directory_MediaDirectory_nativeClassInit(JNIEnv *env, jclass cls) {}
