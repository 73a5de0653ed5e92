/*
 * Searches contacts, up to the parameter's count, through the six-argument UserStoreHelper
 * overload.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchNotDelContactsModel extends AbsSearchModel {

    public SearchNotDelContactsModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // Differs from SearchContactsModel's call by passing false instead of true and adding a
        // second false after it.
        return UserStoreHelper.search(searchContent, param.getCount(), null, null, false, false);
    }
}
