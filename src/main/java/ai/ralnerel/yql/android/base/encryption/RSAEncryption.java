package ai.ralnerel.yql.android.base.encryption;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The app's RSA key pair (2048 bit), shipped in assets/rsa: private_key (PKCS#8) and public_key
 * (X.509 SubjectPublicKeyInfo), both Base64. The server knows the public key: it wraps the AES keys
 * with it (RSA/ECB/PKCS1Padding) and checks the signatures (SHA256withRSA) made here.
 */
public class RSAEncryption {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA256withRSA";
    private static RSAEncryption instance;

    private final Context context;
    private KeyPair keyPair;

    private RSAEncryption(Context context) {
        this.context = context;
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
     * Loads the pair from the app's assets once.
     */
    private synchronized KeyPair keys() {
        try {
            if (keyPair == null) {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(read("rsa/private_key")));
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(read("rsa/public_key")));
                keyPair = new KeyPair(publicKey, privateKey);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return keyPair;
    }

    private byte[] read(String asset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(asset)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return Base64.decode(out.toByteArray(), Base64.DEFAULT);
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
