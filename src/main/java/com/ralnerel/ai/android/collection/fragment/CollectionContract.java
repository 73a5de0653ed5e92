/*
 * Pairs the presenter and view of one collection tab. The view asks the presenter to load or
 * delete entries. The presenter answers through showData, passing back the direction it was asked
 * for, or through refreshFail when a load returns no list.
 */
package com.ralnerel.ai.android.collection.fragment;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

public interface CollectionContract {

    interface Presenter extends BasePresenter {

        void loadMoreData(long offset, int order);

        void removeCollection(String favoriteId);

        void removeGroupCollection(String collectionId, String favoriteId);

        void initData();
    }

    interface View extends BaseView<Presenter> {

        void showData(List<CollectionBean> data, int order, boolean isInit);

        void refreshFail();
    }
}
