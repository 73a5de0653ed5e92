/*
 * Supplies and dispatches the long-press menu for voice messages (content type 105). The first
 * entry toggles the stored speaker mode in UserCache and posts SpeakerModeChangeEvent so that
 * listeners can react; its label depends on the current mode. Collection and multi-choice follow
 * for a message with status 0 and no secret id, then delete; there is no forward entry.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.DeleteMessageEvent;
import ai.ralnerel.yql.android.base.event.MultiChooseEvent;
import ai.ralnerel.yql.android.base.event.SpeakerModeChangeEvent;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceMessageOperation implements MenuOperation{
    @Override
    public void onClick(Context context, ChatBean chatBean, String item) {
        // Both speaker labels run the same toggle, so a tap on whichever label was shown flips the
        // mode to its opposite, and the next getMenus call then shows the other label.
        if (TextUtils.equals(item, MenuUtils.SPEAKER_OPERATION)){
            //设置为扬声器
            UserCache.setSpeakerMode(!UserCache.getSpeakerMode());
            EventBus.getDefault().post(new SpeakerModeChangeEvent());
        }else if (TextUtils.equals(item, MenuUtils.LOUD_SPEAKER_OPERATION)) {
            UserCache.setSpeakerMode(!UserCache.getSpeakerMode());
            EventBus.getDefault().post(new SpeakerModeChangeEvent());
        }else if (TextUtils.equals(item, MenuUtils.DELETE_OPERATION)){
            EventBus.getDefault().post(new DeleteMessageEvent(chatBean));
        }else if (TextUtils.equals(item, MenuUtils.COLLECTION_OPERATION)){
            MenuUtils.collection(context,chatBean);
        }else if (TextUtils.equals(item,MenuUtils.MULTI_CHOOSE_OPERATION)){
            EventBus.getDefault().post(new MultiChooseEvent(chatBean));
        }
    }

    @Override
    public List<String> getMenus(Message message) {
        List<String> menus = new ArrayList<>();
        // When speaker mode is on, the loudspeaker label is shown, otherwise the speaker label.
        // Example: with the mode true, a message with status 0 and no secret id gets loudspeaker,
        // collection, multi-choice, delete.
        if (UserCache.getSpeakerMode()) {
            //扬声器模式
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_loudspeaker));
        }else {
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_speaker));
        }
        if (message.getStatus()==0 && message.getSecretId()==null){
            menus.add(YQLApplication.getContext().getString(R.string.footer_menu_collection));
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_multi_choice));
        }
        menus.add(YQLApplication.getContext().getString(R.string.message_menu_delete));
        return menus;
    }
}
