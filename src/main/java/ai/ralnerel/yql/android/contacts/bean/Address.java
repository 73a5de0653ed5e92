/*
 * Postal address passed between components as a Parcelable. The Parcel constructor reads the seven
 * strings and the primary flag in exactly the order writeToParcel writes them, with the boolean
 * sent as one byte, so adding or reordering a field means changing both methods together. CREATOR
 * is what Parcel readers, such as User's address list reader, use to rebuild instances.
 */
package ai.ralnerel.yql.android.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's postal address.
 */
public class Address implements Parcelable {
    private String type;
    private String streetAddress;
    private String locality;
    private String region;
    private String postalCode;
    private String country;
    private String formatted;
    private boolean primary;

    public Address() {
    }

    /**
     * Read order must mirror writeToParcel; one mismatch shifts every later read and yields wrong
     * values rather than an error.
     */
    protected Address(Parcel in) {
        type = in.readString();
        streetAddress = in.readString();
        locality = in.readString();
        region = in.readString();
        postalCode = in.readString();
        country = in.readString();
        formatted = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        primary = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(streetAddress);
        dest.writeString(locality);
        dest.writeString(region);
        dest.writeString(postalCode);
        dest.writeString(country);
        dest.writeString(formatted);
        dest.writeByte((byte) (primary ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a byte are written, no file descriptors.
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            // Used for Parcel array reads; the slots start as null.
            return new Address[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFormatted() {
        return formatted;
    }

    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
