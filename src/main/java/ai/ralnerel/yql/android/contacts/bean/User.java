/*
 * Contact model used for lists, sorting and parceling. getName picks the first non-empty of
 * remark, display, nick and user name; getFirstChar and compareTo sort contacts by an uppercase
 * pinyin index letter with '#' last, then by the pinyin key, which falls back to the shown name
 * when pinyin is missing. equals and hashCode use only id, so two objects with the same id count
 * as one in sets and list lookups. Parceling writes twenty-one scalar fields and then four typed
 * lists, and the Parcel constructor reads them back in the same order. loadAvatar draws a rounded
 * avatar from a local file if present, else from a url.
 */
package ai.ralnerel.yql.android.contacts.bean;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.glide.GlideApp;
import ai.ralnerel.yql.android.base.utils.ImageUtils;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.List;

/**
 * A contact (and the logged-in user). The avatar comes as an original (avatarOUrl) and a
 * thumbnail (avatarTUrl) url; del 1 marks a deleted user.
 */
public class User implements Parcelable, Comparable<User> {
    private String id;
    private String departmentId;
    private String userName;
    private String displayName;
    private String nickName;
    private String profileUrl;
    private String userType;
    private String userTitle;
    private String userPreferredLanguage;
    private String userLocale;
    private String userTimezone;
    /**
     * Pinyin of displayName; the sort key when no remark name is set.
     */
    private String displayNamePy;
    private String remarkName;
    /**
     * Pinyin of remarkName; chosen as the sort key whenever remarkName is non-empty, even when
     * this value is empty, in which case getName() is used instead.
     */
    private String remarkNamePy;
    private String avatarOUrl;
    private String avatarTUrl;
    private boolean active;
    private String workDescription;
    private String statusDescription;
    private String managerId;
    private int del;
    /**
     * Lists may be null when unset; writeTypedList accepts null and createTypedArrayList returns
     * null for it, so a null list survives a round trip.
     */
    private List<Email> emails;
    private List<Address> addresses;
    private List<IMS> ims;
    private List<Phone> phoneNumbers;

    public User() {
    }

    /**
     * Order must match writeToParcel field for field; one misplaced read shifts every later value,
     * the typed lists included.
     */
    protected User(Parcel in) {
        id = in.readString();
        departmentId = in.readString();
        userName = in.readString();
        displayName = in.readString();
        nickName = in.readString();
        profileUrl = in.readString();
        userType = in.readString();
        userTitle = in.readString();
        userPreferredLanguage = in.readString();
        userLocale = in.readString();
        userTimezone = in.readString();
        displayNamePy = in.readString();
        remarkName = in.readString();
        remarkNamePy = in.readString();
        avatarOUrl = in.readString();
        avatarTUrl = in.readString();
        active = in.readByte() != 0;
        workDescription = in.readString();
        statusDescription = in.readString();
        managerId = in.readString();
        del = in.readInt();
        // The typed lists come last, in the order emails, addresses, ims, phoneNumbers, each
        // rebuilt with its element class's CREATOR.
        emails = in.createTypedArrayList(Email.CREATOR);
        addresses = in.createTypedArrayList(Address.CREATOR);
        ims = in.createTypedArrayList(IMS.CREATOR);
        phoneNumbers = in.createTypedArrayList(Phone.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(departmentId);
        dest.writeString(userName);
        dest.writeString(displayName);
        dest.writeString(nickName);
        dest.writeString(profileUrl);
        dest.writeString(userType);
        dest.writeString(userTitle);
        dest.writeString(userPreferredLanguage);
        dest.writeString(userLocale);
        dest.writeString(userTimezone);
        dest.writeString(displayNamePy);
        dest.writeString(remarkName);
        dest.writeString(remarkNamePy);
        dest.writeString(avatarOUrl);
        dest.writeString(avatarTUrl);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(workDescription);
        dest.writeString(statusDescription);
        dest.writeString(managerId);
        dest.writeInt(del);
        dest.writeTypedList(emails);
        dest.writeTypedList(addresses);
        dest.writeTypedList(ims);
        dest.writeTypedList(phoneNumbers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getUserPreferredLanguage() {
        return userPreferredLanguage;
    }

    public void setUserPreferredLanguage(String userPreferredLanguage) {
        this.userPreferredLanguage = userPreferredLanguage;
    }

    public String getUserLocale() {
        return userLocale;
    }

    public void setUserLocale(String userLocale) {
        this.userLocale = userLocale;
    }

    public String getUserTimezone() {
        return userTimezone;
    }

    public void setUserTimezone(String userTimezone) {
        this.userTimezone = userTimezone;
    }

    public String getDisplayNamePy() {
        return displayNamePy;
    }

    public void setDisplayNamePy(String displayNamePy) {
        this.displayNamePy = displayNamePy;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRemarkNamePy() {
        return remarkNamePy;
    }

    public void setRemarkNamePy(String remarkNamePy) {
        this.remarkNamePy = remarkNamePy;
    }

    public String getAvatarOUrl() {
        return avatarOUrl;
    }

    public void setAvatarOUrl(String avatarOUrl) {
        this.avatarOUrl = avatarOUrl;
    }

    public String getAvatarTUrl() {
        return avatarTUrl;
    }

    public void setAvatarTUrl(String avatarTUrl) {
        this.avatarTUrl = avatarTUrl;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<IMS> getIms() {
        return ims;
    }

    public void setIms(List<IMS> ims) {
        this.ims = ims;
    }

    public List<Phone> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<Phone> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * The name to show: the remark name, else the display name, the nickname or the user name.
     */
    public String getName() {
        // Example: remarkName "", displayName "D", nickName "N" gives "D"; with displayName also
        // empty it gives "N"; with all three empty it returns userName, which may itself be null.
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    /**
     * The index letter, A to Z from the name's pinyin, else '#'.
     */
    public char getFirstChar() {
        // Example: a key "bei" yields 'B'; a key starting with a digit or a non-Latin character
        // yields '#', as does an empty or null key.
        String py = getSortKey();
        char c = TextUtils.isEmpty(py) ? '#' : Character.toUpperCase(py.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    private String getSortKey() {
        // With a non-empty remark name its pinyin is used even when that pinyin is empty; only
        // then does the next line fall back, to getName(), not to displayNamePy.
        String py = !TextUtils.isEmpty(remarkName) ? remarkNamePy : displayNamePy;
        return TextUtils.isEmpty(py) ? getName() : py;
    }

    /**
     * By index letter ('#' last), then by pinyin.
     */
    @Override
    public int compareTo(User other) {
        char a = getFirstChar();
        char b = other.getFirstChar();
        if (a != b) {
            // '#' sorts after every letter, otherwise letters compare alphabetically, e.g. 'B'
            // against 'D' gives -2.
            return a == '#' ? 1 : (b == '#' ? -1 : a - b);
        }
        // getSortKey returns null only when every name field is empty; such keys count as "" and
        // sort first within the '#' group.
        String keyA = getSortKey() == null ? "" : getSortKey();
        String keyB = other.getSortKey() == null ? "" : other.getSortKey();
        // Case is ignored, so "bei" and "Bei" tie here.
        return keyA.compareToIgnoreCase(keyB);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is id alone; two users with null ids are equal, since TextUtils.equals treats
        // two nulls as equal.
        return obj instanceof User && TextUtils.equals(id, ((User) obj).getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and every null-id user hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        // With no local file this always loads from the url.
        loadAvatar(context, url, imageView, null);
    }

    /**
     * Shows the avatar: the local file when it exists (a photo just uploaded), else the url.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, File local) {
        // A file that was deleted or never written falls through to the url branch.
        if (local != null && local.exists()) {
            // The local file gets the same default placeholder, a center crop and 4 dp corners
            // converted to pixels by ScreenUtils.dip2px.
            GlideApp.with(context).load(local).placeholder(R.mipmap.default_person_icon)
                    .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(context, 4))).into(imageView);
        } else {
            ImageUtils.loadImageWithRoundedCorners(context, url, R.mipmap.default_person_icon, R.mipmap.default_person_icon, imageView);
        }
    }
}
