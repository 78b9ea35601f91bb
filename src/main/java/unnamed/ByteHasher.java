/*
 * Computes a 64-bit non-cryptographic hash of a whole byte array, choosing a mixing scheme by
 * length: empty, 1–3, 4–7, 8–16, 17–32, 33–64, or more than 64 bytes. Words are read little-endian
 * by readIntLE and readLongLE, and rotate64, shiftMix and hashCombine do the mixing. Inputs over
 * 64 bytes are processed in 64-byte blocks, with weakHashWithSeeds folding each 32-byte half into
 * the two-word state arrays v and w. The result depends only on the array's contents.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteHasher {
    // Multiplier constants used by the mixing steps.
    private static final long k0 = 0xc3a5c85c97cb3127L;
    private static final long k1 = 0xb492b66fbe98f273L;
    private static final long k2 = 0x9ae16a3b2f90404fL;

    public static int readIntLE(byte[] b, int index) {
        // Each byte is masked with 0xFF so sign extension cannot spill into the higher bytes.
        return ((b[index] & 0xFF)) | ((b[index + 1] & 0xFF) << 8) |
                ((b[index + 2] & 0xFF) << 16) | ((b[index + 3] & 0xFF) << 24);
    }

    // Bitwise right rotate.
    private static long rotate64(long val, int shift) {
        return shift == 0 ? val : (val >>> shift) | (val << (64 - shift));
    }

    private static long shiftMix(long val) {
        // Folds the top 17 bits into the low bits.
        return val ^ (val >>> 47);
    }

    public static long hashCombine(long a, long b, long mul) {
        // Two rounds of multiply then xor-shift make every bit of a and b affect the result.
        long c = (a ^ b) * mul;
        c ^= (c >>> 47);
        long d = (b ^ c) * mul;
        d ^= (d >>> 47);
        d *= mul;
        return d;
    }

    /**
     * Compute hash for the byte array.
     *
     * @param b the byte array for the computation.
     * @return hash value for the byte array
     */
    public static long hash64(byte[] b) {
        int len = b.length;
        int offset = 0;
        if (offset < 0 || len > b.length) {
            throw new IndexOutOfBoundsException(
                    "Out of bound index with offput: " + offset + " and length: " + len);
        }

        // An empty array skips every branch and returns k2.
        if (len <= 32) {
            if (len <= 16) {
                if (len >= 8) {
                    long mul = k2 + len * 2;
                    long a = readLongLE(b, offset) + k2;
                    // Reads the first and last 8 bytes, which overlap when len < 16; for len 12
                    // they cover bytes 0–7 and 4–11.
                    long c = readLongLE(b, offset + len - 8);
                    long d = rotate64(c, 37) * mul + a;
                    long e = (rotate64(a, 25) + c) * mul;
                    return hashCombine(d, e, mul);
                } else if (len >= 4) {
                    long mul = k2 + len * 2;
                    // The mask zero-extends to long; for len 5 the two reads cover bytes 0–3 and
                    // 1–4.
                    long a = readIntLE(b, offset) & 0xffffffffL;
                    long c = readIntLE(b, offset + len - 4) & 0xffffffffL;
                    return hashCombine(len + (a << 3), c, mul);
                } else if (len > 0) {
                    int a = b[offset] & 0xFF;
                    // Uses the first, middle and last bytes; for len 1 all three are byte 0, and
                    // for len 3 they are bytes 0, 1 and 2.
                    int c = b[offset + (len >>> 1)] & 0xFF;
                    int d = b[offset + len - 1] & 0xFF;
                    long y = a + (c << 8);
                    long z = len + (d << 2);
                    return shiftMix(y * k2 ^ z * k0) * k2;
                }
                return k2;
            } else {
                // Covers 17–32 bytes using the first 16 and the last 16 bytes.
                long mul = k2 + len * 2;
                long a = readLongLE(b, offset) * k1;
                long c = readLongLE(b, offset + 8);
                long e = readLongLE(b, offset + len - 8) * mul;
                long f = readLongLE(b, offset + len - 16) * k2;
                long g = rotate64(a + c, 43) + rotate64(e, 30) + f;
                long h = a + rotate64(c + k2, 18) + e;
                return hashCombine(g, h, mul);
            }
        }
        // Covers 33–64 bytes using the first 32 and the last 32 bytes, which overlap below 64.
        if (len <= 64) {
            long mul = k2 + len * 2;
            long a = readLongLE(b, offset) * k2;
            long c = readLongLE(b, offset + 8);
            long e = readLongLE(b, offset + len - 8) * mul;
            long f = readLongLE(b, offset + len - 16) * k2;
            long g = rotate64(a + c, 43) + rotate64(e, 30) + f;
            long h = hashCombine(g, a + rotate64(c + k2, 18) + e, mul);
            long i = readLongLE(b, offset + 16) * mul;
            long j = readLongLE(b, offset + 24);
            long k = (g + readLongLE(b, offset + len - 32)) * mul;
            long l = (h + readLongLE(b, offset + len - 24)) * mul;
            return hashCombine(rotate64(i + j, 43) + rotate64(k, 30) + l,
                    i + rotate64(j + a, 18) + k, mul);
        }

        long x;
        long y = 2480279821605975764L;
        long z = 1390051526045402406L;
        long[] v = new long[2];
        long[] w = new long[2];

        x = readLongLE(b, offset) + 95310865018149119L;

        // end is the start of the final partial or full block, and last64 equals len − 64. For len
        // 100: end = 64 and last64 = 64 + 35 − 63 = 36, so the loop handles bytes 0–63 and the
        // tail step handles bytes 36–99.
        int end = offset + (((len - 1) / 64) * 64);
        int last64 = end + ((len - 1) & 63) - 63;
        int tail = offset;
        // Since len > 64, end is at least 64, so the do-while runs at least once and stops exactly
        // at end.
        do {
            long x1 = rotate64(x + y + v[0] + readLongLE(b, tail + 8), 37) * k1;
            long y1 = rotate64(y + v[1] + readLongLE(b, tail + 48), 42) * k1;
            x1 ^= w[1];
            y1 += v[0] + readLongLE(b, tail + 40);
            z = rotate64(z + w[0], 33) * k1;
            weakHashWithSeeds(b, tail, v[1] * k1, x1 + w[0], v);
            weakHashWithSeeds(b, tail + 32, z + w[1], y1 + readLongLE(b, tail + 16), w);

            // x and z trade places for the next block
            y = y1;
            x = z;
            z = x1;
            tail += 64;
        } while (tail != end);

        // The low byte of z gives a multiplier between k1 and k1 + 510.
        long mul = k1 + ((z & 0xff) << 1);
        tail = last64;
        // Mixes the length remainder into the state, so inputs with equal blocks but different
        // lengths differ.
        w[0] = w[0] + ((len - 1) & 63);
        v[0] = v[0] + w[0];
        w[0] += v[0];
        long x2 = rotate64(x + y + v[0] + readLongLE(b, tail + 8), 37) * mul;
        long y2 = rotate64(y + v[1] + readLongLE(b, tail + 48), 42) * mul;
        x2 ^= w[1] * 9;
        y2 += v[0] * 9 + readLongLE(b, tail + 40);
        long z2 = rotate64(z + w[0], 33) * mul;
        weakHashWithSeeds(b, tail, v[1] * mul, x2 + w[0], v);
        weakHashWithSeeds(b, tail + 32, z2 + w[1], y2 + readLongLE(b, tail + 16), w);
        return hashCombine(hashCombine(v[0], w[0], mul) + shiftMix(y2) * k0 + x2,
                hashCombine(v[1], w[1], mul) + z2, mul);
    }

    // Mixes the 32 bytes at offset with the two seeds and stores the pair in v.
    public static void weakHashWithSeeds(byte[] b, int offset, long a, long b1, long[] v) {
        // Reads four little-endian longs; a read past the array end throws
        // IndexOutOfBoundsException.
        long w = readLongLE(b, offset);
        long x = readLongLE(b, offset + 8);
        long y = readLongLE(b, offset + 16);
        long z = readLongLE(b, offset + 24);

        a += w;
        b1 = rotate64(b1 + a + z, 21);
        long c = a;
        a += x;
        a += y;
        b1 += rotate64(a, 44);
        v[0] = a + z;
        v[1] = b1 + c;
    }

    public static long readLongLE(byte[] b, int offset) {
        // wrap positions the buffer at offset with a limit of 8 bytes, so getLong reads
        // b[offset..offset+7].
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, offset, 8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getLong();
    }
}
