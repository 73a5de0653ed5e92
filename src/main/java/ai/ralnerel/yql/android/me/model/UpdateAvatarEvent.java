package ai.ralnerel.yql.android.me.model;

/**
 * Posted when my avatar changed: its urls, and the local file it was made from.
 */
public class UpdateAvatarEvent {
    private String originUrl;
    private String thumbUrl;
    private String localFile;

    public UpdateAvatarEvent(String originUrl, String thumbUrl, String localFile) {
        this.originUrl = originUrl;
        this.thumbUrl = thumbUrl;
        this.localFile = localFile;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getLocalFile() {
        return localFile;
    }
}
