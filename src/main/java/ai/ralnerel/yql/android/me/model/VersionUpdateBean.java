package ai.ralnerel.yql.android.me.model;

/**
 * The newest client version (POST /api/v1/client/version/new). forceUpdate other than 0: the old
 * version may no longer be used.
 */
public class VersionUpdateBean {
    private int verCode;
    private String verName;
    private String downloadUrl;
    private String description;
    private int forceUpdate;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
