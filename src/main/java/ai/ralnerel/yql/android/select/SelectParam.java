/*
 * Carries the options for one launch of the selection screen across an Intent as a Parcelable: the
 * operation type, group or department id, preset user ids, and the single-choice and forward
 * flags. writeToParcel and the Parcel constructor must handle the fields in the same order, or
 * values land in the wrong fields.
 */
package ai.ralnerel.yql.android.select;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectParam implements Parcelable {

    private String groupId;

    private String departmentId;

    private int type;

    private boolean isSingleChoose;
    private List<String> userIds;
    private boolean isForward;

    /**
     * Fields other than type keep Java defaults: null ids and list, and both flags false.
     */
    public SelectParam(int type) {
        this.type = type;
    }

    public SelectParam(int type, boolean isSingleChoose) {
        this.type = type;
        this.isSingleChoose = isSingleChoose;
    }

    protected SelectParam(Parcel in) {
        groupId = in.readString();
        departmentId = in.readString();
        type = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        isSingleChoose = in.readByte() != 0;
        // A null list written by writeStringList comes back as null here, not as an empty list.
        userIds = in.createStringArrayList();
        isForward = in.readByte() != 0;
    }

    public static final Creator<SelectParam> CREATOR = new Creator<SelectParam>() {
        @Override
        public SelectParam createFromParcel(Parcel in) {
            return new SelectParam(in);
        }

        @Override
        public SelectParam[] newArray(int size) {
            return new SelectParam[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public boolean isSingleChoose() {
        return isSingleChoose;
    }

    public void setSingleChoose(boolean singleChoose) {
        isSingleChoose = singleChoose;
    }

    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupId);
        parcel.writeString(departmentId);
        parcel.writeInt(type);
        parcel.writeByte((byte) (isSingleChoose ? 1 : 0));
        parcel.writeStringList(userIds);
        parcel.writeByte((byte) (isForward ? 1 : 0));
    }
}
