package com.ralnerel.ai.android.collection.api;

import ai.ralnerel.yql.android.base.net.response.Response;

import com.ralnerel.ai.android.collection.bean.BatchDeleteInput;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.bean.CollectionMessagesInput;
import com.ralnerel.ai.android.collection.bean.GetCollectionByTypesInput;
import com.ralnerel.ai.android.collection.bean.GetCollectionInput;
import com.ralnerel.ai.android.collection.bean.SearchBean;
import com.ralnerel.ai.android.collection.bean.SearchCollectionBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every call carries the header service:collection. Paths start with "/", so Retrofit resolves
 * them against the host root and ignores any path in the base URL. Pairs differ by one letter:
 * favorites and collections/search take several type codes, while favorite and collection/search
 * take one. delete takes a favoriteId, deleteGroup takes a collectionId, and batchDelete is a POST
 * because its ids travel in the body.
 */
@SuppressWarnings("unused")
public interface CollectionApiService {

    /**
     * get collections by types
     *
     * @param input get collections input
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection/favorites")
    Call<Response<Object, List<CollectionBean>>> getCollectionsByTypes(@Body GetCollectionByTypesInput input);

    /**
     * getCollections
     *
     * @param input get collections input
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection/favorite")
    Call<Response<Object, List<CollectionBean>>> getCollections(@Body GetCollectionInput input);

    /**
     * collect
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection")
    Call<Response<Object, Object>> collect(@Body CollectionBean input);

    /**
     * collectByMsgIds
     *
     * @param input ids
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection/message")
    Call<Response<Object, Object>> collectByMsgIds(@Body CollectionMessagesInput input);

    /**
     * delete a collection
     *
     * @param favoriteId favoriteId
     * @return Call
     */
    @Headers("service:collection")
    @DELETE("/api/app/favorite/v1/collection/{favoriteId}")
    Call<Response<Object, Object>> delete(@Path("favoriteId") String favoriteId);

    /**
     * batch delete
     *
     * @param input ids
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection/del")
    Call<Response<Object, Object>> batchDelete(@Body BatchDeleteInput input);

    /**
     * delete a group
     *
     * @param collectionId collectionId
     * @return Call
     */
    @Headers("service:collection")
    @DELETE("/api/app/favorite/v1/collection/group/{collectionId}")
    Call<Response<Object, Object>> deleteGroup(@Path("collectionId") String collectionId);

    /**
     * search collection by types
     *
     * @param input get collections input
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collections/search")
    Call<Response<Object, List<CollectionBean>>> searchs(@Body SearchBean input);

    /**
     * search collection
     *
     * @param input get collections input
     * @return Call
     */
    @Headers("service:collection")
    @POST("/api/app/favorite/v1/collection/search")
    Call<Response<Object, List<CollectionBean>>> search(@Body SearchCollectionBean input);
}
