/*
 * Department record passed between screens as a Parcelable: six strings followed by two ints,
 * written and read back in the same order. del and showOrder travel as plain ints and the getters
 * and setters do no checking; nothing here filters deleted departments or sorts by showOrder, so
 * callers must use those values themselves.
 */
package ai.ralnerel.yql.android.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the company; parentId is empty for a root department, del 1 marks a deleted one.
 */
public class Department implements Parcelable {
    private String id;
    private String displayName;
    private String description;
    private String departmentType;
    /**
     * Parcel keeps null strings as null, so an unset parentId comes back null rather than empty.
     */
    private String parentId;
    private String parentName;
    private int del;
    private int showOrder;

    public Department() {
    }

    /**
     * Strings come first, then del, then showOrder; swapping the two int reads would silently
     * exchange their values.
     */
    protected Department(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        description = in.readString();
        departmentType = in.readString();
        parentId = in.readString();
        parentName = in.readString();
        del = in.readInt();
        showOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(departmentType);
        dest.writeString(parentId);
        dest.writeString(parentName);
        dest.writeInt(del);
        dest.writeInt(showOrder);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written.
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDepartmentType() {
        return departmentType;
    }

    public void setDepartmentType(String departmentType) {
        this.departmentType = departmentType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }
}
