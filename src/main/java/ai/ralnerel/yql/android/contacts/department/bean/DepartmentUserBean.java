/*
 * Wraps a User as a list row by copying its fields into a User subclass, so the row keeps User's
 * ordering and first-character logic and adds the display accessors the adapters read.
 */
package ai.ralnerel.yql.android.contacts.department.bean;

import ai.ralnerel.yql.android.contacts.bean.User;

import android.content.Intent;

/**
 * A user row (item type 1). It is a copy of the User, so it sorts, indexes and compares (by id)
 * like one.
 */
public class DepartmentUserBean extends User implements IDisplayBean {

    /**
     * This is a field-by-field copy: later changes to the source user do not reach the bean, and a
     * User field not listed here stays at its default.
     */
    public DepartmentUserBean(User user) {
        setId(user.getId());
        setDepartmentId(user.getDepartmentId());
        setUserName(user.getUserName());
        setDisplayName(user.getDisplayName());
        setNickName(user.getNickName());
        setProfileUrl(user.getProfileUrl());
        setUserType(user.getUserType());
        setUserTitle(user.getUserTitle());
        setUserPreferredLanguage(user.getUserPreferredLanguage());
        setUserLocale(user.getUserLocale());
        setUserTimezone(user.getUserTimezone());
        setDisplayNamePy(user.getDisplayNamePy());
        setRemarkName(user.getRemarkName());
        setRemarkNamePy(user.getRemarkNamePy());
        setAvatarOUrl(user.getAvatarOUrl());
        setAvatarTUrl(user.getAvatarTUrl());
        setActive(user.isActive());
        setWorkDescription(user.getWorkDescription());
        setStatusDescription(user.getStatusDescription());
        setManagerId(user.getManagerId());
        setDel(user.getDel());
        setEmails(user.getEmails());
        setPhoneNumbers(user.getPhoneNumbers());
        setAddresses(user.getAddresses());
        setIms(user.getIms());
    }

    @Override
    public String getMainContent() {
        // This is the name line of contacts_list_item. It comes from User's getName.
        return getName();
    }

    @Override
    public String getMinorContent() {
        return getUserTitle();
    }

    @Override
    public String getAvatar() {
        // The row shows the avatarTUrl image, not the avatarOUrl one.
        return getAvatarTUrl();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getCount() {
        // Users have no sub-count, so 0 is returned and no store query is made.
        return 0;
    }

    @Override
    public Intent getExtra() {
        return null;
    }

    @Override
    public int getItemType() {
        // Item type 1 selects contacts_list_item in DepartmentAdapter.
        return 1;
    }
}
