/*
 * Describes one image or video for the preview gallery library. It holds the URL, the on-screen
 * bounds used for the transition, optional thumbnail and video URLs, and chat details such as the
 * message id, file name, size and the encryption-file fields. It moves between activities as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order and types,
 * or values land in the wrong fields.
 */
package ai.ralnerel.yql.android.preview.imagevideo;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 功能：图片预览/视频预览,自定义图片url参数
 */
public class ImageVideoPreviewBean implements IThumbViewInfo {

    /**
     * Only setUrl turns null into an empty string; the constructors store null as given.
     */
    private String url;
    private Rect bounds;
    private String thumbUrl;
    private String videoUrl;
    private String messageId;
    private String fileName;
    /**
     * PreviewImageActivity hides its save button when this value is non-empty for the starting
     * item.
     */
    private String urlEncryptionFile;
    private String thumbUrlEncryptionFile;
    private long fileSize;

    public ImageVideoPreviewBean(String url) {
        this.url = url;
    }

    public ImageVideoPreviewBean(String url, Rect bounds) {
        this.url = url;
        this.bounds = bounds;
    }

    /**
     * Leaves every reference field null and fileSize at 0, to be filled through the setters.
     */
    public ImageVideoPreviewBean() {

    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrlEncryptionFile() {
        return urlEncryptionFile;
    }

    public void setUrlEncryptionFile(String urlEncryptionFile) {
        this.urlEncryptionFile = urlEncryptionFile;
    }

    public String getThumbUrlEncryptionFile() {
        return thumbUrlEncryptionFile;
    }

    public void setThumbUrlEncryptionFile(String thumbUrlEncryptionFile) {
        this.thumbUrlEncryptionFile = thumbUrlEncryptionFile;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // Rect is itself Parcelable; a null bounds is written as null and read back as null.
        dest.writeParcelable(this.bounds, flags);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.messageId);
        dest.writeString(this.fileName);
        dest.writeString(this.urlEncryptionFile);
        dest.writeString(this.thumbUrlEncryptionFile);
        dest.writeLong(this.fileSize);
    }

    protected ImageVideoPreviewBean(Parcel in) {
        this.url = in.readString();
        // The read order mirrors writeToParcel exactly; a new field must be added at the same
        // position in both.
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        this.thumbUrl = in.readString();
        this.videoUrl = in.readString();
        this.messageId = in.readString();
        this.fileName = in.readString();
        this.urlEncryptionFile = in.readString();
        this.thumbUrlEncryptionFile = in.readString();
        this.fileSize = in.readLong();
    }

    /**
     * Creator required by Parcelable so beans can be rebuilt from intent extras, such as the
     * imagePaths list that PreviewImageActivity reads.
     */
    public static final Parcelable.Creator<ImageVideoPreviewBean> CREATOR = new Parcelable.Creator<ImageVideoPreviewBean>() {
        @Override
        public ImageVideoPreviewBean createFromParcel(Parcel source) {
            return new ImageVideoPreviewBean(source);
        }

        @Override
        public ImageVideoPreviewBean[] newArray(int size) {
            return new ImageVideoPreviewBean[size];
        }
    };
}
