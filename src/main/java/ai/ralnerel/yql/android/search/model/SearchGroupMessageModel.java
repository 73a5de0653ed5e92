/*
 * Searches chat messages within the group given by the search parameter, up to its count, through
 * MessageStoreHelper.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import android.text.TextUtils;

import java.util.List;

public class SearchGroupMessageModel extends AbsSearchModel {

    public SearchGroupMessageModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        if(!TextUtils.isEmpty(param.getGroupId())) param.getGroupId();
        // Passes the group id and false, where SearchMessageModel passes null and true; the second
        // argument is null in both.
        return MessageStoreHelper.search(searchContent, null, param.getCount(), param.getGroupId(), false);
    }
}
