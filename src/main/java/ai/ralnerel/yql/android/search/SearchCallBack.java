package ai.ralnerel.yql.android.search;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import java.util.List;

/**
 * Receives one search's rows on the main thread; null for an empty keyword.
 */
public interface SearchCallBack {
    void searchResult(List<IDisplayBean> result);
}
