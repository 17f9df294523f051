/*
 * Block cipher over the socket bodies. encrypt pads the data and enciphers each 8-byte block in
 * place on a copy; decrypt reverses the rounds and then checks and strips the padding. Both turn
 * the key into four big-endian ints through toKey, and read and write words through readInt and
 * writeInt.
 */
package com.obralix.hayya.message.security;

import java.util.Arrays;

/**
 * TEA (64-bit blocks, 128-bit key, 32 rounds, big-endian words) over the socket bodies. The data is
 * padded PKCS#7-style to whole blocks, each block enciphered on its own. The key is the first 16
 * bytes of the given key, padded with zeros when shorter.
 */
public class TeaUtil {

    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, byte[] key) {
        int[] k = toKey(key);
        // The pad is always 1 to 8: 13 bytes give pad 3 and 16 bytes out. A length already a
        // multiple of 8 gets a full extra block of eight 8s, so decrypt can always find a pad.
        int pad = 8 - data.length % 8;
        byte[] out = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(out, data.length, out.length, (byte) pad);
        for (int i = 0; i < out.length; i += 8) {
            int y = readInt(out, i);
            int z = readInt(out, i + 4);
            int sum = 0;
            // sum grows before each round; y is mixed from z with k[0] and k[1], then z from the
            // new y with k[2] and k[3].
            for (int round = 0; round < 32; round++) {
                sum += DELTA;
                y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            }
            writeInt(out, i, y);
            writeInt(out, i + 4, z);
        }
        return out;
    }

    /**
     * The plain bytes, or an empty array when the data is not whole blocks or its padding is wrong
     * (a wrong key).
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        // encrypt never produces empty or partial-block output, so such input cannot have come
        // from it.
        if (data.length == 0 || data.length % 8 != 0) {
            return new byte[0];
        }
        int[] k = toKey(key);
        // Works on a copy, leaving the caller's array as given.
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i += 8) {
            int y = readInt(out, i);
            int z = readInt(out, i + 4);
            // DELTA * 32 wraps in int arithmetic exactly as the 32 additions did in encrypt, so
            // decryption starts from the last round's sum.
            int sum = DELTA * 32;
            for (int round = 0; round < 32; round++) {
                // Undoes the rounds in reverse order: z before y, with sum lowered only after
                // both.
                z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
                y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                sum -= DELTA;
            }
            writeInt(out, i, y);
            writeInt(out, i + 4, z);
        }
        // The last byte is the pad length. It is read as a signed byte, so a byte of 0x80 or above
        // is negative and is rejected.
        int pad = out[out.length - 1];
        if (pad < 1 || pad > 8) {
            return new byte[0];
        }
        // Every pad byte must equal the pad length, or the whole result is rejected.
        for (int i = out.length - pad; i < out.length; i++) {
            if (out[i] != pad) {
                return new byte[0];
            }
        }
        return Arrays.copyOf(out, out.length - pad);
    }

    private static int[] toKey(byte[] key) {
        byte[] k = Arrays.copyOf(key, 16);
        return new int[]{readInt(k, 0), readInt(k, 4), readInt(k, 8), readInt(k, 12)};
    }

    private static int readInt(byte[] b, int i) {
        // & 0xFF keeps each byte unsigned before shifting; without it a negative byte would set
        // all the higher bits.
        return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int i, int v) {
        b[i] = (byte) (v >>> 24);
        b[i + 1] = (byte) (v >>> 16);
        b[i + 2] = (byte) (v >>> 8);
        b[i + 3] = (byte) v;
    }
}
