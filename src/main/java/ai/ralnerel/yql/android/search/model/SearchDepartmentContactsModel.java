/*
 * Searches contacts within the department named by the search parameter, capped at its count,
 * through UserStoreHelper.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchDepartmentContactsModel extends AbsSearchModel {

    public SearchDepartmentContactsModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // This overload takes the department id in place of the two nulls that the plain contact
        // search passes.
        return UserStoreHelper.search(searchContent, param.getCount(), param.getDepartmentId(), false);
    }
}
