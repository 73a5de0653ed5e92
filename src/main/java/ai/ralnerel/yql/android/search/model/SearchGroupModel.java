/*
 * Searches groups by text and turns each match into a SearchGroupBean that holds its avatar, name
 * and id, in the order the store returns them.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.search.SearchParam;
import ai.ralnerel.yql.android.search.bean.SearchGroupBean;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupModel extends AbsSearchModel {

    public SearchGroupModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // This lookup ignores the parameter's count, so every match the helper returns is
        // converted.
        List<Group> groupList = GroupStoreHelper.search(searchContent);
        // No matches give null rather than an empty list.
        if(groupList == null || groupList.size() == 0) return null;

        // For example, two matching groups produce a list of two beans.
        List<IDisplayBean> searchData = new ArrayList<>();
        for(Group group : groupList){
            SearchGroupBean groupBean = new SearchGroupBean(group.getGroupAvatar(), group.getGroupName(), group.getGroupId());
            searchData.add(groupBean);
        }

        return searchData;
    }
}
