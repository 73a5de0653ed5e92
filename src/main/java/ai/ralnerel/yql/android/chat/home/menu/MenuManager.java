/*
 * Chooses the menu handler for a message from its content type: 101 text, 102 image, 103 file, 105
 * voice, 106 combined. Any other value, 104 included, gets the delete-only handler. A new instance
 * is created on each call.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.android.im.model.Message;

import androidx.annotation.NonNull;

public class MenuManager {
    public static MenuOperation getOperation(@NonNull Message message){
        if (message.getMsgContentType() == 101) {
            return  new TextMessageOperation();
        }else if (message.getMsgContentType() == 103) {
            return  new FileMessageOperation();
        }else if (message.getMsgContentType() == 102) {
            return  new ImageMessageOperation();
        }else if (message.getMsgContentType() == 105){
            return  new VoiceMessageOperation();
        }else  if (message.getMsgContentType() == 106){
            return  new CombineMessageOperation();
        }else {
            return new UnknowMessageOperation();
        }
    }
}
