/*
 * Checks TeaUtil against a fixed expected block and against encrypt/decrypt round trips of JSON
 * bodies. It also checks CRC16Util's two-byte checksum over a slice of a buffer.
 */
package com.obralix.hayya.message.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class FrameSecurityTest {

    @Test
    public void teaIsStandardAndBodiesComeBackWithTheirKeyOnly() {
        // TEA's published check value: key 0, block 0 -> 41ea3a0a 94baa940
        byte[] block = Arrays.copyOf(TeaUtil.encrypt(new byte[8], new byte[16]), 8);
        // copyOf keeps only the first eight bytes, so just the first cipher block is compared,
        // whatever length encrypt returns.
        assertArrayEquals(new byte[]{0x41, (byte) 0xea, 0x3a, 0x0a, (byte) 0x94, (byte) 0xba, (byte) 0xa9, 0x40}, block);

        byte[] key = "3f9a0c17d2b64e85".getBytes(StandardCharsets.UTF_8);
        for (String body : new String[]{"{}", "{\"userGold\":150}", "{\"msgId\":\"m-1\",\"msgType\":2004}"}) {
            byte[] plain = body.getBytes(StandardCharsets.UTF_8);
            byte[] sealed = TeaUtil.encrypt(plain, key);
            assertArrayEquals(plain, TeaUtil.decrypt(sealed, key));
            // Decrypting with a different key must not give the plaintext back; only inequality is
            // asserted, so any output is accepted here.
            assertFalse(Arrays.equals(plain, TeaUtil.decrypt(sealed, "ENCRYPTION_KEY_PLACEHOLDER".getBytes())));
        }
    }

    @Test
    public void crc16IsModbus() {
        // Offset 2 and length 9 skip the two-byte prefix, so the checksum covers only the nine
        // digits; the result is two bytes.
        assertArrayEquals(new byte[]{0x4b, 0x37}, CRC16Util.getCrc16("xx123456789".getBytes(StandardCharsets.US_ASCII), 2, 9));
    }
}
