/*
 * Computes a 16-bit checksum over a string's UTF-8 bytes and turns hex text into characters;
 * decodeField drops a fixed header, cuts the body at a "00" pair and decodes the rest with
 * hexToAscii.
 */
package app.model;

import app.crc.CrcTable;
import app.log.Logger;

import java.io.IOException;

public abstract class CrcUtils {

    public static Integer crcValue = 0;
    public static String cachedText = "";

    // CRC-16 over the UTF-8 bytes; the table decides when 0xC001 is folded in.
    public static Integer computeCrc(String str) {
        try {
            byte[] bytes = str.getBytes("UTF-8");
            int crc = 0;
            for (byte b : bytes) {
                // Masking with 255 undoes the sign extension of negative bytes, which keeps index
                // in the range 0 to 255.
                int index = (crc ^ b) & 255;
                crc = (crc >>> 8) & 65535;
                int[] table = CrcTable.table;
                if ((table[(index >>> 4) & 15] ^ table[index & 15]) == 1) {
                    crc ^= 49153;
                }
                crc ^= (index << 6);
                crc ^= (index << 7);
            }
            return crc;
        } catch (IOException e) {
            Logger.w();
            return 0;
        }
    }

    public static String hexToAscii(String str) {
        StringBuilder sb = new StringBuilder("");
        int length = str.length();
        for (int i = 0; i < length; i += 2) {
            sb.append((char) Integer.parseInt(str.substring(i, i + 2), 16));
        }
        String ascii = sb.toString();
        return ascii;
    }

    // Decodes the hex text after the 28-character header up to the first "00" pair.
    public static String decodeField(String payloadHex) {
        String body = payloadHex.substring(28);
        Integer split = body.indexOf("00");

        // When there is no "00", split is -1 and is rounded up to 0, so the result is empty. In
        // "3000" the pair is found at odd index 1 and rounded to 2, so "30" is decoded.
        if (split % 2 != 0) {
            split += 1;
        }

        return hexToAscii(body.substring(0, split));
    }



}
