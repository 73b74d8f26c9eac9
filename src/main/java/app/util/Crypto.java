/*
 * AES in CFB mode with a random IV. encrypt prepends the IV to the ciphertext and Base64-encodes
 * the whole in URL-safe form, and decrypt splits that same layout back apart. Below API 21 both
 * sides add and strip PKCS#5-style padding by hand with padData and unpadData, the two branches
 * mirroring each other. Failures are printed and surface as a null result.
 */
package app.util;

import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * AES/CFB解密，输入为Base64编码的 [IV向量+密文]
     */

    public static String decrypt(String src, String key) {
        try {
            byte[] bytes = Base64.decode(src.getBytes(), Base64.URL_SAFE);
            // The raw key bytes become the AES key, so the key string must encode to 16, 24 or 32
            // bytes, or init throws and null is returned.
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
            //AES加密模式，CFB反馈加密(Cipher Feedback Mode) ,填充方式 PKCS5Padding
            Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
            //获取向量的字节组
            int blockSize = cipher.getBlockSize();
            // The first block-size bytes, 16 for AES, are the IV written by encrypt.
            byte[] iv = Arrays.copyOf(bytes, blockSize);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // Everything after the IV is ciphertext; input shorter than one block makes
            // copyOfRange throw, giving null.
            byte[] bytesData = Arrays.copyOfRange(bytes, blockSize, bytes.length);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            bytesData = cipher.doFinal(bytesData);
            // Mirrors encrypt: only pre-Lollipop builds padded by hand, so only they strip it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bytesData = unpadData(bytesData);
            }
            return new String(bytesData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES/CFB加密，输出为Base64编码的 [IV向量+密文]
     */

    public static String encrypt(String src, String key) {
        String result = null;
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
            int blockSize = cipher.getBlockSize();

            //低于5.0用这种方式
            byte[] bytesData = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                    padData(src.getBytes(), cipher.getBlockSize()) : src.getBytes();
            // A fresh SecureRandom IV on each call, so encrypting the same text twice gives
            // different output.
            byte[] iv = new byte[blockSize];
            Random random = new SecureRandom();
            random.nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            byte[] encryData = cipher.doFinal(bytesData);
            //IV向量在前，密文在后
            byte[] bytes = new byte[encryData.length + blockSize];
            // Layout is [16-byte IV][ciphertext], the form decrypt expects.
            System.arraycopy(iv, 0, bytes, 0, blockSize);
            System.arraycopy(encryData, 0, bytes, blockSize, encryData.length);
            bytes = Base64.encode(bytes, Base64.URL_SAFE);
            result = new String(bytes);
            // Base64 wraps long output with line breaks unless told not to; they are removed so
            // the result is one line.
            result = result.replace("\r", "").replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] padData(byte[] data, int blockSize) {
        // Always adds 1 to blockSize bytes, each equal to the count: 5 bytes with block 16 get 11
        // bytes of value 11, while 16 bytes get a full extra block of 16s.
        int pading = blockSize - (data.length % blockSize);
        byte[] paddedData = new byte[data.length + pading];
        System.arraycopy(data, 0, paddedData, 0, data.length);
        for (int i = 0; i < pading; i++) {
            paddedData[data.length + i] = (byte) pading;
        }
        return paddedData;
    }

    public static byte[] unpadData(byte[] data) {
        // The last byte says how many bytes to drop; a trailing 11 trims 11 bytes.
        byte pading = data[data.length - 1];
        byte[] unpadData = new byte[data.length - pading];
        System.arraycopy(data, 0, unpadData, 0, unpadData.length);
        return unpadData;
    }
}
