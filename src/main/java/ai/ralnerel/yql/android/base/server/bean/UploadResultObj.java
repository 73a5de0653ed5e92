package ai.ralnerel.yql.android.base.server.bean;

/**
 * What the file server answers for one upload, in the obj of the Response envelope. url names the
 * stored file; images also get a middle and a thumbnail copy.
 */
public class UploadResultObj {
    private String url;
    private String middleImage;
    private String thumbnailImage;
    private String fileName;
    private String ext;
    private long fileSize;
    private int imgWidth;
    private int imgHeight;
    private String ver;

    public String getUrl() {
        return url;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExt() {
        return ext;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getVer() {
        return ver;
    }
}
