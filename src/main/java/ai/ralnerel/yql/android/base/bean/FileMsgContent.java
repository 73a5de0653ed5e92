/*
 * Carries the fields of a file message as a MsgContent subtype, with plain getters and setters and
 * no checks. ImageMsgContent extends it, so every image message also carries these file fields.
 */
package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

/**
 * File message content (type 103): the file's url on the server, extension, name, size in
 * bytes and the encryption version.
 */
public class FileMsgContent extends MsgContent implements Serializable {
    private String url;
    private String ext;
    private String fileName;
    /**
     * A long, so sizes above 2,147,483,647 bytes still fit. A size that was never set reads 0.
     */
    private long fileSize;
    private String ver;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
