/*
 * Maps a search parameter's numeric type to the model that serves it, building a new model on each
 * call.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.search.SearchParam;

public class SearchModelManager {

    public AbsSearchModel getSearchModel(SearchParam param){
        if(param == null) return null;

        // Types 0 to 7 each pick a single-source model, and type 100 picks the combined one. Any
        // other type returns null, as does a null parameter, so callers must check the result
        // before use.
        switch (param.getSearchType()){
            case 0:
                return new SearchMessageModel(param);
            case 1:
                return new SearchContactsModel(param);
            case 2:
                return new SearchGroupMessageModel(param);
            case 3:
                return new SearchGroupContactsModel(param);
            case 4:
                return new SearchDepartmentContactsModel(param);
            case 5:
                return new SearchDepartmentModel(param);
            case 6:
                return new SearchNotDelContactsModel(param);
            case 7:
                return new SearchGroupModel(param);
            case 100:
                return new SearchMultiModel(param);
            default:
                return null;
        }
    }
}
