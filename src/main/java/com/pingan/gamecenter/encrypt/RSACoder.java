package com.pingan.gamecenter.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of passwords and phone numbers for the login server.
 */
public class RSACoder {
    /** The login server's public key (X.509, Base64). */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCh+Npl8WqN1PchwSQYYGJoSdU44vlrLVWsW419Y5bmQiIIi1awoNzzmkd7LIunL9CEyjXx3Zs1+AuxXj6MYmUx+H1v8BxIBJZwDJEtE7nCBuYmeyHGUq6tJlJCw/4YHh/In6faGXUA/2fnI14Eh54OPC3Uaao1iDWbNZtWdJdFjwIDAQAB";
    public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /** Encrypts data with the Base64 public key and returns the Base64 cipher text. */
    public static String encrypt(String key, String data, String algorithm) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
