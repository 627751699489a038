package unnamed;

/**
 * Plain hashes and the property names of the start check. The hash is 64-bit FNV-1a (offset
 * 0xcbf29ce484222325, prime 0x100000001b3). encodeBytes is the digest the online server recomputes:
 * FNV-1a over the bytes, written as 16 lower-case hex digits.
 */
public final class ConstantData {

    /** Where CodeChecker.buildCode stores its result. */
    public static final byte[] menuLabel = "CHECK_E".getBytes();
    /** [0] names the property holding the start-check code (StringHasher.keyBytes is this array). */
    public static final byte[][] codeParts = { "CHECK_CODE".getBytes() };

    private static final long OFFSET = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;

    public static long hashString(String text) {
        long h = OFFSET;
        for (int i = 0; i < text.length(); i++) {
            // Whole 16-bit chars are XORed, so this agrees with encodeBytes only when each char
            // equals its byte.
            h = (h ^ text.charAt(i)) * PRIME;
        }
        return h;
    }

    public static long hash(String text) {
        return hashString(text);
    }

    public static String encodeBytes(byte[] data) {
        long h = OFFSET;
        for (int i = 0; i < data.length; i++) {
            // & 0xff keeps a negative byte from sign-extending into the upper bits.
            h = (h ^ (data[i] & 0xff)) * PRIME;
        }
        StringBuffer out = new StringBuffer();
        // Most significant nibble first; always 16 digits, leading zeros kept.
        for (int shift = 60; shift >= 0; shift -= 4) {
            out.append("0123456789abcdef".charAt((int) (h >>> shift) & 0xf));
        }
        return out.toString();
    }
}
