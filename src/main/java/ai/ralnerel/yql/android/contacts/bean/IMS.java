/*
 * Parcelable holder for two strings, value and type, which are written to a Parcel and read back
 * in that same order.
 */
package ai.ralnerel.yql.android.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IMS implements Parcelable {

    private String value;
    private String type;

    public IMS() {
    }

    /**
     * Reads must follow writeToParcel's order, value then type. Changing the order on only one
     * side would swap the two fields.
     */
    protected IMS(Parcel in) {
        value = in.readString();
        type = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an IMS from a Parcel, or to make an array of the given size.
     */
    public static final Creator<IMS> CREATOR = new Creator<IMS>() {
        @Override
        public IMS createFromParcel(Parcel in) {
            return new IMS(in);
        }

        @Override
        public IMS[] newArray(int size) {
            return new IMS[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(type);
    }
}
