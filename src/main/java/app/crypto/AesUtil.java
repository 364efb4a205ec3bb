/*
 * Converts text to and from hex-encoded AES ciphertext using the one static key. encryptString
 * turns the text into platform-default-charset bytes, encrypts them and hex-encodes the result.
 * decryptString runs the same path in reverse, through hexToBytes and then decryptBytes. Each call
 * builds a fresh Cipher, so the key field is the only state the calls share.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    // placeholder: supply the real 16-byte AES key
    private static final byte[] key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public AesUtil() {
    }

    /**
     * Writes b as two uppercase hex digits, high nibble first; masking with 15 drops sign
     * extension, so (byte)0xAB, which is -85, gives -85 >> 4 = -6, then & 15 = 10 ('A'), followed
     * by 11 ('B').
     */
    private static void appendHexByte(StringBuffer out, byte b) {
        out.append("0123456789ABCDEF".charAt(b >> 4 & 15)).append("0123456789ABCDEF".charAt(b & 15));
    }


    public static String decryptString(String input) throws Exception {
        // convert hex string to byte array
        byte[] data = hexToBytes(input);

        data = decryptBytes(data);

        return new String(data);
    }

    private static byte[] decryptBytes(byte[] data) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES");

        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, keySpec);

        return cipher.doFinal(data);
    }


    public static String encryptString(String input) throws Exception {

        byte[] encrypted = encryptBytes(getKeyBytes(), input.getBytes());

        return bytesToHex(encrypted);
    }

    private static byte[] encryptBytes(byte[] keyBytes, byte[] data) throws Exception {

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, keySpec);
        return cipher.doFinal(data);
    }

    private static byte[] getKeyBytes() throws Exception {

        return (new SecretKeySpec(key, "AES")).getEncoded();
    }

    private static byte[] hexToBytes(String input) {

        // Each pair of characters yields one byte, so a trailing odd character is ignored; "FF"
        // parses to 255 and byteValue wraps it to -1, while a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[input.length() / 2];

        for(int i = 0; i < bytes.length; ++i) {
            bytes[i] = Integer.valueOf(input.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return bytes;
    }

    private static String bytesToHex(byte[] data) {

        // A null array yields an empty string rather than an exception.
        if (data == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; ++i) {
            appendHexByte(buf, data[i]);
        }


        return buf.toString();
    }

}
