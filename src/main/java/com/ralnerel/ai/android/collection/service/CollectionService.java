/*
 * Wraps the collection REST endpoints in blocking methods that build a request bean, run the
 * Retrofit call synchronously and reduce the reply to a code, a flag, a list or a Response. Each
 * call runs execute on the calling thread, so callers need a background thread, as
 * TextDetailActivity uses for delete. The four per-type collect methods fill a
 * CollectionContentBean from the message content and pass through collect, which turns any HTTP
 * failure, empty body or IOException into a Response with code -1. The delete methods remove
 * matching entries from CollectionStoreHelper only after the server reports success.
 */
package com.ralnerel.ai.android.collection.service;

import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.net.response.Response;

import com.ralnerel.ai.android.collection.api.CollectionApiService;
import com.ralnerel.ai.android.collection.bean.BatchDeleteInput;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.bean.CollectionContentBean;
import com.ralnerel.ai.android.collection.bean.CollectionMessagesInput;
import com.ralnerel.ai.android.collection.bean.SearchBean;
import com.ralnerel.ai.android.collection.bean.SearchCollectionBean;
import com.ralnerel.ai.android.collection.db.CollectionStoreHelper;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class CollectionService {
    /**
     * Static, so the instance getter and setter below read and write one value shared across the
     * process.
     */
    public static String applicationId;

    private CollectionService() {

    }

    /**
     * Holder idiom: the JVM creates the single instance when CollectionServiceHolder is first
     * loaded on the first call here. Class initialisation guarantees that creation happens once,
     * even with concurrent callers.
     */
    public static CollectionService getInstance() {
        return CollectionServiceHolder.service;
    }

    private static class CollectionServiceHolder {
        private static CollectionService service = new CollectionService();
    }

    /**
     * Builds a new CollectionApiService proxy from the shared NetWorkManager Retrofit instance on
     * every call.
     */
    public static CollectionApiService getApi() {
        return NetWorkManager.getInstance().getRetrofit().create(CollectionApiService.class);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        CollectionService.applicationId = applicationId;
    }

    /**
     * Stores only the message text plus sender, timestamp and timeline id under type code 101. It
     * returns the code from collect, which is -1 when the request failed locally or over HTTP.
     */
    public int collectionText(String fromUserName, long fromTimestamp, TextMsgContent textMsgContent, String collectionId, String timelineId) {
        CollectionBean bean = new CollectionBean(101);
        CollectionContentBean contentBean = new CollectionContentBean();
        contentBean.setFromTimestamp(fromTimestamp);
        contentBean.setFromUserName(fromUserName);
        contentBean.setText(textMsgContent.getText());
        contentBean.setTimelineId(timelineId);
        bean.setContent(contentBean);
        bean.setCollectionId(collectionId);
        return collect(bean).getCode();
    }

    public int collectionImage(String fromUserName, long fromTimestamp, ImageMsgContent imageMsgContent, String collectionId, String timelineId) {
        // Type code 102. Besides the sender data, this copies the image's file fields, its middle
        // and thumbnail images, and its width and height.
        CollectionBean bean = new CollectionBean(102);
        CollectionContentBean contentBean = new CollectionContentBean();
        contentBean.setFromTimestamp(fromTimestamp);
        contentBean.setFromUserName(fromUserName);
        contentBean.setExt(imageMsgContent.getExt());
        contentBean.setFileName(imageMsgContent.getFileName());
        contentBean.setUrl(imageMsgContent.getUrl());
        contentBean.setMiddleImage(imageMsgContent.getMiddleImage());
        contentBean.setThumbnailImage(imageMsgContent.getThumbnailImage());
        contentBean.setImgWidth(imageMsgContent.getImgWidth());
        contentBean.setImgHeight(imageMsgContent.getImgHeight());
        contentBean.setFileSize(imageMsgContent.getFileSize());
        contentBean.setTimelineId(timelineId);
        bean.setContent(contentBean);
        bean.setCollectionId(collectionId);
        return collect(bean).getCode();
    }

    public int collectionFile(String fromUserName, long fromTimestamp, FileMsgContent fileMsgContent, String collectionId, String timelineId) {
        // Type code 103, with file name, url, size and extension; no image dimensions are set.
        CollectionBean bean = new CollectionBean(103);
        CollectionContentBean contentBean = new CollectionContentBean();
        contentBean.setFromTimestamp(fromTimestamp);
        contentBean.setFromUserName(fromUserName);
        contentBean.setFileName(fileMsgContent.getFileName());
        contentBean.setUrl(fileMsgContent.getUrl());
        contentBean.setFileSize(fileMsgContent.getFileSize());
        contentBean.setExt(fileMsgContent.getExt());
        contentBean.setTimelineId(timelineId);
        bean.setContent(contentBean);
        bean.setCollectionId(collectionId);
        return collect(bean).getCode();
    }

    public int collectionVoice(String fromUserName, long fromTimestamp, VoiceMsgContent voiceMsgContent, String collectionId, String timelineId) {
        // Type code 105: the same fields as the file path plus the length taken from the voice
        // content.
        CollectionBean bean = new CollectionBean(105);
        CollectionContentBean contentBean = new CollectionContentBean();
        contentBean.setFromTimestamp(fromTimestamp);
        contentBean.setFromUserName(fromUserName);
        contentBean.setFileName(voiceMsgContent.getFileName());
        contentBean.setUrl(voiceMsgContent.getUrl());
        contentBean.setFileSize(voiceMsgContent.getFileSize());
        contentBean.setExt(voiceMsgContent.getExt());
        contentBean.setLength(voiceMsgContent.getLength());
        contentBean.setTimelineId(timelineId);
        bean.setContent(contentBean);
        bean.setCollectionId(collectionId);
        return collect(bean).getCode();
    }

    /**
     * Asks the server to collect messages by their ids instead of sending their content. Failure
     * handling mirrors collect, giving -1 when the HTTP status is unsuccessful, the body is null
     * or the call throws.
     */
    public int collectByMsgIds(String[] msgIds) {
        CollectionMessagesInput request = new CollectionMessagesInput();
        request.setMsgIds(msgIds);
        Call<Response<Object, Object>> call = getApi().collectByMsgIds(request);
        Response<Object, Object> response = null;
        try {
            retrofit2.Response<Response<Object, Object>> httpResponse = call.execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null) {
            response = new Response<>();
            response.setCode(-1);
        }
        return response.getCode();
    }


    /**
     * Returns the full Response instead of only the code, under type code 104 and with no sender
     * or timestamp fields.
     */
    public Response<Object, Object> collectionGroup(String id, String name, String bizId) {
        CollectionBean bean = new CollectionBean(104);
        CollectionContentBean contentBean = new CollectionContentBean();
        contentBean.setGroupName(id);
        contentBean.setGroupAvatar(name);
        bean.setContent(contentBean);
        bean.setCollectionId(bizId);
        return collect(bean);
    }

    /**
     * Never returns null: a non-2xx status, a null body or an IOException all leave response null,
     * which is then replaced by a fresh Response whose code is -1.
     */
    private Response<Object, Object> collect(CollectionBean bean) {
        Call<Response<Object, Object>> call = getApi().collect(bean);
        Response<Object, Object> response = null;
        try {
            retrofit2.Response<Response<Object, Object>> httpResponse = call.execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null) {
            response = new Response<>();
            response.setCode(-1);
        }
        return response;
    }

    /**
     * Returns true only when the HTTP call succeeds and the body reports isSuccess. Only then is
     * the local copy removed from CollectionStoreHelper, so a failed delete leaves the local store
     * unchanged.
     */
    public boolean delete(String id) {
        Call<Response<Object, Object>> call = getApi().delete(id);
        try {
            retrofit2.Response<Response<Object, Object>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, Object> resource = response.body();
                if (resource != null && resource.isSuccess()) {
                    CollectionStoreHelper.delete(id);
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike delete, this hands the caller the raw body. It returns null on an unsuccessful HTTP
     * status, an empty body or an IOException. When the server refuses, it returns a non-null but
     * unsuccessful Response and the local entry is kept.
     */
    public Response<Object, Object> deleteGroup(String bizId) {
        Call<Response<Object, Object>> call = getApi().deleteGroup(bizId);
        Response<Object, Object> resource = null;
        try {
            retrofit2.Response<Response<Object, Object>> response = call.execute();
            if (response.isSuccessful()) {
                resource = response.body();
                if (resource != null && resource.isSuccess()) {
                    CollectionStoreHelper.delete(bizId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * Searches one collection type starting from sequence id 0 with sort order 1. It returns the
     * server's result list, or null on any failure, so callers must tell null apart from an empty
     * list.
     */
    public List<CollectionBean> search(String keyword, int collectionType, int pageSize) {
        SearchCollectionBean searchCollectionBean = new SearchCollectionBean();
        searchCollectionBean.setKeyword(keyword);
        searchCollectionBean.setCollectionType(collectionType);
        searchCollectionBean.setPerPage(pageSize);
        searchCollectionBean.setSequenceId(0L);
        searchCollectionBean.setSortOrder(1);

        Call<Response<Object, List<CollectionBean>>> call = getApi().search(searchCollectionBean);
        try {
            retrofit2.Response<Response<Object, List<CollectionBean>>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, List<CollectionBean>> resource = response.body();
                if (resource != null && resource.isSuccess()) {
                    return resource.getResults();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the single-type search, but sends an array of types in a SearchBean to the searchs
     * endpoint.
     */
    public List<CollectionBean> search(String keyword, int[] collectionTypes, int pageSize) {
        SearchBean searchCollectionBean = new SearchBean();
        searchCollectionBean.setKeyword(keyword);
        searchCollectionBean.setCollectionTypes(collectionTypes);
        searchCollectionBean.setPerPage(pageSize);
        searchCollectionBean.setSequenceId(0L);
        searchCollectionBean.setSortOrder(1);


        Call<Response<Object, List<CollectionBean>>> call = getApi().searchs(searchCollectionBean);
        try {
            retrofit2.Response<Response<Object, List<CollectionBean>>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, List<CollectionBean>> resource = response.body();
                if (resource != null && resource.isSuccess()) {
                    return resource.getResults();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean batchDelete(List<String> favoriteIds) {
        // A null or empty list returns false without making any request.
        if (favoriteIds == null || favoriteIds.size() == 0) {
            return false;
        }
        BatchDeleteInput request = new BatchDeleteInput();
        request.setFavoriteIds(favoriteIds);

        Call<Response<Object, Object>> call = getApi().batchDelete(request);
        try {
            retrofit2.Response<Response<Object, Object>> response = call.execute();
            if (response.isSuccessful()) {
                Response<Object, Object> resource = response.body();
                if (resource != null && resource.isSuccess()) {
                    // Local entries are removed one by one only after the server confirms the
                    // whole batch; a rejected batch removes none.
                    for(String id:favoriteIds){
                        CollectionStoreHelper.delete(id);
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
