package ai.ralnerel.yql.android.contacts.department.bean;

import ai.ralnerel.yql.android.base.ISearch;

import android.content.Intent;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a contacts, department or search list. getType is the search type of the row (0
 * message, 1 user, 5 department, 7 group); getItemType picks the row layout.
 */
public interface IDisplayBean extends ISearch, MultiItemEntity {

    String getId();

    String getAvatar();

    Intent getExtra();
}
