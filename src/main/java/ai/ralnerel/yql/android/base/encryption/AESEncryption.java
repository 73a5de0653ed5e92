/*
 * Keeps one AES key set in a lazily created singleton and uses it to encrypt and decrypt Base64
 * text. On construction it loads the last row from EncryptionStoreHelper and RSA-decrypts that
 * row's key and vector. When no key is loaded, or a ciphertext names an unknown key id, it fetches
 * keys from the server, stores them all and makes the last one current. encrypt and decrypt copy
 * the current fields under the instance lock, so each call sees one consistent key set even while
 * initDataFromBean replaces it.
 */
package ai.ralnerel.yql.android.base.encryption;

import ai.ralnerel.yql.android.base.encryption.network.AesService;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetWorkManager;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Response;

/**
 * AES加解密工具
 */
public class AESEncryption {

    /**
     * Id of the current key; it is returned with every ciphertext so decrypt can later find the
     * same key again.
     */
    private String keyId;
    /**
     * Raw RSA-decrypted bytes, not the Base64 strings held in EncryptionBean.
     */
    private byte[] aesKey;
    private byte[] vector;
    /**
     * These three are joined as "arithmetic/model/padding" to name the Cipher transformation.
     */
    private String arithmetic;
    private String model;
    private String padding;

    /**
     * Reused request body for the key request; it is also the lock that allows only one key
     * request at a time.
     */
    private Map<String, String> aesGetBody;

    /**
     * Alphabet for getRandomString; its 66 characters give indexes 0 to 65.
     */
    private static final String RANDOM_STR_MODEL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.?-=";

    /**
     * Holder class, so the instance and its database read in init happen on the first getInstance
     * call, once.
     */
    private static class EncryptionHolder {
        private static AESEncryption holder = new AESEncryption();
    }

    public static AESEncryption getInstance() {
        return EncryptionHolder.holder;
    }

    private AESEncryption() {
        init();
    }

    /**
     * Returns null when no key exists locally and the server fetch fails; the fetch is a blocking
     * network call on the caller's thread.
     */
    public EncryptionResult encrypt(String content) {
        if (TextUtils.isEmpty(keyId)) {
            updateAesKey();
        }
        if (TextUtils.isEmpty(keyId)) {
            return null;
        }
        // Reading all six fields under the same lock as initDataFromBean stops a key from one bean
        // being paired with another bean's vector.
        synchronized (this) {
            return encryptAES(keyId, aesKey, vector, arithmetic, model, padding, content);
        }
    }

    public String decrypt(String keyId, String content) {
        byte[] aesKey;
        byte[] vector;
        String arithmetic;
        String model;
        String padding;
        boolean isCurrentKey;
        // Snapshot of the current key so that the slow lookup below runs without holding the lock.
        synchronized (this) {
            isCurrentKey = TextUtils.equals(this.keyId, keyId);
            aesKey = this.aesKey;
            vector = this.vector;

            arithmetic = this.arithmetic;
            model = this.model;
            padding = this.padding;
        }
        if (!isCurrentKey) {
            // The server is asked only if the id is not stored; the lookup is then repeated
            // because updateAesKey stores every bean it receives.
            if (EncryptionStoreHelper.getEncryption(keyId) == null) {
                updateAesKey();
            }
            EncryptionBean encryption = EncryptionStoreHelper.getEncryption(keyId);
            if (encryption == null) {
                return null;
            }
            // An older key is decrypted for this call only; the current key fields stay unchanged.
            vector = decryptWithRSA(encryption.getVector());
            aesKey = decryptWithRSA(encryption.getKey());

            arithmetic = encryption.getArithmetic();
            model = encryption.getModel();
            padding = encryption.getPadding();
        }
        return decryptAES(aesKey, vector, arithmetic, model, padding, content);
    }

    /**
     * 使用key和vector加密
     *
     * @param keyId       秘钥ID
     * @param key         AES秘钥
     * @param vector      AES向量
     * @param arithmetic  算法
     * @param model       模式
     * @param padding     填充方式
     * @param content     原始体
     * @return 密文
     */
    private EncryptionResult encryptAES(String keyId, byte[] key, byte[] vector,
                                        String arithmetic, String model, String padding, String content) {
        // Any failure, such as a bad key length or an unknown transformation, is logged and gives
        // null; NO_WRAP keeps the Base64 result on one line.
        try {
            byte[] data = content.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(vector);
            Cipher cipher = Cipher.getInstance(String.format("%s/%s/%s", arithmetic, model, padding));
            //使用加密模式初始化 密钥
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            //按单部分操作加密或解密数据，或者结束一个多部分操作
            byte[] result = cipher.doFinal(data);
            return new EncryptionResult(keyId, Base64.encodeToString(result, Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e("encryptAES", e.getMessage());
        }
        return null;
    }

    /**
     * 使用vector解密
     *
     * @param key          AES秘钥
     * @param vector       AES向量
     * @param arithmetic   算法
     * @param model        模式
     * @param padding      填充方式
     * @param encryptValue 密文
     * @return 元数据
     */
    private String decryptAES(byte[] key, byte[] vector,
                              String arithmetic, String model, String padding, String encryptValue) {
        // Input must be Base64; DEFAULT decoding also accepts line breaks, so output from
        // encryptAES decodes. Failures give null.
        try {
            byte[] data = Base64.decode(encryptValue.getBytes(), Base64.DEFAULT);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(vector);
            Cipher cipher = Cipher.getInstance(String.format("%s/%s/%s", arithmetic, model, padding));
            //使用解密模式初始化 密钥
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            //按单部分操作加密或解密数据，或者结束一个多部分操作
            byte[] result = cipher.doFinal(data);
            return new String(result);
        } catch (Exception e) {
            LogUtil.e("decryptAES", e.getMessage());
        }
        return null;
    }

    /**
     * If the table is empty the key fields stay null, so the first encrypt call triggers a fetch.
     */
    private void init() {
        aesGetBody = new HashMap<>();
        reInit(null);
    }

    public void reInit() {
        reInit(null);
    }

    private void reInit(@Nullable EncryptionBean encryptionBean) {
        if (encryptionBean == null) {
            List<EncryptionBean> encryptionStoreList = EncryptionStoreHelper.getAllEncryptionBeans();
            if (encryptionStoreList != null && encryptionStoreList.size() > 0) {
                // The last row in the order the query returns is taken as current, matching the
                // last bean chosen in updateAesKey.
                encryptionBean = encryptionStoreList.get(encryptionStoreList.size() - 1);
            }
        }
        if (encryptionBean != null) {
            initDataFromBean(encryptionBean);
        }
    }

    /**
     * Synchronized so that encrypt and decrypt never copy a half-replaced key set.
     */
    public synchronized void initDataFromBean(EncryptionBean encryptionBean) {
        keyId = encryptionBean.getId();
        vector = decryptWithRSA(encryptionBean.getVector());
        aesKey = decryptWithRSA(encryptionBean.getKey());
        arithmetic = encryptionBean.getArithmetic();
        model = encryptionBean.getModel();
        padding = encryptionBean.getPadding();
    }

    /**
     * 使用RSA解密服务器返回的二进制数据
     *
     * @param encryptValue 服务器返回的内容
     * @return 二进制
     */
    private byte[] decryptWithRSA(String encryptValue) {
        // Stored key and vector are Base64 of RSA ciphertext, so they are decoded before RSA
        // decryption.
        byte[] encryptByte = Base64.decode(encryptValue, Base64.DEFAULT);
        return RSAEncryption.getInstance().decrypt(encryptByte);
    }

    /**
     * Synchronous; every failure (HTTP error, empty body, failed result, null list, IOException)
     * returns quietly and leaves the current key unchanged.
     */
    public void updateAesKey() {

        try {
            Response<ai.ralnerel.yql.android.base.net.response.Response<Object, List<EncryptionBean>>> aesResponse;
            // The shared map is cleared and refilled, so the lock keeps two callers from mixing
            // their plaintext and signature; holding it through execute makes requests run one at
            // a time.
            synchronized (aesGetBody) {
                aesGetBody.clear();
                String randomStr = getRandomString(16);
                aesGetBody.put("plaintext", randomStr);
                // A fresh 16-character random string is sent together with its RSA signature.
                aesGetBody.put("signature", RSAEncryption.getInstance().sign(randomStr.getBytes()));
                aesResponse = NetWorkManager
                        .getInstance()
                        .getRetrofit()
                        .create(AesService.class)
                        .getAes(aesGetBody)
                        .execute();
            }
            if (!aesResponse.isSuccessful()) {
                return;
            }
            ai.ralnerel.yql.android.base.net.response.Response<Object, List<EncryptionBean>> response = aesResponse.body();
            if (response == null) {
                return;
            }
            if (!response.isSuccess()) {
                return;
            }
            List<EncryptionBean> encryptionBeans = response.getResults();
            if (encryptionBeans == null) {
                return;
            }
            int size = encryptionBeans.size();
            for (int i = 0; i < size; i++) {
                EncryptionBean element = encryptionBeans.get(i);
                EncryptionStoreHelper.insertOrUpdate(element);
                // Every bean is stored, but only the last becomes current; with three beans, index
                // 2 is passed to reInit.
                if (i == size - 1) {
                    reInit(element);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateAesKeyAsync() {
        // Runs the fetch on a new thread; the caller gets no result, and errors are only logged.
        new Thread(this::updateAesKey).start();
    }


    /**
     * 返回一个指定长度的随机字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    private static String getRandomString(int length) {

        //随机数
        Random random = new Random();
        //字符缓冲区
        StringBuilder str = new StringBuilder();
        //循环 随机取字符放入字符缓冲区
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(RANDOM_STR_MODEL.length());
            str.append(RANDOM_STR_MODEL.charAt(number));
        }

        return str.toString();
    }
}
