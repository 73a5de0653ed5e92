/*
 * Holds one group hit for the search list: the id opens the chat and the name is the main line.
 * There is no second line, no extra, a count of 0 and item type 0.
 */
package ai.ralnerel.yql.android.search.bean;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import android.content.Intent;

/**
 * A group found by name (search type 7).
 */
public class SearchGroupBean implements IDisplayBean {

    private final String avatar;
    private final String name;
    private final String id;

    public SearchGroupBean(String avatar, String name, String id) {
        this.avatar = avatar;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMainContent() {
        return name;
    }

    @Override
    public String getMinorContent() {
        return null;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getType() {
        // 7 is the group search type, so in an only-fetch search SearchAdapter posts this row as a
        // SearchDataEvent instead of opening the chat.
        return 7;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Intent getExtra() {
        return null;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
