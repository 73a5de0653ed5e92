/*
 * Handles the newEncryptionMessage command by posting an MQTTEvent with the message's notice ID on
 * the default EventBus.
 */
package ai.ralnerel.yql.android.im.mqtt.cmd;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.event.MQTTEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.im.mqtt.MQTTMsgBean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

public class NewEncryptionMessageCMD extends AbstractCMD {
    @Override
    public void execute(MQTTMsgBean msg) {
        // Ignored unless addressed to the signed-in user; TextUtils.equals treats two nulls as
        // equal, so null IDs on both sides still pass.
        if (msg == null ||
            !TextUtils.equals(msg.getClientId(), BaseModule.getUserId())) {
            return;
        }
        LogUtil.d("MQTT", "NewEncryptionMessageCMD");
        EventBus.getDefault().post(new MQTTEvent("newEncryptionMessage", null, msg.getNoticeId()));
    }

    @Override
    public @NonNull
    String getCMD() {
        return "newEncryptionMessage";
    }
}
