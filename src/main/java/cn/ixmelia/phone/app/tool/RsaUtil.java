/*
 * Builds an RSA public key from hex modulus and exponent strings and encrypts bytes with it in
 * chunks. buildPublicKey produces the key that encryptRsa takes. encryptRsa cuts the plaintext
 * into blocks of the cipher's block size, encrypts each with its own doFinal, and writes the
 * results back to back in slots of outputSize bytes.
 */
package cn.ixmelia.phone.app.tool;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Rsa加密
 */
public class RsaUtil {

      /**
       * 数据加密
       */
      public static byte[] encryptRsa(PublicKey publicKey, byte[] plainBytes) throws Exception {

            // Any failure is rethrown as a plain Exception carrying only the message, so the
            // original exception type and stack trace are not kept.
            try {
                  // 对数据加密
                  Cipher cipher = Cipher.getInstance("RSA");
                  cipher.init(Cipher.ENCRYPT_MODE, publicKey);

                  int blockSize = cipher.getBlockSize();
                  int outputSize = cipher.getOutputSize(plainBytes.length);
                  // Example: 100 plaintext bytes with a block size of 53 leave 47 bytes over, so
                  // blocksSize is 2 and raw holds 2 × outputSize bytes.
                  int leavedSize = plainBytes.length % blockSize;

                  int blocksSize = leavedSize != 0 ?
                    plainBytes.length / blockSize + 1: plainBytes.length / blockSize;

                  byte[] raw = new byte[outputSize * blocksSize];
                  int i = 0;
                  // 按块分段加密
                  while (plainBytes.length - i * blockSize > 0) {
                        if (plainBytes.length - i * blockSize > blockSize) {
                              cipher.doFinal(plainBytes, i * blockSize, blockSize, raw, i * outputSize);
                        } else {
                              cipher.doFinal(plainBytes, i * blockSize, plainBytes.length - i * blockSize, raw, i * outputSize);
                        }
                        i++;
                  }

                  return raw;
            } catch (Exception e) {
                  throw new Exception(e.getMessage());
            }
      }

      /**
       * 由16进制modulus和exponent生成公钥
       */
      public static PublicKey buildPublicKey(String modulus, String publicExponent) throws Exception{
            // Parsed as base 16; any non-hex character throws NumberFormatException.
            BigInteger m = new BigInteger(modulus, 16); // 16进制modulus
            BigInteger e = new BigInteger(publicExponent, 16); // 16进制exponent
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
      }
}
