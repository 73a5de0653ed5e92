/*
 * Searches contacts limited to the members of one group. It loads the group named by the
 * parameter's group id, then passes that group's user id list to UserStoreHelper.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchGroupContactsModel extends AbsSearchModel {

    public SearchGroupContactsModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        Group group = GroupStoreHelper.getGroup(param.getGroupId());
        // When the group is not stored or has no member list, this returns null. search turns that
        // null into an empty list, while searchSync passes it on.
        return group == null || group.getUserIds() == null ? null
                : UserStoreHelper.search(searchContent, param.getCount(), group.getUserIds(), false);
    }
}
