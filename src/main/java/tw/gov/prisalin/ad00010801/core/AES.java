/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as single-line Base64 text. The one-argument encrypt and decrypt use a key and IV held in static
 * fields that setValue replaces, so setValue has to run before them. The three-argument encrypt
 * takes key and IV per call instead. Every method returns an empty string when any step throws.
 */
package tw.gov.prisalin.ad00010801.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private static String beltarelIV  = "";
    private static String beltarelKey = "";

    public static String decrypt(String str) {
        String result = "";

        try {
            // The UTF-8 bytes of the IV must be exactly 16 long and those of the key 16, 24 or 32,
            // or init throws and the result stays empty.
            IvParameterSpec iv = new IvParameterSpec(beltarelIV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(beltarelKey.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // The input is Base64-decoded before decryption, so it must be the Base64 of
            // ciphertext made with the same key and IV.
            byte[] original = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));

            result = new String(original, "UTF-8");

        } catch (Exception ex) {}

        return result;
    }

    public static String encrypt(String str) {
        String result = "";

        try {
            IvParameterSpec iv = new IvParameterSpec(beltarelIV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(beltarelKey.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(str.getBytes());

            // Base64.DEFAULT breaks output every 76 characters; removing the newlines keeps the
            // result on one line.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");

        } catch (Exception ex) {}

        return result;
    }

    /**
     * Both values are shared by every later call to the one-argument encrypt and decrypt.
     */
    public static void setValue(String key, String iv) {
        beltarelKey = key;
        beltarelIV  = iv;
    }

    public static String encrypt(String str, String key, String iv) {
        String result = "";

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(str.getBytes());

            result = Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n", "");

        } catch (Exception ex) {}

        return result;
    }

}
