/*
 * Manages a database password that is kept in a file in encrypted form. generatePassword makes a
 * random UUID password, encrypts it with the RSAEncryption instance and writes the ciphertext over
 * the file. getPassword reads the file back and decrypts content that looks like Base64. Any other
 * content is taken as a plain password, which it encrypts and rewrites in place so that later
 * reads decrypt it. Both return the plain password, and getPassword returns an empty string when
 * the file is missing, oversized or unreadable.
 */
package ai.ralnerel.yql.android.base.store.db;

import ai.ralnerel.yql.android.base.encryption.RSAEncryption;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

public class DBEncryptUtils {

    public static String generatePassword(String path) {
        return generatePassword(null,path);
    }

    /**
     * A null or empty password is replaced by a random UUID string. The file is overwritten only
     * if it already exists, so with a missing file the password is returned but not written
     * anywhere.
     */
    private static String generatePassword(String password,String path){

        if(TextUtils.isEmpty(password)){
            password = UUID.randomUUID().toString();
        }

        String encrypt;
        try {
            encrypt = RSAEncryption.getInstance().encrypt(password);
        } catch (Exception e) {
            throw e;
        }


        File file = new File(path);
        if (file.exists()) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(encrypt.getBytes());
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return password;
    }

    public static String getPassword(String path) {
        File file = new File(path);
        String str = "";
        if (file.exists()) {
            // Files over 10 KB (1024 * 10 = 10240 bytes) are deleted and yield "". This also
            // bounds the buffer that is sized from available() below.
            if(file.length() > 1024 * 10){
                file.delete();
                return str;
            }

            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                int length = fileInputStream.available();
                byte[] bytes = new byte[length];
                fileInputStream.read(bytes);
                fileInputStream.close();
                String password = new String(bytes);
                if(isBase64Encoded(password)){
                    str = RSAEncryption.getInstance().decrypt(password);
                }else {
                    // Content that fails the Base64 shape check is treated as a plain password: it
                    // is encrypted into the same file and returned unchanged.
                    str = generatePassword(password,path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    /**
     * A shape check, not a decode: the input must be non-empty, have a length that is a multiple
     * of four, and use only the Base64 alphabet with at most two trailing '='. For example "abcd"
     * passes, while "abc" fails on length.
     */
    private static boolean isBase64Encoded (String input) {

        if(TextUtils.isEmpty(input)){
            return false;
        }

        if (input.length() % 4 != 0) {
            return false;
        }

        return Pattern.matches("^[a-zA-Z0-9/+]*={0,2}$", input);
    }
}
