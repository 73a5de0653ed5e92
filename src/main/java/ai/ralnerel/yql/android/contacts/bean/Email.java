/*
 * E-mail entry of a user, parceled as three strings and a primary flag in one fixed order shared
 * by the Parcel constructor and writeToParcel; userId is carried alongside the address.
 */
package ai.ralnerel.yql.android.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's e-mail address.
 */
public class Email implements Parcelable {
    private String type;
    private String value;
    private String userId;
    /**
     * False when built with the no-argument constructor.
     */
    private boolean primary;

    public Email() {
    }

    /**
     * Reads mirror writeToParcel exactly; the flag byte is true for any nonzero value, and
     * writeToParcel writes only 1 or 0.
     */
    protected Email(Parcel in) {
        type = in.readString();
        value = in.readString();
        userId = in.readString();
        primary = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(userId);
        dest.writeByte((byte) (primary ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by User's Parcel constructor to rebuild its email list.
     */
    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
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

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
