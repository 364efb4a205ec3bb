/*
 * Wraps the AesUtil hex helpers behind a checked CryptoException and pairs them with FileStorage
 * reads and writes. encrypt and decrypt pass empty input through unchanged and turn any failure
 * into a CryptoException that carries only the original message. The file methods encrypt before
 * writing, or decrypt after reading.
 */
package app.crypto;

import app.util.StringUtils;
import d.a.a.k.storage.FileStorage;

public class StringCipher {

    protected StringCipher(){}

    /**
     * These exception classes are inner and non-static, so creating one needs an enclosing
     * StringCipher, which the instance methods supply implicitly.
     */
    private class CryptoBaseException extends Exception {
        CryptoBaseException(String message) {
            super(message);
        }
    }

    public class CryptoException extends CryptoBaseException {
        CryptoException(String message) {
            super(message);
        }
    }

    public String decrypt(String value) throws CryptoException {
        // Input that StringUtils.isEmpty reports as empty is returned as-is, without reaching the
        // cipher; encrypt applies the same rule.
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        try {

            value = AesUtil.decryptString(value);

        } catch (Exception e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }

        return value;
    }

    public String encrypt(String value) throws CryptoException {

        if (StringUtils.isEmpty(value)) {
            return value;
        }

        try {

            value = AesUtil.encryptString(value);


        } catch (Exception e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage());
        }


        return value;
    }

    public void encryptToFile(String value , String fileName) throws  CryptoException , FileStorage.StorageIoException {

        value = encrypt(value);

        // The write is skipped when encrypt hands back null.
        if (value != null) {

            FileStorage.writeInternalFile(value, fileName);
        }

    }

    public String readDecrypted(String fileName, boolean fromAssets)
            throws CryptoException, FileStorage.StorageNotFoundException, FileStorage.StorageIoException {

        // fromAssets is forwarded to FileStorage.readInternalFile, and whatever it returns goes
        // through the same empty check in decrypt.
        String output = FileStorage.readInternalFile(fileName ,fromAssets);
        return decrypt(output);
    }

    public String readDecryptedFile(String fileName)
            throws CryptoException, FileStorage.StorageNotFoundException, FileStorage.StorageIoException {

        // Reads through FileStorage.readAsset instead of readInternalFile, then decrypts the same
        // way.
        String output = FileStorage.readAsset(fileName);
        return decrypt(output);
    }



}
