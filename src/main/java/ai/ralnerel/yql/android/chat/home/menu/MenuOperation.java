/*
 * Per-message-type contract: getMenus gives the labels to show, and onClick receives one of those
 * labels back and acts on it.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;

import java.util.List;

public interface MenuOperation {

    void onClick(Context context, ChatBean chatBean, String item);

    List<String> getMenus(Message message);

}
