package app.crc;

/**
 * Parity of each 4-bit value: a byte's parity is the XOR of its two nibbles' entries. CrcUtils
 * folds in 0xC001 when it is odd (CRC-16 with the reflected polynomial 0xA001).
 */
public final class CrcTable {
    public static final int[] table = {0, 1, 1, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 1, 1, 0};
}
