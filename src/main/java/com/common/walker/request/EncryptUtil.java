/*
 * Reversibly scrambles strings. encrypt Base64-encodes the UTF-8 input, then moves each Base64
 * character forward in the CHARS alphabet by a random offset of 0 to 3 plus the code of one
 * character of the MD5 hex of KEY joined with the offset's marker character, and appends that
 * marker. decrypt reads the marker back to recover the offset and digest, undoes the shifts and
 * Base64-decodes the result. Both sides need the same CHARS and KEY, and CHARS must hold every
 * character the Base64 output contains.
 */
package com.common.walker.request;

import com.common.walker.request.encoder.BASE64Decoder;
import com.common.walker.request.encoder.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

public class EncryptUtil {

    static final String CHARS = "st=lDEFABCNOPyzghi_jQRST-UwxkVWXYZabcdef+IJK6/7nopqr89LMmGH012345uv";
    static final String KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Round trip that prints a ciphertext and then its decryption, which should match the input.
     */
    public static void main(String[] args) throws IOException {
        System.out.println(encrypt("aaaa"));
        System.out.println(decrypt(encrypt("aaaa")));
    }

    // 加密
    public static String encrypt(String val) throws UnsupportedEncodingException {
        String result = "";
        // 求 0~3 随机数，根据下标获取 CHARS 的字符，获取到 aChar
        Random random = new Random();
        // The offset picks the marker and is added to every shift, so the same input usually
        // encrypts differently.
        int aIndex = random.nextInt(4);
        char aChar = CHARS.charAt(aIndex);
        // 连接 KEY 和 aChar，求 md5
        String keynew = getMD5((KEY + aChar).getBytes());
        // 求 val 的base64
        BASE64Encoder base64Encoder = new BASE64Encoder();
        String encode = base64Encoder.encode(val.getBytes("UTF-8"));
        // 循环求变换
        int m = 0;
        for (int i = 0; i < encode.length(); i++) {
            // m cycles through the 32 digest characters, repeating them for longer inputs.
            if (m == keynew.length())
                m = 0;

            int a = CHARS.indexOf(encode.charAt(i));
            a = a + aIndex;

            a += ord(keynew.charAt(m));
            // For example, index 10, offset 2 and digest character 'a' (97) give 109 % 67 = 42.
            a = a %CHARS.length();  //0-66

            result += CHARS.charAt(a);
            m++;
        }
        result += aChar;
        return result;
    }
    // 解密
    public static String decrypt(String val) throws IOException {
        String result = "";
        // 求 val 的最后一个字符在字符串 CHARS 中出现的下标位置
        int aChar = val.charAt(val.length() - 1);
        int aIndex = CHARS.indexOf(aChar);
        // 求 KEY 和上面字符的 md5，加密方法相同
        String keynew = getMD5((KEY + (char) aChar).getBytes());
        val = val.substring(0, val.length() - 1);
        // 对 val 减去上述下标位置，做一次循环变换
        int m = 0;
        for (int i = 0; i < val.length(); i++) {
            if (m == keynew.length()) {
                m = 0;
            }
            int a = CHARS.indexOf(val.charAt(i));
            a = a - aIndex;

            a -= ord(keynew.charAt(m));
            // Shifts never exceed 3 + 102, so at most two additions of 67 restore a valid index.
            while (a < 0) {
                a += CHARS.length();
            }
            result += CHARS.charAt(a);
            m++;
        }
        // 再做一次 base64 解码，即解密完成
        BASE64Decoder base64Decoder = new BASE64Decoder();
        byte[] dd = base64Decoder.decodeBuffer(result);
        return new String(dd, "UTF-8");
    }

    // ord函数，转换字符的ASCII码值
    public static int ord(String value) {
        if (value.length() > 0) {
            byte[] ccc = value.getBytes(StandardCharsets.UTF_8);
            return (ccc[0] & 0xFF);
        }
        return 0;
    }

    /**
     * ASCII characters map to their own code; other characters fall back to their first UTF-8
     * byte.
     */
    public static int ord(char aa) {
        if (aa >= 128) {
            String a = Character.toString(aa);
            return ord(a);
        } else {
            return (int) aa;
        }
    }

    // 获取 source 的md5
    public static String getMD5(byte[] source) {
        String s = null;
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
