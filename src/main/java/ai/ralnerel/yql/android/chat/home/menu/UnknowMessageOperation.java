/*
 * Fallback menu for any content type that MenuManager does not map to a specific handler: it
 * offers only delete, and onClick ignores every other label. Deletion is only requested, by
 * posting a DeleteMessageEvent with the ChatBean.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.event.DeleteMessageEvent;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnknowMessageOperation implements MenuOperation{
    @Override
    public void onClick(Context context, ChatBean chatBean, String item) {
        if (TextUtils.equals(item, MenuUtils.DELETE_OPERATION)){
            EventBus.getDefault().post(new DeleteMessageEvent(chatBean));
        }
    }

    @Override
    public List<String> getMenus(Message message) {
        List<String> menus = new ArrayList<>();
        // With a single entry, MenuUtils.showMenu gives this delete item the last-entry flag.
        menus.add(YQLApplication.getContext().getString(R.string.message_menu_delete));
        return menus;
    }
}
