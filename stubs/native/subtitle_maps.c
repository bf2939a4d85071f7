/*
 * subtitle_maps.c - stand-in for the native half of the app's time-indexed subtitle maps
 * (part of libtorvonex.so, built by stubs/native/build.sh).
 *
 * Native methods of com.torvonex.collection.SeekableNativeStringMap and SeekableNativeStringRangeMap.
 * The source text (a com.torvonex.text.NativeString) holds one record per line: begin ms, end ms, then
 * text columns, all separated by tabs; a line break inside a column is written "\n" (backslash, n), a tab
 * "\t" and a backslash "\\". Lines that are not records are skipped. Records are kept in begin-time order
 * (stable). The map steps from record to record; the range map tells which records cover a time (their
 * ranges may overlap) and where that set changes.
 */
#include <jni.h>
#include <limits.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jint begin, end;
    jint off, len; /* the text columns, in ctx->text */
} record_t;

typedef struct {
    record_t *rec;
    int size;
    jchar *text;
    int current;  /* SeekableNativeStringMap: index of the current record, -1 before the first */
    jint position; /* SeekableNativeStringRangeMap: time of the last seek, -1 before the first */
} maps_t;

static jfieldID map_context, map_source, range_context, range_source, native_string_text;

static int parse_int(const jchar *s, int from, int to, jint *out) {
    while (from < to && (s[from] == ' ' || s[from] == '\r')) from++;
    while (to > from && (s[to - 1] == ' ' || s[to - 1] == '\r')) to--;
    int neg = from < to && s[from] == '-';
    if (neg) from++;
    if (from >= to) return 0;
    long long v = 0;
    for (int i = from; i < to; i++) {
        if (s[i] < '0' || s[i] > '9') return 0;
        v = v * 10 + (s[i] - '0');
        if (v > INT_MAX) return 0;
    }
    *out = (jint)(neg ? -v : v);
    return 1;
}

static int find_char(const jchar *s, jchar c, int from, int to) {
    for (int i = from; i < to; i++) if (s[i] == c) return i;
    return to;
}

/* Reads the records of source[start, end) into a new context; NULL when out of memory. */
static maps_t *create(JNIEnv *env, jobject source, jint start, jint end) {
    maps_t *m = calloc(1, sizeof(maps_t));
    if (m == NULL) return NULL;
    m->current = -1;
    m->position = -1;
    jstring str = source != NULL ? (*env)->GetObjectField(env, source, native_string_text) : NULL;
    jint length = str != NULL ? (*env)->GetStringLength(env, str) : 0;
    if (start < 0) start = 0;
    if (end > length) end = length;
    int n = end > start ? end - start : 0;
    m->text = malloc(sizeof(jchar) * (n + 1));
    if (m->text == NULL) { free(m); return NULL; }
    if (n > 0) (*env)->GetStringRegion(env, str, start, n, m->text);
    int cap = 16;
    m->rec = malloc(sizeof(record_t) * cap);
    for (int pos = 0; pos < n && m->rec != NULL;) {
        int eol = find_char(m->text, '\n', pos, n);
        int tab1 = find_char(m->text, '\t', pos, eol);
        int tab2 = tab1 < eol ? find_char(m->text, '\t', tab1 + 1, eol) : eol;
        record_t r;
        if (tab1 < eol && parse_int(m->text, pos, tab1, &r.begin) && parse_int(m->text, tab1 + 1, tab2, &r.end)) {
            r.off = tab2 < eol ? tab2 + 1 : eol;
            r.len = eol - r.off;
            if (m->size == cap) {
                cap *= 2;
                record_t *grown = realloc(m->rec, sizeof(record_t) * cap);
                if (grown == NULL) break;
                m->rec = grown;
            }
            /* Insertion keeps equal begin times in file order; files are nearly always sorted. */
            int i = m->size++;
            while (i > 0 && m->rec[i - 1].begin > r.begin) {
                m->rec[i] = m->rec[i - 1];
                i--;
            }
            m->rec[i] = r;
        }
        pos = eol + 1;
    }
    if (m->rec == NULL) { free(m->text); free(m); return NULL; }
    return m;
}

static void destroy(maps_t *m) {
    if (m == NULL) return;
    free(m->rec);
    free(m->text);
    free(m);
}

/* Index of the last record beginning at or before time, or -1. */
static int floor_index(const maps_t *m, jint time) {
    int lo = 0, hi = m->size - 1, found = -1;
    while (lo <= hi) {
        int mid = (lo + hi) >> 1;
        if (m->rec[mid].begin <= time) { found = mid; lo = mid + 1; } else hi = mid - 1;
    }
    return found;
}

/* Column number column (0: the first text column) of record index, unescaped, or NULL. */
static jstring column(JNIEnv *env, const maps_t *m, int index, jint column) {
    const jchar *s = m->text;
    int pos = m->rec[index].off, eol = pos + m->rec[index].len;
    for (int c = 0; c < column; c++) {
        pos = find_char(s, '\t', pos, eol);
        if (pos >= eol) return NULL;
        pos++;
    }
    int stop = find_char(s, '\t', pos, eol);
    jchar *out = malloc(sizeof(jchar) * (stop - pos + 1));
    if (out == NULL) return NULL;
    int n = 0;
    for (int i = pos; i < stop; i++) {
        jchar ch = s[i];
        if (ch == '\\' && i + 1 < stop) {
            jchar next = s[++i];
            out[n++] = next == 'n' ? '\n' : next == 't' ? '\t' : next;
        } else if (ch != '\r') {
            out[n++] = ch;
        }
    }
    jstring value = (*env)->NewString(env, out, n);
    free(out);
    return value;
}

static void out_of_memory(JNIEnv *env) {
    jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
    if (oom != NULL) (*env)->ThrowNew(env, oom, "subtitle map");
}

/* ---------- SeekableNativeStringMap ---------- */

#define MAP(name) Java_com_torvonex_collection_SeekableNativeStringMap_##name
static maps_t *map_of(JNIEnv *env, jobject self) {
    return (maps_t *)(intptr_t)(*env)->GetLongField(env, self, map_context);
}

JNIEXPORT void JNICALL MAP(nativeClassInit)(JNIEnv *env, jclass cls) {
    map_context = (*env)->GetFieldID(env, cls, "_nativeContext", "J");
    map_source = (*env)->GetFieldID(env, cls, "_sourceText", "Lcom/torvonex/text/NativeString;");
    jclass ns = (*env)->FindClass(env, "com/torvonex/text/NativeString");
    if (ns != NULL) native_string_text = (*env)->GetFieldID(env, ns, "text", "Ljava/lang/String;");
}

JNIEXPORT void JNICALL MAP(native_1create)(JNIEnv *env, jobject self, jint start, jint end) {
    maps_t *m = create(env, (*env)->GetObjectField(env, self, map_source), start, end);
    if (m == NULL) { out_of_memory(env); return; }
    (*env)->SetLongField(env, self, map_context, (jlong)(intptr_t)m);
}

JNIEXPORT void JNICALL MAP(native_1destroy)(JNIEnv *env, jobject self) {
    destroy(map_of(env, self));
    (*env)->SetLongField(env, self, map_context, 0);
}

JNIEXPORT jint JNICALL MAP(begin)(JNIEnv *env, jobject self) {
    maps_t *m = map_of(env, self);
    return m != NULL && m->current >= 0 ? m->rec[m->current].begin : -1;
}

JNIEXPORT jint JNICALL MAP(end)(JNIEnv *env, jobject self) {
    maps_t *m = map_of(env, self);
    return m != NULL && m->current >= 0 ? m->rec[m->current].end : -1;
}

/* Moves to the last record beginning at or before number; true when it covers number. */
JNIEXPORT jboolean JNICALL MAP(seek)(JNIEnv *env, jobject self, jint number) {
    maps_t *m = map_of(env, self);
    if (m == NULL) return JNI_FALSE;
    m->current = floor_index(m, number);
    return m->current >= 0 && number < m->rec[m->current].end;
}

JNIEXPORT jboolean JNICALL MAP(isEmpty)(JNIEnv *env, jobject self) {
    maps_t *m = map_of(env, self);
    return m == NULL || m->size == 0;
}

JNIEXPORT jint JNICALL MAP(previous)(JNIEnv *env, jobject self) {
    maps_t *m = map_of(env, self);
    return m != NULL && m->current > 0 ? m->rec[m->current - 1].begin : -1;
}

JNIEXPORT jint JNICALL MAP(next)(JNIEnv *env, jobject self) {
    maps_t *m = map_of(env, self);
    return m != NULL && m->current + 1 < m->size ? m->rec[m->current + 1].begin : INT_MAX;
}

/* Column next_value_for of the (last) record beginning at previous_to, or null. */
JNIEXPORT jstring JNICALL MAP(get)(JNIEnv *env, jobject self, jint previous_to, jint next_value_for) {
    maps_t *m = map_of(env, self);
    if (m == NULL) return NULL;
    int index = floor_index(m, previous_to);
    return index >= 0 && m->rec[index].begin == previous_to ? column(env, m, index, next_value_for) : NULL;
}

/* ---------- SeekableNativeStringRangeMap ---------- */

#define RANGE(name) Java_com_torvonex_collection_SeekableNativeStringRangeMap_##name
static maps_t *range_of(JNIEnv *env, jobject self) {
    return (maps_t *)(intptr_t)(*env)->GetLongField(env, self, range_context);
}

JNIEXPORT void JNICALL RANGE(nativeClassInit)(JNIEnv *env, jclass cls) {
    range_context = (*env)->GetFieldID(env, cls, "_nativeContext", "J");
    range_source = (*env)->GetFieldID(env, cls, "_sourceText", "Lcom/torvonex/text/NativeString;");
    jclass ns = (*env)->FindClass(env, "com/torvonex/text/NativeString");
    if (ns != NULL) native_string_text = (*env)->GetFieldID(env, ns, "text", "Ljava/lang/String;");
}

JNIEXPORT void JNICALL RANGE(native_1create)(JNIEnv *env, jobject self, jint start, jint end) {
    maps_t *m = create(env, (*env)->GetObjectField(env, self, range_source), start, end);
    if (m == NULL) { out_of_memory(env); return; }
    (*env)->SetLongField(env, self, range_context, (jlong)(intptr_t)m);
}

JNIEXPORT void JNICALL RANGE(native_1destroy)(JNIEnv *env, jobject self) {
    destroy(range_of(env, self));
    (*env)->SetLongField(env, self, range_context, 0);
}

/* The next time after time at which a record starts or ends, or INT_MAX. */
static jint next_change(const maps_t *m, jint time) {
    jint next = INT_MAX;
    for (int i = 0; i < m->size; i++) {
        if (m->rec[i].begin > time && m->rec[i].begin < next) next = m->rec[i].begin;
        if (m->rec[i].end > time && m->rec[i].end < next) next = m->rec[i].end;
    }
    return next;
}

/* The last time before time at which a record starts or ends, or -1. */
static jint previous_change(const maps_t *m, jint time) {
    jint previous = -1;
    for (int i = 0; i < m->size; i++) {
        if (m->rec[i].begin < time && m->rec[i].begin > previous) previous = m->rec[i].begin;
        if (m->rec[i].end < time && m->rec[i].end > previous) previous = m->rec[i].end;
    }
    return previous;
}

/* Start of the span around the seek time in which the set of covering records stays the same. */
JNIEXPORT jint JNICALL RANGE(begin)(JNIEnv *env, jobject self) {
    maps_t *m = range_of(env, self);
    if (m == NULL || m->position < 0) return -1;
    jint previous = previous_change(m, m->position + 1);
    return previous > 0 ? previous : 0;
}

/* End of that span. */
JNIEXPORT jint JNICALL RANGE(end)(JNIEnv *env, jobject self) {
    maps_t *m = range_of(env, self);
    return m == NULL || m->position < 0 ? -1 : next_change(m, m->position);
}

/* Remembers number; true when a record covers it. */
JNIEXPORT jboolean JNICALL RANGE(seek)(JNIEnv *env, jobject self, jint number) {
    maps_t *m = range_of(env, self);
    if (m == NULL) return JNI_FALSE;
    m->position = number;
    for (int i = 0; i < m->size && m->rec[i].begin <= number; i++) {
        if (number < m->rec[i].end) return JNI_TRUE;
    }
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL RANGE(previous)(JNIEnv *env, jobject self) {
    maps_t *m = range_of(env, self);
    return m == NULL || m->position < 0 ? -1 : previous_change(m, m->position);
}

JNIEXPORT jint JNICALL RANGE(next)(JNIEnv *env, jobject self) {
    maps_t *m = range_of(env, self);
    if (m == NULL) return INT_MAX;
    if (m->position < 0) return m->size > 0 ? m->rec[0].begin : INT_MAX;
    return next_change(m, m->position);
}

/* Column next_value_for of every record covering time previous_to, as a String[] in file order. */
JNIEXPORT jobject JNICALL RANGE(get)(JNIEnv *env, jobject self, jint previous_to, jint next_value_for) {
    maps_t *m = range_of(env, self);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    int count = 0;
    for (int i = 0; m != NULL && i < m->size && m->rec[i].begin <= previous_to; i++) {
        if (previous_to < m->rec[i].end) count++;
    }
    jstring *values = malloc(sizeof(jstring) * (count + 1));
    int n = 0;
    for (int i = 0; values != NULL && m != NULL && i < m->size && m->rec[i].begin <= previous_to; i++) {
        if (previous_to < m->rec[i].end) {
            jstring value = column(env, m, i, next_value_for);
            if (value != NULL) values[n++] = value;
        }
    }
    jobjectArray out = (*env)->NewObjectArray(env, n, string_class, NULL);
    for (int i = 0; out != NULL && i < n; i++) {
        (*env)->SetObjectArrayElement(env, out, i, values[i]);
        (*env)->DeleteLocalRef(env, values[i]);
    }
    free(values);
    return out;
}

JNIEXPORT jboolean JNICALL RANGE(isEmpty)(JNIEnv *env, jobject self) {
    maps_t *m = range_of(env, self);
    return m == NULL || m->size == 0;
}
