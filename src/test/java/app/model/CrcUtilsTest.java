package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CrcUtilsTest {
    @Test
    public void computesCrc16OfKnownMessage() {
        // CRC-16 (reflected polynomial 0xA001, initial 0) of "123456789" is 0xBB3D.
        assertEquals(Integer.valueOf(0xBB3D), CrcUtils.computeCrc("123456789"));
        assertEquals(Integer.valueOf(0), CrcUtils.computeCrc(""));
    }

    @Test
    public void decodesFieldAfterHeaderUpToTerminator() {
        String header = "0123456789012345678901234567";
        assertEquals("AB", CrcUtils.decodeField(header + "41420041"));
        // An odd index of "00" is rounded up to the next whole byte.
        assertEquals("0", CrcUtils.decodeField(header + "300300"));
    }
}
