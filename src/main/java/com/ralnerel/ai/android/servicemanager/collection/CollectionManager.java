/*
 * Contract for saving chat messages of four content kinds, deleting saved items, managing groups,
 * and supplying the UI fragment along with its back handling. YQLServiceManager.install calls init
 * right after creating the implementation.
 */
package com.ralnerel.ai.android.servicemanager.collection;

import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.ui.BaseFragment;

public interface CollectionManager {
    void init(String applicationId);

    /**
     * Each collection method takes the sender, the message time, typed content, the room and a
     * remark, and returns an int result from the implementation.
     */
    int collectionText(String userId, long timeStamp, TextMsgContent textMsgContent,
                              String roomId, String remark);

    int collectionImage(String userId, long timeStamp, ImageMsgContent imageMsgContent,
                               String roomId, String remark);

    int collectionFile(String userId, long timeStamp, FileMsgContent fileMsgContent,
                              String roomId, String remark);

    int collectionVoice(String userId, long timeStamp, VoiceMsgContent voiceMsgContent,
                               String roomId, String remark);

    int collectionByMsgIds(String[] ids);

    boolean delete(String id);

    /**
     * 创建一个收藏组
     */
    Response<Object, Object> collectionGroup(String name, String description, String groupId);

    /**
     * 删除收藏组
     */
    Response<Object, Object> deleteGroup(String id);

    /**
     * 获取fragment
     */
    BaseFragment getFragment();

    /**
     * Returns the fragment's onBack result.
     */
    boolean onBackPress();
}
