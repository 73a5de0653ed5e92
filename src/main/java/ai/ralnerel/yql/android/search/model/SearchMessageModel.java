/*
 * Searches chat messages across all conversations, up to the parameter's count, through
 * MessageStoreHelper.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchMessageModel extends AbsSearchModel {

    public SearchMessageModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // Passes null for the group id and true, unlike the group-scoped message search.
        return MessageStoreHelper.search(searchContent, null, param.getCount(), null, true);
    }
}
