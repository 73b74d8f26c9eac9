/*
 * Encrypts and decrypts strings with AES in CFB mode. encrypt puts a fresh random IV in front of
 * the ciphertext and encodes the whole buffer as URL-safe Base64, and decrypt reverses this by
 * splitting the IV back off the front. Below Lollipop both directions also run the manual pad and
 * unpad helpers around the cipher, while newer releases pass the bytes straight through. Any
 * exception is printed and turned into an empty string, so callers cannot tell a failure from an
 * empty result.
 */
package d.d.e.bridge;

import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * aes解码
     *
     * @param base64Encode
     * @param key
     * @return
     */
    public static String decrypt(String base64Encode, String key) {
        try {
            byte[] encrypted1 = Base64.decode(base64Encode.getBytes(), Base64.URL_SAFE);
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
            int blockSize = cipher.getBlockSize();

            // The first blockSize bytes (16 for AES) are the IV that encrypt put at the front, and
            // the rest is ciphertext. Example: 48 decoded bytes give a 16-byte IV and 32 bytes of
            // ciphertext.
            byte[] iv = Arrays.copyOf(encrypted1, blockSize);
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            byte[] trimEncrypted1 = Arrays.copyOfRange(encrypted1, blockSize, encrypted1.length);

            cipher.init(Cipher.DECRYPT_MODE, aesKey, ivParameters);

            byte[] bytes;
            byte[] decrypted1 = cipher.doFinal(trimEncrypted1);

            // This branch matches the one in encrypt, so trailing padding is only stripped where
            // pad added it before encryption.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bytes = unpad(decrypted1);
            } else {
                bytes = decrypted1;
            }

            return new String(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * aes编码
     *
     * @param decode
     * @param key
     * @return
     */
    public static String encrypt(String decode, String key) {
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");

            int blockSize = cipher.getBlockSize();

            byte[] bytes;//for填充为blockSize倍数

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bytes = pad(decode.getBytes(), cipher.getBlockSize());
            } else {
                bytes = decode.getBytes();
            }
            // A new random IV on each call means the same text and key encrypt to different output
            // each time. decrypt reads the IV back from the front of the data.
            byte[] iv = new byte[blockSize];
            Random random = new SecureRandom();
            random.nextBytes(iv);
            IvParameterSpec ivParameters1 = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParameters1);

            byte[] encrypted1 = cipher.doFinal(bytes);
            byte[] encrypted2 = new byte[encrypted1.length + blockSize];

            // The output layout is the IV followed by the ciphertext, for example 16 + 32 = 48
            // bytes before Base64.
            System.arraycopy(iv, 0, encrypted2, 0, blockSize);
            System.arraycopy(encrypted1, 0, encrypted2, blockSize, encrypted1.length);

            byte[] encode = Base64.encode(encrypted2, Base64.URL_SAFE);

            // Line breaks from the Base64 encoder are removed so the result fits on one line.
            return new String(encode).replace("\r", "").replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static byte[] pad(byte[] bytes, int length) {
        int size = bytes.length, len;
        // Always adds 1 to length bytes, so input that is already a multiple of length gains a
        // whole extra block. Example: size 20 and length 16 give len 12, and the result is a
        // 32-byte array ending in twelve bytes of value 12.
        len = length - (size % length);
        byte[] filled = new byte[size + len];
        System.arraycopy(bytes, 0, filled, 0, size);
        //we set value of len to each byte of filled from bytes.length to last byte.
        for (int i = 0; i < len; i++) {
            filled[size + i] = (byte) len;
        }
        return filled;
    }

    public static byte[] unpad(byte[] bytes) {
        int lastIndex = bytes.length - 1;
        // Reads the pad count from the last byte and drops that many bytes. This expects a
        // non-empty array whose last byte is between 1 and the array length.
        int size = bytes.length - bytes[lastIndex];
        byte[] filled = new byte[size];
        System.arraycopy(bytes, 0, filled, 0, size);
        return filled;
    }
}
