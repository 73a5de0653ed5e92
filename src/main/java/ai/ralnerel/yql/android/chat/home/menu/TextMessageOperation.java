/*
 * Supplies and dispatches the long-press menu for text messages (content type 101). Copy is always
 * offered first and works locally through the system clipboard. Forward, collection and
 * multi-choice appear only for a message with status 0 and no secret id, and delete is always
 * last. The other actions open ForwardMessageActivity, run MenuUtils.collection, or post an
 * EventBus event for a subscriber to handle.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.event.DeleteMessageEvent;
import ai.ralnerel.yql.android.base.event.MultiChooseEvent;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TextMessageOperation implements MenuOperation{
    @Override
    public void onClick(Context context, ChatBean chatBean, String item) {
        Message message = chatBean.getMsg();
        if (TextUtils.equals(item, MenuUtils.COPY_OPERATION)){
            //复制
            ClipboardManager clipboardManager = (ClipboardManager) YQLApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", message.getDisplayContent());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.showSuccess(YQLApplication.getContext(), R.string.copy_text_msg_success);
        }else if (TextUtils.equals(item, MenuUtils.FORWARD_OPERATION)){
            //转发消息
            ForwardMessageActivity.start(context,message);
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
        // Copy is added before the status check, so a message whose status is not 0, or which has
        // a secret id, can still be copied; such a message shows just copy and delete.
        menus.add(YQLApplication.getContext().getString(R.string.message_menu_copy));
        if (message.getStatus()==0 && message.getSecretId()==null){
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_forward));
            menus.add(YQLApplication.getContext().getString(R.string.footer_menu_collection));
            menus.add(YQLApplication.getContext().getString(R.string.message_menu_multi_choice));
        }
        menus.add(YQLApplication.getContext().getString(R.string.message_menu_delete));
        return menus;
    }
}
