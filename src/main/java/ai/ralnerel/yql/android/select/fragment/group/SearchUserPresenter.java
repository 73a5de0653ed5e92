/*
 * Chooses a search model from the ids it is built with, forwards each keyword to that model and
 * hands the results to the view. The choice order is: group id if non-empty, else department id,
 * else contacts excluding deleted ones when notIncludeDel is set, else all contacts. Every variant
 * passes 50 and true.
 */
package ai.ralnerel.yql.android.select.fragment.group;

import ai.ralnerel.yql.android.search.SearchContract;
import ai.ralnerel.yql.android.search.SearchParam;
import ai.ralnerel.yql.android.search.model.AbsSearchModel;
import ai.ralnerel.yql.android.search.model.SearchModelManager;

import android.text.TextUtils;

public class SearchUserPresenter implements SearchContract.Presenter {

	private AbsSearchModel model;
	private SearchContract.View view;

	public SearchUserPresenter(SearchContract.View view, String groupId, String departmentId, boolean notIncludeDel) {
		this.view = view;

		SearchParam param;
		if(!TextUtils.isEmpty(groupId)) {
			param = SearchParam.builder().buildSearchGroupMember(groupId, 50, true);
		} else if(!TextUtils.isEmpty(departmentId)) {
			param = SearchParam.builder().buildSearchDepartmentMember(departmentId, 50, true);
		} else if(notIncludeDel) {
			param = SearchParam.builder().buildSearchNotDelContracts(50, true);
		} else {
			param = SearchParam.builder().buildSearchContracts(50, true);
		}
		SearchModelManager modelManager = new SearchModelManager();
		model = modelManager.getSearchModel(param);
	}

	@Override
	public void search(String keyword) {
		// Results arrive through the callback and go straight to the view without filtering.
		model.search(keyword, result -> {
			view.showSearchResults(result);
		});
	}
}
