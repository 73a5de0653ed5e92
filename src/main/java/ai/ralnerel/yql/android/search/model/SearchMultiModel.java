/*
 * Runs several searches in one pass and joins their results in the order of the parameter's type
 * list.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchMultiModel extends AbsSearchModel {

    public SearchMultiModel(SearchParam param) {
        super(param);
    }

    @Override
    public List<IDisplayBean> searchOperation(String searchContent) {
        // A null or empty type list returns null.
        int[] multiType = param.getMultiType();
        if(multiType == null || multiType.length == 0) return null;

        List<IDisplayBean> dataList = new ArrayList<>();
        SearchModelManager modelManager = new SearchModelManager();
        AbsSearchModel absSearchModel;
        for(int i = 0;i < multiType.length;i++) {
            // Type 100 would build another SearchMultiModel over the same list, which would
            // recurse without end.
            if(multiType[i]==100){
                continue; //防止死循环
            }
            // Each type gets a parameter derived through buildNewOne and a new model, queried with
            // searchSync on the current thread. For example, types {0, 1} give messages followed
            // by contacts.
            absSearchModel = modelManager.getSearchModel(SearchParam.builder().buildNewOne(param, multiType[i]));
            List<IDisplayBean> data = absSearchModel.searchSync(searchContent);
            // Sub-searches that return null add nothing.
            if (data != null) {
                dataList.addAll(data);
            }
        }

        return dataList;
    }
}
