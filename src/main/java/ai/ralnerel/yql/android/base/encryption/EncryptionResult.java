package ai.ralnerel.yql.android.base.encryption;

/**
 * AES ciphertext (Base64) and the id of the key that made it.
 */
public class EncryptionResult {
    private final String keyId;
    private final String result;

    public EncryptionResult(String keyId, String result) {
        this.keyId = keyId;
        this.result = result;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getResult() {
        return result;
    }
}
