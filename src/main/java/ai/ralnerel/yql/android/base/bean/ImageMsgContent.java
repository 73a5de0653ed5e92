package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

/**
 * Image message content (type 102): the file fields plus the server names of the middle and
 * thumbnail images and the size in pixels.
 */
public class ImageMsgContent extends FileMsgContent implements Serializable {
    private String middleImage;
    private String thumbnailImage;
    private int imgWidth;
    private int imgHeight;

    public String getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
