/*
 * Supplies and dispatches the long-press menu for image messages (content type 102). The entries
 * and actions match FileMessageOperation: forward, collection and multi-choice when the status is
 * 0 and there is no secret id, and delete always. onClick compares the tapped label with MenuUtils
 * constants built from the same string resources.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.event.DeleteMessageEvent;
import ai.ralnerel.yql.android.base.event.MultiChooseEvent;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

 public class ImageMessageOperation implements MenuOperation{
    @Override
    public void onClick(Context context, ChatBean chatBean, String item) {
        // TextUtils.equals accepts null, so a null item simply matches no branch and nothing
        // happens.
        if (TextUtils.equals(item, MenuUtils.FORWARD_OPERATION)){
            //转发消息
            ForwardMessageActivity.start(context,chatBean.getMsg());
        }else if (TextUtils.equals(item, MenuUtils.COLLECTION_OPERATION)){
            MenuUtils.collection(context,chatBean);
        }else if (TextUtils.equals(item, MenuUtils.DELETE_OPERATION)){
            EventBus.getDefault().post(new DeleteMessageEvent(chatBean));
        }else if (TextUtils.equals(item,MenuUtils.MULTI_CHOOSE_OPERATION)){
            EventBus.getDefault().post(new MultiChooseEvent(chatBean));
        }
    }

    @Override
    public List<String> getMenus(Message message) {
        List<String> menus = new ArrayList<>();
        // The order here (forward, collection, multi-choice, delete) is the order shown, and
        // MenuUtils.showMenu builds the final entry with the true flag, so delete should stay
        // last.
        if (message.getStatus()==0 && message.getSecretId()==null){
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_forward));
            menus.add(YQLApplication.getContext().getString(R.string.footer_menu_collection));
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_multi_choice));
        }
        menus.add(YQLApplication.getContext().getString(R.string.message_menu_delete));
        return menus;
    }
}
