/*
 * Opens the screens that show or act on a collected item. The text and image detail screens live
 * in this module and receive the whole bean as a serializable extra. The file preview, voice
 * detail, forward and group chat screens are reached by explicit component names inside the
 * package held in CollectionService.applicationId, and they receive chosen fields, with the item
 * content converted to JSON by Gson. Each method builds one intent and starts it at once on the
 * given context, and no state is kept between calls.
 */
package com.ralnerel.ai.android.collection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.fragment.image.ImageDetailActivity;
import com.ralnerel.ai.android.collection.fragment.text.TextDetailActivity;
import com.ralnerel.ai.android.collection.service.CollectionService;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Start {
    /**
     * Extra key under which the detail launchers store the bean; a receiving screen must read the
     * same key.
     */
    public static final String COLLECTION_BEAN = "collection_bean";

    public static void startTextDetail(Context context, CollectionBean bean) {
        Intent intent = new Intent(context, TextDetailActivity.class);
        // The whole bean, content included, goes through Java serialization, so every object it
        // references has to be serializable.
        intent.putExtra(COLLECTION_BEAN, bean);
        context.startActivity(intent);
    }

    public static void startImageDetail(Context context, CollectionBean bean) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(COLLECTION_BEAN, bean);
        context.startActivity(intent);
    }

    public static void startPreviewFile(Context context, CollectionBean bean) {
        // The preview screen gets the content as JSON plus both ids, not the bean itself.
        ComponentName componentName = new ComponentName(CollectionService.applicationId, "ai.ralnerel.yql.android.preview.start.PreviewStartActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("file_msg_content", new Gson().toJson(bean.getContent()));
        intent.putExtra("msg_id", bean.getCollectionId());
        intent.putExtra("favorite_id", bean.getFavoriteId());
        context.startActivity(intent);
    }

    public static void startVoiceDetail(Context context, CollectionBean bean) {
        ComponentName componentName = new ComponentName(CollectionService.applicationId, "ai.ralnerel.yql.android.preview.VoiceDetailActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("msg_content", new Gson().toJson(bean.getContent()));
        intent.putExtra("favorite_id", bean.getFavoriteId());
        // Content is read several times here, so a bean without content fails before any screen
        // opens.
        intent.putExtra("sender_name", bean.getContent().getFromUserName());
        intent.putExtra("sender_time", bean.getTimestamp());
        intent.putExtra("timeline_id", bean.getContent().getTimelineId());
        context.startActivity(intent);
    }

    public static void forwardImages(Context context, List<CollectionBean> list) {
        ComponentName componentName = new ComponentName(CollectionService.applicationId, "ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        Gson gson = new Gson();

        ArrayList<String> contentList = new ArrayList<>();
        // Each item's content becomes its own JSON string; an empty list still opens the forward
        // screen, with an empty list.
        for (CollectionBean collectionBean : list) {
            contentList.add(gson.toJson(collectionBean.getContent()));
        }

        intent.putExtra("key_message_content_list", contentList);
        intent.putExtra("key_message_type", Constant.COLLECTION_IMAGE);
        context.startActivity(intent);
    }

    public static void startForward(Context context, CollectionBean bean) {
        ComponentName componentName = new ComponentName(CollectionService.applicationId, "ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("key_message_content", new Gson().toJson(bean.getContent()));
        // Only the image, file and text types set a message type; for voice, group or any other
        // code the extra is left out and the forward screen sees only the content.
        if (bean.getCollectionType() == Constant.COLLECTION_IMAGE) {
            intent.putExtra("key_message_type", Constant.COLLECTION_IMAGE);
        } else if (bean.getCollectionType() == Constant.COLLECTION_FILE) {
            intent.putExtra("key_message_type", Constant.COLLECTION_FILE);
        } else if (bean.getCollectionType() == Constant.COLLECTION_TEXT) {
            intent.putExtra("key_message_type", Constant.COLLECTION_TEXT);
        }
        context.startActivity(intent);
    }

    public static void startGroup(Context context, CollectionBean bean) {
        ComponentName componentName = new ComponentName(CollectionService.applicationId, "ai.ralnerel.yql.android.chat.home.ChatActivity");
        Intent intent = new Intent();
        intent.putExtra("key_group_id", bean.getCollectionId());
        intent.putExtra("key_group_name", bean.getContent().getGroupName());
        // If the chat screen is already running in the task, the screens above it are closed
        // rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }
}
