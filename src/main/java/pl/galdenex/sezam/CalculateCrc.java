package pl.galdenex.sezam;

import java.util.zip.CRC32;

/**
 * CRC-32 of a text, as eight hex digits.
 */
public class CalculateCrc {

    public static String Calculate(String s) {
        CRC32 crc = new CRC32();
        crc.update(s.getBytes());
        return String.format("%08X", crc.getValue());
    }
}
