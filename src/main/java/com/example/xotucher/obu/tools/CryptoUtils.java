/*
 * Encrypts and decrypts strings with one RSA public key, given as Base64 X.509 bytes. The input is
 * split into blocks the cipher can take, and the outputs are joined.
 */
package com.example.xotucher.obu.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 请求与返回的RSA加解密（公钥，1024位，PKCS1填充，Base64）
 */
public class CryptoUtils {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // 117 is the 128-byte modulus minus 11 bytes of PKCS#1 padding; for example, 300 UTF-8
        // bytes go in as 117, 117 and 66 and give 3 x 128 = 384 bytes before Base64.
        byte[] out = run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), publicKey, 117);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptByPublicKey(String data, String publicKey) {
        try {
            // Decrypts 128-byte ciphertext blocks; any failure, such as a bad key, bad Base64 or
            // bad padding, becomes an IllegalStateException.
            byte[] out = run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), publicKey, 128);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("解密失败", e);
        }
    }

    private static byte[] run(int mode, byte[] input, String publicKey, int block) throws Exception {
        // The key is decoded and parsed again on every call.
        Key key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal handles one block, and the last block may be shorter, so input lengths that
        // are not a multiple of the block size still work.
        for (int i = 0; i < input.length; i += block) {
            out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
        }
        return out.toByteArray();
    }
}
