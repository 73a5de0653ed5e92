/*
 * Searches departments rather than people under the parameter's department id, returning at most
 * the parameter's count.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.List;

public class SearchDepartmentModel extends AbsSearchModel {

    public SearchDepartmentModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // The helper's list is returned as is; search turns a null into an empty list, but
        // searchSync does not.
        return DepartmentStoreHelper.search(searchContent, param.getCount(), param.getDepartmentId());
    }
}
