/*
 * Handles updateGroup by parsing the command's value into an UpdateGroupValue and posting a group
 * update event, then an MQTTEvent named updateGroup.
 */
package ai.ralnerel.yql.android.im.mqtt.cmd;

import ai.ralnerel.yql.android.base.event.MQTTEvent;
import ai.ralnerel.yql.android.im.event.UpdateGroupEvent;
import ai.ralnerel.yql.android.im.mqtt.MQTTMsgBean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class UpdateGroupCMD extends AbstractCMD {
    @Override
    public void execute(MQTTMsgBean msg) {
        if (msg == null || msg.getValue() == null) {
            return;
        }
        // The value's string form is parsed as JSON; empty input yields null and is dropped below.
        UpdateGroupValue updateGroupValue = new Gson().fromJson(msg.getValue().toString(),
                UpdateGroupValue.class);
        if (updateGroupValue == null) {
            return;
        }
        // The group event takes the command's name, the update time as a string and the notice ID.
        EventBus.getDefault().post(new UpdateGroupEvent(msg.getName(),
                String.valueOf(updateGroupValue.getUpdateTime()),
                msg.getNoticeId()));
        EventBus.getDefault().post(new MQTTEvent("updateGroup",
                String.valueOf(updateGroupValue.getUpdateTime()),
                msg.getNoticeId()));

    }

    @Override
    public @NonNull
    String getCMD() {
        return "updateGroup";
    }
}
