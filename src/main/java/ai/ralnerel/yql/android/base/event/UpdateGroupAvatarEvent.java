/*
 * Holds an origin URL, a thumbnail URL and a local file path, all set by the constructor without
 * null checks and each replaceable through its own setter.
 */
package ai.ralnerel.yql.android.base.event;

public class UpdateGroupAvatarEvent {
    private String originUrl;
    private String thumbnailUrl;
    private String localFile;

    /**
     * All three parameters are String, so passing them in the wrong order still compiles.
     */
    public UpdateGroupAvatarEvent(String originUrl, String thumbnailUrl, String localFile) {
        this.originUrl = originUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.localFile = localFile;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }
}
