/*
 * Deletes a group's local data: its stored messages go first, then the group record, and the
 * returned flag reflects only the group delete.
 */
package ai.ralnerel.yql.android.group.home.model;

import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.group.home.GroupContract;

public class GroupModel {
    private GroupContract.Presenter mPresenter;

    public GroupModel(GroupContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public boolean removeGroup(String groupId) {
        MessageStoreHelper.removeByGroupId(groupId);
        return GroupStoreHelper.delete(groupId);
    }
}
