package ai.ralnerel.yql.android.base.encryption;

import java.io.Serializable;

/**
 * An AES key from the server. key and vector come Base64, wrapped with the device's RSA public key;
 * arithmetic, model and padding name the cipher ("AES", "CBC", "PKCS5Padding").
 */
public class EncryptionBean implements Serializable {
    private String id;
    private String key;
    private String vector;
    private String arithmetic;
    private String model;
    private String padding;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVector() {
        return vector;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }

    public String getArithmetic() {
        return arithmetic;
    }

    public void setArithmetic(String arithmetic) {
        this.arithmetic = arithmetic;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }
}
