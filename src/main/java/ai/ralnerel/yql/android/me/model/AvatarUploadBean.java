package ai.ralnerel.yql.android.me.model;

/**
 * The server's answer to an avatar upload: the original image and its middle-sized copy.
 */
public class AvatarUploadBean {
    private String url;
    private String middleImage;

    public String getUrl() {
        return url;
    }

    public String getMiddleImage() {
        return middleImage;
    }
}
