/*
 * Runs the network calls of the collection tabs synchronously through CollectionService, so it has
 * to be called off the main thread, as the presenter does. The two fetch methods send a page
 * request. When asked to save, they replace the matching types in the local store with the results
 * before returning them. A null return means the HTTP call failed, the body was missing or the
 * server reported failure. An empty list means the call succeeded with no results.
 */
package com.ralnerel.ai.android.collection.fragment;

import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.net.response.Response;

import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.bean.GetCollectionByTypesInput;
import com.ralnerel.ai.android.collection.bean.GetCollectionInput;
import com.ralnerel.ai.android.collection.db.CollectionStoreHelper;
import com.ralnerel.ai.android.collection.service.CollectionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class CollectionModel {

    private CollectionContract.Presenter presenter;

    public CollectionModel(CollectionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Fetches one page covering several types at once. offset is the sequence id to page from and
     * order is the sort direction; both go into the request unchanged. When save is true, the
     * stored rows of every listed type are replaced by this page.
     */
    public List<CollectionBean> getCollectionsByTypes(int[] collectionTypes, long offset, int order, int perPage, boolean save) {
        GetCollectionByTypesInput input = new GetCollectionByTypesInput();
        input.setCollectionTypes(collectionTypes);
        input.setSequenceId(offset);
        input.setSortOrder(order);
        input.setPerPage(perPage);
        Call<Response<Object, List<CollectionBean>>> call = CollectionService.getApi().getCollectionsByTypes(input);
        try {
            retrofit2.Response<Response<Object, List<CollectionBean>>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, List<CollectionBean>> res = response.body();
                if (res != null && res.isSuccess()) {
                    if (save)
                        CollectionStoreHelper.reBulkInsert(collectionTypes, res.getResults());
                    // A successful response whose result list is null becomes an empty list. The
                    // null return is kept for failures only.
                    if (res.getResults() == null)
                        return new ArrayList<>();
                    else
                        return res.getResults();
                }
            }
        } catch (IOException e) {
            // A network IOException is printed, and the call falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Single-type counterpart of getCollectionsByTypes, with the same null and empty-list rules.
     */
    public List<CollectionBean> getCollections(int collectionType, long offset, int order, int perPage, boolean save) {
        GetCollectionInput input = new GetCollectionInput();
        input.setCollectionType(collectionType);
        input.setSequenceId(offset);
        input.setSortOrder(order);
        input.setPerPage(perPage);
        Call<Response<Object, List<CollectionBean>>> call = CollectionService.getApi().getCollections(input);
        try {
            retrofit2.Response<Response<Object, List<CollectionBean>>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, List<CollectionBean>> res = response.body();
                if (res != null && res.isSuccess()) {
                    if (save)
                        CollectionStoreHelper.reBulkInsert(collectionType, res.getResults());
                    if (res.getResults() == null)
                        return new ArrayList<>();
                    else
                        return res.getResults();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes one entry on the server. The result is only the HTTP success status; the body's own
     * success flag is not consulted, and the local store is left as it is.
     */
    public boolean removeCollection(String favoriteId) {
        Call<Response<Object, Object>> call = CollectionService.getApi().delete(favoriteId);
        try {
            return call.execute().isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a group entry by collection id. On HTTP success with a body object, it posts a
     * "collection_group_delete" event carrying that object. The post happens on the calling worker
     * thread.
     */
    public boolean removeGroupCollection(String collectionId) {
        Call<Response<Object, Object>> call = CollectionService.getApi().deleteGroup(collectionId);
        try {
            retrofit2.Response<Response<Object, Object>> response = call.execute();
            boolean result = response.isSuccessful();
            if (result && response.body() != null && response.body().getObj() != null) {
                CollectionEvent event = new CollectionEvent("collection_group_delete");
                event.setObject(response.body().getObj());
                EventBus.getDefault().post(event);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
