/*
 * smb2client.c - stand-in for the app's native SMB2 client library (libsmb2client.so), built on Debian's
 * libsmbclient (Samba).
 *
 * It does the real SMB work behind the native methods of com.torvonex.protocol.smb.SMB2Client:
 *   native_create / native_release   a libsmbclient context per instance, kept in the _nativeClient field
 *   setDomain / setUser / setPassword  the credentials handed to libsmbclient through its auth callback
 *                                    (no user = anonymous login; with a user a refused login is not retried
 *                                    anonymously, so a wrong password fails)
 *   setTimeout                        the connect and request timeout in milliseconds
 *   connect(url)                      smb://host[:port]/ names the host's share list (isShareEnum); any deeper
 *                                    path is looked up with stat (isDirectory / isFile)
 *   enumShare                         the shares: Share{_name, _comment, _type}, _type the SMB share type
 *                                    (0 disk, 1 printer, 2 device, 3 IPC) with the sign bit set for special
 *                                    shares (names ending in '$', e.g. IPC$)
 *   opendir / readdir / closedir      the folder's entries, DirectoryEntry{_name, _type} with 1 = folder and
 *                                    0 = file; "." and ".." are left out
 *   open / read / close               reads a file; read returns -1 at its end
 * Failures throw SMB2Client.AccessDeniedException (EACCES, EPERM), SMB2Client.InvalidPathException (ENOENT,
 * ENOTDIR) and java.io.IOException for the rest; calls out of order throw IllegalStateException, a missing or
 * malformed URL IllegalArgumentException.
 * libsmbclient as Debian builds it has no thread support (no smbc_thread_posix), so one lock serialises its
 * calls: the listings run on background threads, sometimes several at once.
 * URLs are plain smb:// paths (as SmbEntry.path keeps them); the path part is percent-encoded here before
 * libsmbclient, which decodes it, sees it. The Java strings cross as standard UTF-8.
 * Built by stubs/smb/build.sh (gcc, pkg-config smbclient).
 */
#define _GNU_SOURCE     /* PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <libsmbclient.h>

enum { KIND_NONE, KIND_SHARES, KIND_DIRECTORY, KIND_FILE };

typedef struct {
    SMBCCTX *ctx;
    char *domain, *user, *password;
    char *url;          /* the connected URL, as handed to libsmbclient */
    int kind;
    SMBCFILE *shares;   /* the host's share list, opened by connect */
    SMBCFILE *dir;      /* the folder listing opened by opendir */
    SMBCFILE *file;
} Client;

/* One entry read from a listing, before it becomes a Java object. */
typedef struct {
    char *name, *comment;
    jint type;
} Item;

typedef struct {
    Item *items;
    size_t n, cap;
} Items;

static void add_item(Items *l, const char *name, const char *comment, jint type) {
    if (l->n == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 32;
        l->items = realloc(l->items, l->cap * sizeof(Item));
    }
    l->items[l->n].name = strdup(name);
    l->items[l->n].comment = comment ? strdup(comment) : NULL;
    l->items[l->n].type = type;
    l->n++;
}

static void free_items(Items *l) {
    for (size_t i = 0; i < l->n; i++) {
        free(l->items[i].name);
        free(l->items[i].comment);
    }
    free(l->items);
}

/* Held around every libsmbclient call (recursive: helpers that lock call each other). */
static pthread_mutex_t smb_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
#define LOCK() pthread_mutex_lock(&smb_lock)
#define UNLOCK() pthread_mutex_unlock(&smb_lock)

static jfieldID f_native;
static jclass c_entry, c_share;
static jmethodID m_entry, m_share;
static jfieldID f_entry_name, f_entry_type, f_share_name, f_share_comment, f_share_type;
static jclass c_denied, c_invalid, c_io, c_state, c_argument;

/* ---------- strings ---------- */

#include "../jni_utf8.h"

/* Checks that url is smb://host[:port][/path] and returns a malloc'd copy with the path part percent-encoded
 * (libsmbclient decodes it; names may hold '%', '?' or spaces). *shares is set when there is no share part.
 * Returns NULL when the URL is malformed. */
static char *smb_url(const char *url, int *shares) {
    static const char hex[] = "0123456789ABCDEF";
    if (url == NULL || strncasecmp(url, "smb://", 6) != 0) return NULL;
    const char *host = url + 6, *slash = strchr(host, '/');
    size_t hlen = slash ? (size_t)(slash - host) : strlen(host);
    if (hlen == 0) return NULL;
    const char *path = slash ? slash : "/";
    char *out = malloc(6 + hlen + strlen(path) * 3 + 1), *p = out;
    memcpy(p, "smb://", 6); p += 6;
    memcpy(p, host, hlen); p += hlen;
    *shares = 1;
    for (const unsigned char *s = (const unsigned char *)path; *s; s++) {
        if (*s != '/') *shares = 0;
        if ((*s >= 'a' && *s <= 'z') || (*s >= 'A' && *s <= 'Z') || (*s >= '0' && *s <= '9')
                || strchr("/-._~", *s) != NULL) {
            *p++ = (char)*s;
        } else {
            *p++ = '%'; *p++ = hex[*s >> 4]; *p++ = hex[*s & 15];
        }
    }
    *p = 0;
    return out;
}

/* ---------- exceptions ---------- */

static void throw_plain(JNIEnv *env, jclass cls) {
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject e = init ? (*env)->NewObject(env, cls, init) : NULL;
    if (e != NULL) (*env)->Throw(env, (jthrowable)e);
}

/* Throws the exception for errno value err after what failed on url. */
static void throw_errno(JNIEnv *env, int err, const char *what, const char *url) {
    if (err == EACCES || err == EPERM) {
        throw_plain(env, c_denied);
    } else if (err == ENOENT || err == ENOTDIR) {
        throw_plain(env, c_invalid);
    } else {
        char msg[1024];
        snprintf(msg, sizeof msg, "%s %s: %s", what, url ? url : "", strerror(err ? err : EIO));
        (*env)->ThrowNew(env, c_io, msg);
    }
}

/* The instance's client, or NULL after an IllegalStateException when it was released. */
static Client *client(JNIEnv *env, jobject self) {
    Client *c = (Client *)(intptr_t)(*env)->GetLongField(env, self, f_native);
    if (c == NULL) (*env)->ThrowNew(env, c_state, "SMB2Client released");
    return c;
}

/* ---------- libsmbclient glue ---------- */

static void copy_field(char *dst, int len, const char *src) {
    if (len <= 0) return;
    strncpy(dst, src ? src : "", (size_t)len - 1);
    dst[len - 1] = 0;
}

/* libsmbclient's auth callback: hands over the credentials set on the instance (empty user = anonymous). */
static void auth_fn(SMBCCTX *ctx, const char *server, const char *share, char *workgroup, int wglen,
                    char *user, int userlen, char *password, int pwlen) {
    Client *c = smbc_getOptionUserData(ctx);
    if (c == NULL) return;
    if (c->domain != NULL && c->domain[0]) copy_field(workgroup, wglen, c->domain);
    copy_field(user, userlen, c->user);
    copy_field(password, pwlen, c->password);
}

static void close_listing(Client *c, SMBCFILE **d) {
    if (*d != NULL) {
        LOCK();
        smbc_getFunctionClosedir(c->ctx)(c->ctx, *d);
        UNLOCK();
        *d = NULL;
    }
}

static void close_file(Client *c) {
    if (c->file != NULL) {
        LOCK();
        smbc_getFunctionClose(c->ctx)(c->ctx, c->file);
        UNLOCK();
        c->file = NULL;
    }
}

static void disconnect(Client *c) {
    close_listing(c, &c->shares);
    close_listing(c, &c->dir);
    close_file(c);
    free(c->url);
    c->url = NULL;
    c->kind = KIND_NONE;
    /* Drops the connections, so the next connect logs in again with the current credentials. */
    LOCK();
    smbc_getFunctionPurgeCachedServers(c->ctx)(c->ctx);
    UNLOCK();
}

static void set_string(JNIEnv *env, char **field, jstring s) {
    free(*field);
    *field = to_utf8(env, s);
}

/* ---------- com.torvonex.protocol.smb.SMB2Client ---------- */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_torvonex_protocol_smb_SMB2Client_##name

static jclass global_class(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    if (local == NULL) return NULL;
    jclass g = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return g;
}

FN(void, nativeClassInit)(JNIEnv *env, jclass cls) {
    f_native = (*env)->GetFieldID(env, cls, "_nativeClient", "J");
    if ((c_entry = global_class(env, "com/torvonex/protocol/smb/SMB2Client$DirectoryEntry")) == NULL) return;
    if ((c_share = global_class(env, "com/torvonex/protocol/smb/SMB2Client$Share")) == NULL) return;
    m_entry = (*env)->GetMethodID(env, c_entry, "<init>", "()V");
    m_share = (*env)->GetMethodID(env, c_share, "<init>", "()V");
    f_entry_name = (*env)->GetFieldID(env, c_entry, "_name", "Ljava/lang/String;");
    f_entry_type = (*env)->GetFieldID(env, c_entry, "_type", "I");
    f_share_name = (*env)->GetFieldID(env, c_share, "_name", "Ljava/lang/String;");
    f_share_comment = (*env)->GetFieldID(env, c_share, "_comment", "Ljava/lang/String;");
    f_share_type = (*env)->GetFieldID(env, c_share, "_type", "I");
    c_denied = global_class(env, "com/torvonex/protocol/smb/SMB2Client$AccessDeniedException");
    c_invalid = global_class(env, "com/torvonex/protocol/smb/SMB2Client$InvalidPathException");
    c_io = global_class(env, "java/io/IOException");
    c_state = global_class(env, "java/lang/IllegalStateException");
    c_argument = global_class(env, "java/lang/IllegalArgumentException");
}

FN(void, native_1create)(JNIEnv *env, jobject self) {
    Client *c = calloc(1, sizeof(Client));
    LOCK();
    c->ctx = smbc_new_context();
    if (c->ctx == NULL) {
        int err = errno;
        UNLOCK();
        free(c);
        throw_errno(env, err, "smbc_new_context", NULL);
        return;
    }
    smbc_setDebug(c->ctx, 0);
    smbc_setOptionUserData(c->ctx, c);
    smbc_setFunctionAuthDataWithContext(c->ctx, auth_fn);
    if (smbc_init_context(c->ctx) == NULL) {
        int err = errno;
        smbc_free_context(c->ctx, 1);
        UNLOCK();
        free(c);
        throw_errno(env, err, "smbc_init_context", NULL);
        return;
    }
    UNLOCK();
    (*env)->SetLongField(env, self, f_native, (jlong)(intptr_t)c);
}

FN(void, native_1release)(JNIEnv *env, jobject self) {
    Client *c = (Client *)(intptr_t)(*env)->GetLongField(env, self, f_native);
    if (c == NULL) return;
    (*env)->SetLongField(env, self, f_native, 0);
    disconnect(c);
    LOCK();
    smbc_free_context(c->ctx, 1);
    UNLOCK();
    free(c->domain);
    free(c->user);
    free(c->password);
    free(c);
}

FN(void, setDomain)(JNIEnv *env, jobject self, jstring s) {
    Client *c = client(env, self);
    if (c != NULL) set_string(env, &c->domain, s);
}

FN(void, setUser)(JNIEnv *env, jobject self, jstring s) {
    Client *c = client(env, self);
    if (c == NULL) return;
    set_string(env, &c->user, s);
    /* A named user whose login is refused must not end up logged in anonymously. */
    LOCK();
    smbc_setOptionNoAutoAnonymousLogin(c->ctx, c->user != NULL && c->user[0] != 0);
    UNLOCK();
}

FN(void, setPassword)(JNIEnv *env, jobject self, jstring s) {
    Client *c = client(env, self);
    if (c != NULL) set_string(env, &c->password, s);
}

FN(void, setTimeout)(JNIEnv *env, jobject self, jlong millis) {
    Client *c = client(env, self);
    if (c == NULL) return;
    LOCK();
    smbc_setTimeout(c->ctx, millis < 0 ? 0 : millis > INT32_MAX ? INT32_MAX : (int)millis);
    UNLOCK();
}

FN(jboolean, isFile)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    return c != NULL && c->kind == KIND_FILE;
}

FN(jboolean, isDirectory)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    return c != NULL && c->kind == KIND_DIRECTORY;
}

FN(jboolean, isShareEnum)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    return c != NULL && c->kind == KIND_SHARES;
}

FN(void, connect)(JNIEnv *env, jobject self, jstring jpath) {
    Client *c = client(env, self);
    if (c == NULL) return;
    disconnect(c);
    char *path = to_utf8(env, jpath);
    int shares = 0;
    char *url = smb_url(path, &shares);
    if (url == NULL) {
        char msg[512];
        snprintf(msg, sizeof msg, "not an smb://host/ URL: %s", path ? path : "null");
        free(path);
        (*env)->ThrowNew(env, c_argument, msg);
        return;
    }
    free(path);
    if (shares) {
        /* Opening the host's listing logs in and fetches the share list that enumShare reads. */
        LOCK();
        errno = 0;
        SMBCFILE *d = smbc_getFunctionOpendir(c->ctx)(c->ctx, url);
        int err = errno;
        UNLOCK();
        if (d == NULL) {
            throw_errno(env, err, "connect", url);
            free(url);
            return;
        }
        c->shares = d;
        c->kind = KIND_SHARES;
    } else {
        struct stat st;
        LOCK();
        errno = 0;
        int rc = smbc_getFunctionStat(c->ctx)(c->ctx, url, &st), err = errno;
        UNLOCK();
        if (rc != 0) {
            throw_errno(env, err, "connect", url);
            free(url);
            return;
        }
        c->kind = S_ISDIR(st.st_mode) ? KIND_DIRECTORY : KIND_FILE;
    }
    c->url = url;
}

FN(void, disconnect)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c != NULL) disconnect(c);
}

FN(jobjectArray, enumShare)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c == NULL) return NULL;
    if (c->kind != KIND_SHARES || c->shares == NULL) {
        (*env)->ThrowNew(env, c_state, "not connected to a share list");
        return NULL;
    }
    Items l = {0};
    struct smbc_dirent *e;
    LOCK();
    while ((e = smbc_getFunctionReaddir(c->ctx)(c->ctx, c->shares)) != NULL) {
        jint type;
        switch (e->smbc_type) {
        case SMBC_FILE_SHARE: type = 0; break;
        case SMBC_PRINTER_SHARE: type = 1; break;
        case SMBC_COMMS_SHARE: type = 2; break;
        case SMBC_IPC_SHARE: type = 3; break;
        default: continue;      /* workgroups and servers are no shares */
        }
        size_t len = strlen(e->name);
        if (len > 0 && e->name[len - 1] == '$') type |= (jint)0x80000000;
        add_item(&l, e->name, e->comment, type);
    }
    UNLOCK();
    /* The list is read once; a second enumShare needs a new connect. */
    close_listing(c, &c->shares);
    jobjectArray r = (*env)->NewObjectArray(env, (jsize)l.n, c_share, NULL);
    for (size_t i = 0; r != NULL && i < l.n; i++) {
        jobject s = (*env)->NewObject(env, c_share, m_share);
        if (s == NULL) { r = NULL; break; }
        jstring name = from_utf8(env, l.items[i].name), comment = from_utf8(env, l.items[i].comment);
        (*env)->SetObjectField(env, s, f_share_name, name);
        (*env)->SetObjectField(env, s, f_share_comment, comment);
        (*env)->SetIntField(env, s, f_share_type, l.items[i].type);
        (*env)->SetObjectArrayElement(env, r, (jsize)i, s);
        (*env)->DeleteLocalRef(env, name);
        if (comment != NULL) (*env)->DeleteLocalRef(env, comment);
        (*env)->DeleteLocalRef(env, s);
    }
    free_items(&l);
    return r;
}

/* Opens url (or the connected URL when url is NULL) as the current folder listing. */
static void open_dir(JNIEnv *env, Client *c, const char *url) {
    if (url == NULL) {
        if (c->url == NULL || c->kind != KIND_DIRECTORY) {
            (*env)->ThrowNew(env, c_state, "not connected to a folder");
            return;
        }
        url = c->url;
    }
    close_listing(c, &c->dir);
    LOCK();
    errno = 0;
    c->dir = smbc_getFunctionOpendir(c->ctx)(c->ctx, url);
    int err = errno;
    UNLOCK();
    if (c->dir == NULL) throw_errno(env, err, "opendir", url);
}

FN(void, opendir__)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c != NULL) open_dir(env, c, NULL);
}

FN(void, opendir__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring jpath) {
    Client *c = client(env, self);
    if (c == NULL) return;
    char *path = to_utf8(env, jpath);
    int shares;
    char *url = smb_url(path, &shares);
    free(path);
    if (url == NULL) {
        (*env)->ThrowNew(env, c_argument, "not an smb://host/ URL");
        return;
    }
    open_dir(env, c, url);
    free(url);
}

FN(jobjectArray, readdir)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c == NULL) return NULL;
    if (c->dir == NULL) {
        (*env)->ThrowNew(env, c_state, "no open folder");
        return NULL;
    }
    Items l = {0};
    struct smbc_dirent *e;
    LOCK();
    errno = 0;
    while ((e = smbc_getFunctionReaddir(c->ctx)(c->ctx, c->dir)) != NULL) {
        if (strcmp(e->name, ".") == 0 || strcmp(e->name, "..") == 0) continue;
        if (e->smbc_type == SMBC_DIR) add_item(&l, e->name, NULL, 1);
        else if (e->smbc_type == SMBC_FILE) add_item(&l, e->name, NULL, 0);
    }
    int err = errno;
    UNLOCK();
    /* libsmbclient ends a listing with NULL and errno 0 (ENOENT in some versions). */
    if (err != 0 && err != ENOENT) {
        throw_errno(env, err, "readdir", c->url);
        free_items(&l);
        return NULL;
    }
    jobjectArray r = (*env)->NewObjectArray(env, (jsize)l.n, c_entry, NULL);
    for (size_t i = 0; r != NULL && i < l.n; i++) {
        jobject d = (*env)->NewObject(env, c_entry, m_entry);
        if (d == NULL) { r = NULL; break; }
        jstring name = from_utf8(env, l.items[i].name);
        (*env)->SetObjectField(env, d, f_entry_name, name);
        (*env)->SetIntField(env, d, f_entry_type, l.items[i].type);
        (*env)->SetObjectArrayElement(env, r, (jsize)i, d);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, d);
    }
    free_items(&l);
    return r;
}

FN(void, closedir)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c != NULL) close_listing(c, &c->dir);
}

static void open_file(JNIEnv *env, Client *c, const char *url, jint flags) {
    close_file(c);
    LOCK();
    errno = 0;
    c->file = smbc_getFunctionOpen(c->ctx)(c->ctx, url, flags, 0);
    int err = errno;
    UNLOCK();
    if (c->file == NULL) throw_errno(env, err, "open", url);
}

FN(void, open__I)(JNIEnv *env, jobject self, jint flags) {
    Client *c = client(env, self);
    if (c == NULL) return;
    if (c->url == NULL || c->kind != KIND_FILE) {
        (*env)->ThrowNew(env, c_state, "not connected to a file");
        return;
    }
    open_file(env, c, c->url, flags);
}

FN(void, open__Ljava_lang_String_2I)(JNIEnv *env, jobject self, jstring jpath, jint flags) {
    Client *c = client(env, self);
    if (c == NULL) return;
    char *path = to_utf8(env, jpath);
    int shares;
    char *url = smb_url(path, &shares);
    free(path);
    if (url == NULL) {
        (*env)->ThrowNew(env, c_argument, "not an smb://host/ URL");
        return;
    }
    open_file(env, c, url, flags);
    free(url);
}

FN(jint, read)(JNIEnv *env, jobject self, jbyteArray b) {
    Client *c = client(env, self);
    if (c == NULL) return -1;
    if (c->file == NULL) {
        (*env)->ThrowNew(env, c_state, "no open file");
        return -1;
    }
    if (b == NULL) {
        (*env)->ThrowNew(env, c_argument, "null buffer");
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, b);
    if (len == 0) return 0;
    char *buf = malloc((size_t)len);
    LOCK();
    errno = 0;
    ssize_t n = smbc_getFunctionRead(c->ctx)(c->ctx, c->file, buf, (size_t)len);
    int err = errno;
    UNLOCK();
    if (n < 0) {
        throw_errno(env, err, "read", c->url);
    } else if (n > 0) {
        (*env)->SetByteArrayRegion(env, b, 0, (jsize)n, (jbyte *)buf);
    }
    free(buf);
    return n == 0 ? -1 : (jint)n;
}

FN(void, close)(JNIEnv *env, jobject self) {
    Client *c = client(env, self);
    if (c != NULL) close_file(c);
}
