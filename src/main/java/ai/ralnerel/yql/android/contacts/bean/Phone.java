/*
 * Phone entry parceled as three strings, type, value and userId, read back in the order they are
 * written; unlike Email it has no primary flag.
 */
package ai.ralnerel.yql.android.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's phone number; type "work" is a landline.
 */
public class Phone implements Parcelable {
    /**
     * The class note treats "work" as a landline; no value is interpreted here.
     */
    private String type;
    private String value;
    private String userId;

    public Phone() {
    }

    /**
     * Null strings written by writeToParcel come back as null.
     */
    protected Phone(Parcel in) {
        type = in.readString();
        value = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds each element when User reads its phone list from a Parcel.
     */
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
