/*
 * Adapter that forwards every data call to the CollectionService singleton, so saved items, groups
 * and the application id live there rather than here. The only state kept here is one lazily
 * created CollectionFragment, shared by getFragment and onBackPress.
 */
package com.ralnerel.ai.android.servicemanager.collection;

import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.ui.BaseFragment;

import com.ralnerel.ai.android.collection.fragment.home.CollectionFragment;
import com.ralnerel.ai.android.collection.service.CollectionService;

public class CollectionManagerImpl implements CollectionManager {

    /**
     * Created on the first getFragment call and reused afterwards; it stays null until then.
     */
    private CollectionFragment collectionFragment;

    @Override
    public void init(String applicationId) {
        // Sets the id on the shared service, so it applies to every CollectionManagerImpl
        // instance.
        CollectionService.getInstance().setApplicationId(applicationId);
    }

    @Override
    public int collectionText(String userId, long timeStamp, TextMsgContent textMsgContent, String roomId, String remark) {
        return CollectionService.getInstance().collectionText(userId, timeStamp, textMsgContent, roomId, remark);
    }

    @Override
    public int collectionImage(String userId, long timeStamp, ImageMsgContent imageMsgContent, String roomId, String remark) {
        return CollectionService.getInstance().collectionImage(userId, timeStamp, imageMsgContent, roomId, remark);
    }

    @Override
    public int collectionFile(String userId, long timeStamp, FileMsgContent fileMsgContent, String roomId, String remark) {
        return CollectionService.getInstance().collectionFile(userId, timeStamp, fileMsgContent, roomId, remark);
    }

    @Override
    public int collectionVoice(String userId, long timeStamp, VoiceMsgContent voiceMsgContent, String roomId, String remark) {
        return CollectionService.getInstance().collectionVoice(userId, timeStamp, voiceMsgContent, roomId, remark);
    }

    @Override
    public int collectionByMsgIds(String[] ids) {
        // Maps to collectByMsgIds, whose name differs from this method's.
        return CollectionService.getInstance().collectByMsgIds(ids);
    }

    @Override
    public Response<Object, Object> collectionGroup(String name, String description, String groupId) {
        return CollectionService.getInstance().collectionGroup(name, description, groupId);
    }

    @Override
    public boolean delete(String id) {
        // delete and deleteGroup pass the id unchanged; the boolean and Response return types come
        // straight from the service.
        return CollectionService.getInstance().delete(id);
    }

    @Override
    public Response<Object, Object> deleteGroup(String id) {
        return CollectionService.getInstance().deleteGroup(id);
    }

    @Override
    public BaseFragment getFragment() {
        // Lazy creation keeps one fragment per manager, so repeated calls return the same instance
        // along with its state.
        if(collectionFragment==null) {
            collectionFragment = new CollectionFragment();
        }
        return collectionFragment;
    }

    @Override
    public boolean onBackPress() {
        // Precondition: getFragment has already been called, since this dereferences the field
        // that getFragment sets.
        return collectionFragment.onBack();
    }
}
