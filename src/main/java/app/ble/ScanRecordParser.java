package app.ble;

import android.bluetooth.le.ScanRecord;

import app.log.AppLog;

public final class ScanRecordParser {
    public int flags;
    public String prefix;
    public String data;
    public String label;
    public Boolean matched;

    // Reads length bytes big-endian, starting five bytes past offset.
    public static long readBigEndian(byte[] array, int offset, int length) {
        long accumulator = 0;
        for (int i = 0; i < length; i++) {
            // Each step shifts in one byte, so bytes 0x01, 0x02 give 0x0102 = 258; a length above
            // 8 pushes the first bytes out of the long.
            accumulator = (accumulator << 8) + (array[(offset + 5) + i] & 0xFF);
        }
        return accumulator;
    }

    // Matches the two bytes at offset 5 of the raw record against a fixed hex prefix.
    public Boolean matchPrefix(ScanRecord scanResult) {
        byte[] data = scanResult.getBytes();
        // Records under 26 bytes are rejected before indices 5 and 6 are read.
        if (data.length < 26) {
            return Boolean.FALSE;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            byte element = data[5 + i];
            // A negative byte still formats as two lowercase hex digits, matching the lowercase
            // prefix.
            builder.append(String.format("%02x", element));
        }
        String prefix = builder.toString();
        if (prefix.equals("4d06")) {
            AppLog.log(prefix);
            // matched is only ever set to true here and is never reset by a mismatch.
            matched = true;
            return matched;
        }
        return Boolean.FALSE;
    }
}
