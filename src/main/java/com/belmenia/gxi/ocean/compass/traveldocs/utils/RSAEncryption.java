package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts card data with the payment backend's RSA public key.
 */
public class RSAEncryption {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * publicKey is the Base64 text of an X.509 public key, as it stands between the PEM markers
     * (line breaks allowed). Returns the ciphertext of plainText as Base64 text bytes, so callers
     * can turn the result into a String as it is.
     */
    public byte[] encrypt(byte[] publicKey, String plainText) throws GeneralSecurityException {
        byte[] keyBytes;
        try {
            keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Public key is not Base64", e);
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(cipherText, Base64.NO_WRAP);
    }
}
