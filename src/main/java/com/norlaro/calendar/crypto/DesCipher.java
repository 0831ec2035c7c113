package com.norlaro.calendar.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (Data Encryption Standard) symmetric cipher. DES is known to be insecure due to its small key
 * length of only 56 bits. The algorithm was superseded by AES.
 * <p/>
 * <p>
 * For DES the key must be exactly 8 bytes long. The padding mode PKCS5 is used.
 * <code>DesCipher</code> offers static method to encrypt and decrypt data using DES algorithm.
 * No salt is used.
 * </p>
 *
 */
public final class DesCipher {

    /**
     * Decrypts the specified data using the specified key with DES.
     *
     * @param data needed to be decrypted and its value can not be null
     * @param key  decryption key to use and its value can not be null
     * @return decrypted data
     * @throws InvalidKeyException       If key is invalid
     * @throws NoSuchAlgorithmException  If no such algorithm
     * @throws BadPaddingException       If padding problem occurs
     * @throws IllegalBlockSizeException if block size is illegal
     * @throws NoSuchPaddingException    If the padding is not supported
     */

    public static byte[] decrypt(final byte[] data, final byte[] key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (data == null) {
            throw new IllegalArgumentException("Specified data must not be null");
        }
        if (key == null) {
            throw new IllegalArgumentException("Specified key must not be null");
        }
        Cipher cipher  = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, toSecretKey(key));
        return cipher.doFinal(data);
    }

    /**
     * Encrypts specified data with DES using the specified key.
     *
     * @param data needed to be encrypted and its value can not be null
     * @param key  encryption key and its value can not be null
     * @return encrypted data
     * @throws InvalidKeyException      If key is invalid
     * @throws NoSuchAlgorithmException If such algorithm does not exist
     * @throws BadPaddingException       If padding problem occurs
     * @throws IllegalBlockSizeException if block size is illegal
     * @throws NoSuchPaddingException    If the padding is not supported
     */
    public static byte[] encrypt(final byte[] data, final byte[] key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (data == null) {
            throw new IllegalArgumentException("Specified data must not be null");
        }
        if (key == null) {
            throw new IllegalArgumentException("Specified key must not be null");
        }
        Cipher cipher  = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, toSecretKey(key));
        return cipher.doFinal(data);
    }


    private static Key toSecretKey(final byte[] key) {
        final SecretKeySpec deskey = new SecretKeySpec(key, "DES");
        return deskey;
    }

    /**
     * Cuts the key down to its first 8 bytes, padding it with zeros if it is shorter.
     * @param key the key to truncate
     *
     * @return an 8 byte key
     */
    public static byte[] truncateKey(final byte[] key){
        return Arrays.copyOf(key,8);
    }


}
