/*
 * Searches contacts through UserStoreHelper, returning at most the count set in the search
 * parameter.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchContactsModel extends AbsSearchModel {

    public SearchContactsModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // Passes two nulls and true, where the department variant passes a department id and
        // false.
        return UserStoreHelper.search(searchContent, param.getCount(), null, null,true);
    }
}
