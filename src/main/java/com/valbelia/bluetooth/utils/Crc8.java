/*
 * Computes an 8-bit table-driven checksum, starting from 255 unless another seed is given. The
 * static update methods take a running value and return the new one, so long input can be fed in
 * chunks by passing each result as the next seed. The compute methods do the same starting from
 * DEFAULT_SEED. A Crc8 instance keeps the running value in crc, and its update methods return the
 * instance for chaining.
 */
package com.valbelia.bluetooth.utils;

public class Crc8 {
    public static final int DEFAULT_SEED = 255;
    private static final byte[] TABLE = {0, 100, -56, -84, -31, -123, 41, 77, -77, -41, 123, 31, 82, 54, -102, -2, 23, 115, -33, -69, -10, -110, 62, 90, -92, -64, 108, 8, 69, 33, -115, -23, 46, 74, -26, -126, -49, -85, 7, 99, -99, -7, 85, 49, 124, 24, -76, -48, 57, 93, -15, -107, -40, -68, 16, 116, -118, -18, 66, 38, 107, 15, -93, -57, 92, 56, -108, -16, -67, -39, 117, 17, -17, -117, 39, 67, 14, 106, -58, -94, 75, 47, -125, -25, -86, -50, 98, 6, -8, -100, 48, 84, 25, 125, -47, -75, 114, 22, -70, -34, -109, -9, 91, 63, -63, -91, 9, 109, 32, 68, -24, -116, 101, 1, -83, -55, -124, -32, 76, 40, -42, -78, 30, 122, 55, 83, -1, -101, -72, -36, 112, 20, 89, 61, -111, -11, 11, 111, -61, -89, -22, -114, 34, 70, -81, -53, 103, 3, 78, 42, -122, -30, 28, 120, -44, -80, -3, -103, 53, 81, -106, -14, 94, 58, 119, 19, -65, -37, 37, 65, -19, -119, -60, -96, 12, 104, -127, -27, 73, 45, 96, 4, -88, -52, 50, 86, -6, -98, -45, -73, 27, 127, -28, -128, 44, 72, 5, 97, -51, -87, 87, 51, -97, -5, -74, -46, 126, 26, -13, -105, 59, 95, 18, 118, -38, -66, 64, 36, -120, -20, -95, -59, 105, 13, -54, -82, 2, 102, 43, 79, -29, -121, 121, 29, -79, -43, -104, -4, 80, 52, -35, -71, 21, 113, 60, 88, -12, -112, 110, 10, -90, -62, -113, -21, 71, 35};
    /**
     * Starts at the same value as DEFAULT_SEED, so new Crc8().update(d).getValue() equals
     * compute(d).
     */
    private int crc = 255;


    public static int update(int seed, byte[] data) {
        return update(seed, data, 0, data.length);
    }

    public static int update(int seed, byte[] data, int offset) {
        // An offset beyond data.length gives a negative length, which the range check rejects by
        // returning the seed.
        return update(seed, data, offset, data.length - offset);
    }

    public static int update(int seed, byte[] data, int offset, int length) {
        // Bad ranges return the seed unchanged instead of throwing, so the result looks the same
        // as for a zero-length range.
        if (data == null || offset < 0 || length < 0 || length + offset > data.length) {
            return seed;
        }

        int crc = seed;
        int end = offset + length;

        // Table-driven update, one byte at a time
        for (int i = offset; i < end; ++i) {
            // The & binds tighter than ^, so each byte is widened to 0 to 255 before it is mixed
            // with crc. The seed must also be in 0 to 255 for the first lookup to stay inside
            // TABLE. Masking the signed table byte keeps every later crc in that range.
            crc = TABLE[crc ^ data[i] & 0xff] & 0xff;
        }

        return crc;
    }

    public static int compute(byte[] data) {
        return update(DEFAULT_SEED, data);
    }

    public static int compute(byte[] data, int offset) {
        return update(DEFAULT_SEED, data, offset);
    }

    public static int compute(byte[] data, int offset, int length) {
        return update(DEFAULT_SEED, data, offset, length);
    }

    public int getValue() {
        return crc;
    }

    public Crc8 update(byte[] data) {
        // The current value serves as the seed, so successive calls give the same result as one
        // call over the concatenated bytes.
        crc = update(crc, data, 0, data.length);
        return this;
    }

    public Crc8 update(byte[] data, int offset) {
        crc = update(crc, data, offset, data.length - offset);
        return this;
    }

    public Crc8 update(byte[] data, int offset, int length) {
        crc = update(crc, data, offset, length);
        return this;
    }
}
