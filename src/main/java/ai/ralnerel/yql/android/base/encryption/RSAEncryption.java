package ai.ralnerel.yql.android.base.encryption;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The device's RSA key pair (2048 bit), kept in files/rsa: private_key (PKCS#8) and public_key
 * (X.509 SubjectPublicKeyInfo), both Base64. The server knows the public key: it wraps the AES keys
 * with it (RSA/ECB/PKCS1Padding) and checks the signatures (SHA256withRSA) made here.
 */
public class RSAEncryption {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA256withRSA";
    private static RSAEncryption instance;

    private final File dir;
    private KeyPair keyPair;

    private RSAEncryption(Context context) {
        dir = new File(context.getFilesDir(), "rsa");
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RSAEncryption(context.getApplicationContext());
            instance.keys();
        }
    }

    public static RSAEncryption getInstance() {
        return instance;
    }

    /**
     * Loads the pair, or makes one. The files are written again if they were wiped meanwhile, so
     * the key stays the one the server knows.
     */
    private synchronized KeyPair keys() {
        File privateFile = new File(dir, "private_key");
        File publicFile = new File(dir, "public_key");
        try {
            if (keyPair == null && privateFile.exists() && publicFile.exists()) {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(read(privateFile)));
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(read(publicFile)));
                keyPair = new KeyPair(publicKey, privateKey);
            }
            if (keyPair == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            }
            if (!privateFile.exists() || !publicFile.exists()) {
                dir.mkdirs();
                write(privateFile, keyPair.getPrivate().getEncoded());
                write(publicFile, keyPair.getPublic().getEncoded());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return keyPair;
    }

    private static byte[] read(File file) throws Exception {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return Base64.decode(bytes, Base64.DEFAULT);
    }

    private static void write(File file, byte[] key) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.encode(key, Base64.NO_WRAP));
        }
    }

    /**
     * Encrypts with the device's public key; answers Base64 (no line breaks).
     */
    public String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keys().getPublic());
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PKCS#1 v1.5 form sent to the server (the same as encrypt).
     */
    public String encryptPKCS1(String content) {
        return encrypt(content);
    }

    /**
     * Decrypts Base64 text made by encrypt; null when it cannot.
     */
    public String decrypt(String base64) {
        byte[] data = decrypt(Base64.decode(base64, Base64.DEFAULT));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Decrypts data wrapped with the device's public key; null when it cannot.
     */
    public byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Signs with the device's private key; answers Base64.
     */
    public String sign(byte[] data) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(keys().getPrivate());
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
