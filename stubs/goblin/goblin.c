/*
 * goblin.c -- stand-in for the native library goblin_2_8 (libgoblin_2_8.so),
 * which qunar.lego.utils.Goblin loads with System.loadLibrary("goblin_2_8").
 * The real library is not available from any registry. This file is NOT it:
 * it implements, with plain JNI, only the natives the app's Java code calls,
 * with self-consistent behaviour of its own, so the code can run locally/under
 * Robolectric. Nothing here is compatible with any real server or stored data.
 *
 * Implemented (all "public native static" in Goblin.java):
 *
 *   byte[] ea(byte[] input)    Local order cache encode: each byte is XORed
 *                              with a keystream (xorshift32, fixed stand-in
 *                              seed), then written as lowercase hex. Output is
 *                              pure ASCII, 2*n bytes. null -> null.
 *   byte[] da(byte[] input)    Exact inverse of ea: hex-decode (either case),
 *                              then XOR with the same keystream. da(ea(x)) == x
 *                              for every x. Odd length or a non-hex byte throws
 *                              IllegalArgumentException. null -> null.
 *   byte[] sand(byte[] input)  Proxy request body encode: same length out;
 *                              out[i] = rotl8(in[i] ^ k[i], 3), k = keystream
 *                              with a second stand-in seed. null -> null.
 *   byte[] drift(byte[] input) Exact inverse of sand:
 *                              in[i] = rotr8(out[i], 3) ^ k[i]. So
 *                              drift(sand(b)) == b and sand(drift(b)) == b.
 *   String es(String key)      Pay request signature: lowercase hex SHA-256
 *                              (64 chars, URL-safe) of the string's standard
 *                              UTF-8 bytes (same bytes as key.getBytes(UTF-8);
 *                              an unpaired surrogate becomes '?'). Deterministic,
 *                              one-way. SHA-256 is implemented below. null -> null.
 *   String getPayKey()         Decimal modulus of a 1024-bit RSA key generated
 *                              with openssl only for this stand-in (public
 *                              exponent 65537, which the caller passes itself;
 *                              the private half was discarded). Not a real key.
 *
 * All the other natives declared in Goblin.java are deliberately absent
 * (calling them raises UnsatisfiedLinkError).
 *
 * Build: stubs/goblin/build.sh <outdir>   ->  <outdir>/libgoblin_2_8.so
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---------------------------------------------------------------- helpers */

#define EA_SEED   0x6C0B1A28u   /* stand-in keys, arbitrary */
#define SAND_SEED 0x5A4D2E17u

static uint32_t ks_next(uint32_t *s) {
    uint32_t x = *s;
    x ^= x << 13;
    x ^= x >> 17;
    x ^= x << 5;
    *s = x;
    return x;
}

/* XOR buf with the keystream for seed (same call encodes and decodes). */
static void ks_xor(unsigned char *buf, jsize n, uint32_t seed) {
    uint32_t s = seed, w = 0;
    for (jsize i = 0; i < n; i++) {
        if ((i & 3) == 0) w = ks_next(&s);
        buf[i] ^= (unsigned char)(w >> (8 * (i & 3)));
    }
}

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* Copy a Java byte[] into a malloc'd buffer (size >= 1). NULL on OOM (exception set). */
static unsigned char *copy_in(JNIEnv *env, jbyteArray a, jsize *n) {
    *n = (*env)->GetArrayLength(env, a);
    unsigned char *buf = malloc((size_t)*n + 1);
    if (buf == NULL) { throw_new(env, "java/lang/OutOfMemoryError", "goblin stand-in"); return NULL; }
    (*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *)buf);
    return buf;
}

static jbyteArray make_out(JNIEnv *env, const unsigned char *buf, jsize n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL && n > 0) (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)buf);
    return out;
}

/* --------------------------------------------------------------- ea / da */

JNIEXPORT jbyteArray JNICALL
Java_qunar_lego_utils_Goblin_ea(JNIEnv *env, jclass clazz, jbyteArray input) {
    static const char hex[] = "0123456789abcdef";
    (void)clazz;
    if (input == NULL) return NULL;
    jsize n;
    unsigned char *buf = copy_in(env, input, &n);
    if (buf == NULL) return NULL;
    if (n > (jsize)0x3FFFFFFF) { free(buf); throw_new(env, "java/lang/OutOfMemoryError", "goblin stand-in: input too large"); return NULL; }
    ks_xor(buf, n, EA_SEED);
    unsigned char *out = malloc((size_t)n * 2 + 1);
    if (out == NULL) { free(buf); throw_new(env, "java/lang/OutOfMemoryError", "goblin stand-in"); return NULL; }
    for (jsize i = 0; i < n; i++) {
        out[2 * i]     = (unsigned char)hex[buf[i] >> 4];
        out[2 * i + 1] = (unsigned char)hex[buf[i] & 15];
    }
    jbyteArray r = make_out(env, out, n * 2);
    free(out);
    free(buf);
    return r;
}

static int hexval(unsigned char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

JNIEXPORT jbyteArray JNICALL
Java_qunar_lego_utils_Goblin_da(JNIEnv *env, jclass clazz, jbyteArray input) {
    (void)clazz;
    if (input == NULL) return NULL;
    jsize n;
    unsigned char *buf = copy_in(env, input, &n);
    if (buf == NULL) return NULL;
    if (n & 1) {
        free(buf);
        throw_new(env, "java/lang/IllegalArgumentException", "goblin stand-in da: odd-length input");
        return NULL;
    }
    jsize m = n / 2;
    for (jsize i = 0; i < m; i++) {
        int hi = hexval(buf[2 * i]), lo = hexval(buf[2 * i + 1]);
        if (hi < 0 || lo < 0) {
            free(buf);
            throw_new(env, "java/lang/IllegalArgumentException", "goblin stand-in da: non-hex input");
            return NULL;
        }
        buf[i] = (unsigned char)((hi << 4) | lo);   /* in place: i <= 2*i */
    }
    ks_xor(buf, m, EA_SEED);
    jbyteArray r = make_out(env, buf, m);
    free(buf);
    return r;
}

/* ----------------------------------------------------------- sand / drift */

JNIEXPORT jbyteArray JNICALL
Java_qunar_lego_utils_Goblin_sand(JNIEnv *env, jclass clazz, jbyteArray input) {
    (void)clazz;
    if (input == NULL) return NULL;
    jsize n;
    unsigned char *buf = copy_in(env, input, &n);
    if (buf == NULL) return NULL;
    ks_xor(buf, n, SAND_SEED);
    for (jsize i = 0; i < n; i++)
        buf[i] = (unsigned char)((buf[i] << 3) | (buf[i] >> 5));
    jbyteArray r = make_out(env, buf, n);
    free(buf);
    return r;
}

JNIEXPORT jbyteArray JNICALL
Java_qunar_lego_utils_Goblin_drift(JNIEnv *env, jclass clazz, jbyteArray input) {
    (void)clazz;
    if (input == NULL) return NULL;
    jsize n;
    unsigned char *buf = copy_in(env, input, &n);
    if (buf == NULL) return NULL;
    for (jsize i = 0; i < n; i++)
        buf[i] = (unsigned char)((buf[i] >> 3) | (buf[i] << 5));
    ks_xor(buf, n, SAND_SEED);
    jbyteArray r = make_out(env, buf, n);
    free(buf);
    return r;
}

/* ------------------------------------------------------------ es: SHA-256 */

typedef struct {
    uint32_t h[8];
    uint64_t len;
    unsigned char blk[64];
    size_t used;
} sha256_ctx;

static const uint32_t K256[64] = {
    0x428a2f98,0x71374491,0xb5c0fbcf,0xe9b5dba5,0x3956c25b,0x59f111f1,0x923f82a4,0xab1c5ed5,
    0xd807aa98,0x12835b01,0x243185be,0x550c7dc3,0x72be5d74,0x80deb1fe,0x9bdc06a7,0xc19bf174,
    0xe49b69c1,0xefbe4786,0x0fc19dc6,0x240ca1cc,0x2de92c6f,0x4a7484aa,0x5cb0a9dc,0x76f988da,
    0x983e5152,0xa831c66d,0xb00327c8,0xbf597fc7,0xc6e00bf3,0xd5a79147,0x06ca6351,0x14292967,
    0x27b70a85,0x2e1b2138,0x4d2c6dfc,0x53380d13,0x650a7354,0x766a0abb,0x81c2c92e,0x92722c85,
    0xa2bfe8a1,0xa81a664b,0xc24b8b70,0xc76c51a3,0xd192e819,0xd6990624,0xf40e3585,0x106aa070,
    0x19a4c116,0x1e376c08,0x2748774c,0x34b0bcb5,0x391c0cb3,0x4ed8aa4a,0x5b9cca4f,0x682e6ff3,
    0x748f82ee,0x78a5636f,0x84c87814,0x8cc70208,0x90befffa,0xa4506ceb,0xbef9a3f7,0xc67178f2
};

#define ROR32(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const unsigned char *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    for (int i = 0; i < 16; i++)
        w[i] = ((uint32_t)p[4*i] << 24) | ((uint32_t)p[4*i+1] << 16) | ((uint32_t)p[4*i+2] << 8) | p[4*i+3];
    for (int i = 16; i < 64; i++) {
        uint32_t s0 = ROR32(w[i-15], 7) ^ ROR32(w[i-15], 18) ^ (w[i-15] >> 3);
        uint32_t s1 = ROR32(w[i-2], 17) ^ ROR32(w[i-2], 19) ^ (w[i-2] >> 10);
        w[i] = w[i-16] + s0 + w[i-7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (int i = 0; i < 64; i++) {
        t1 = h + (ROR32(e, 6) ^ ROR32(e, 11) ^ ROR32(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
        t2 = (ROR32(a, 2) ^ ROR32(a, 13) ^ ROR32(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t iv[8] = {
        0x6a09e667,0xbb67ae85,0x3c6ef372,0xa54ff53a,0x510e527f,0x9b05688c,0x1f83d9ab,0x5be0cd19
    };
    memcpy(c->h, iv, sizeof iv);
    c->len = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const unsigned char *p, size_t n) {
    c->len += n;
    while (n > 0) {
        size_t take = 64 - c->used;
        if (take > n) take = n;
        memcpy(c->blk + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) { sha256_block(c, c->blk); c->used = 0; }
    }
}

static void sha256_final(sha256_ctx *c, unsigned char out[32]) {
    uint64_t bits = c->len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8];
    sha256_update(c, &pad, 1);
    while (c->used != 56) sha256_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char)(bits >> (56 - 8 * i));
    sha256_update(c, lenb, 8);
    for (int i = 0; i < 8; i++) {
        out[4*i]   = (unsigned char)(c->h[i] >> 24);
        out[4*i+1] = (unsigned char)(c->h[i] >> 16);
        out[4*i+2] = (unsigned char)(c->h[i] >> 8);
        out[4*i+3] = (unsigned char)(c->h[i]);
    }
}

/* Feed one code point as standard UTF-8. */
static void sha256_cp(sha256_ctx *c, uint32_t cp) {
    unsigned char b[4];
    size_t n;
    if (cp < 0x80) { b[0] = (unsigned char)cp; n = 1; }
    else if (cp < 0x800) { b[0] = 0xC0 | (cp >> 6); b[1] = 0x80 | (cp & 63); n = 2; }
    else if (cp < 0x10000) { b[0] = 0xE0 | (cp >> 12); b[1] = 0x80 | ((cp >> 6) & 63); b[2] = 0x80 | (cp & 63); n = 3; }
    else { b[0] = 0xF0 | (cp >> 18); b[1] = 0x80 | ((cp >> 12) & 63); b[2] = 0x80 | ((cp >> 6) & 63); b[3] = 0x80 | (cp & 63); n = 4; }
    sha256_update(c, b, n);
}

JNIEXPORT jstring JNICALL
Java_qunar_lego_utils_Goblin_es(JNIEnv *env, jclass clazz, jstring key) {
    static const char hex[] = "0123456789abcdef";
    (void)clazz;
    if (key == NULL) return NULL;
    jsize n = (*env)->GetStringLength(env, key);
    const jchar *s = (*env)->GetStringChars(env, key, NULL);
    if (s == NULL) return NULL;
    sha256_ctx c;
    sha256_init(&c);
    for (jsize i = 0; i < n; i++) {
        uint32_t u = s[i];
        if (u >= 0xD800 && u <= 0xDBFF && i + 1 < n && s[i+1] >= 0xDC00 && s[i+1] <= 0xDFFF) {
            u = 0x10000 + ((u - 0xD800) << 10) + (s[i+1] - 0xDC00);
            i++;
        } else if (u >= 0xD800 && u <= 0xDFFF) {
            u = '?';   /* unpaired surrogate: String.getBytes(UTF-8) also writes '?' */
        }
        sha256_cp(&c, u);
    }
    (*env)->ReleaseStringChars(env, key, s);
    unsigned char d[32];
    char out[65];
    sha256_final(&c, d);
    for (int i = 0; i < 32; i++) { out[2*i] = hex[d[i] >> 4]; out[2*i+1] = hex[d[i] & 15]; }
    out[64] = 0;
    return (*env)->NewStringUTF(env, out);
}

/* -------------------------------------------------------------- getPayKey */

/* Modulus (decimal) of a 1024-bit RSA key generated for this stand-in only
 * (e = 65537; private key discarded). Not any real service's key. */
static const char STANDIN_PAY_MODULUS[] =
    "117809791801068203753102598210774825249092274674377477865216504277296881583952857333460835520326870388168292499803817042328635860760925543442730330949506491750328551830101778640946191502031497277423905890356131978586411491084592718416003755233964398532829807776903930071058647570424811323013246611443359727529";

JNIEXPORT jstring JNICALL
Java_qunar_lego_utils_Goblin_getPayKey(JNIEnv *env, jclass clazz) {
    (void)clazz;
    return (*env)->NewStringUTF(env, STANDIN_PAY_MODULUS);
}
