// Stand-in for PictureSelector 2.x LocalMedia: one picked or captured file.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * path is the file path of a camera shot, or the content uri of a picked image; androidQToPath is
 * the readable copy of a picked image; compressPath is set only when compression was asked for.
 */
public class LocalMedia implements Parcelable {
    private final String path;
    private final String androidQToPath;
    private final String compressPath;

    public LocalMedia(String path, String androidQToPath, String compressPath) {
        this.path = path;
        this.androidQToPath = androidQToPath;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(androidQToPath);
        dest.writeString(compressPath);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in.readString(), in.readString(), in.readString());
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
