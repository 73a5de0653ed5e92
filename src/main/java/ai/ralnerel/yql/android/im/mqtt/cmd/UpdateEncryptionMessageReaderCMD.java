/*
 * Handles updateMessageReader by parsing the command's value into a group ID and sequence ID and
 * posting them as a reader-update event and as an MQTTEvent.
 */
package ai.ralnerel.yql.android.im.mqtt.cmd;

import ai.ralnerel.yql.android.base.event.MQTTEvent;
import ai.ralnerel.yql.android.im.event.UpdateEncryptionMessageReaderEvent;
import ai.ralnerel.yql.android.im.mqtt.MQTTMsgBean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class UpdateEncryptionMessageReaderCMD extends AbstractCMD {
    @Override
    public void execute(MQTTMsgBean msg) {
        if (msg == null || msg.getValue() == null) {
            return;
        }
        // Parsed from the value's string form as JSON; missing fields leave groupId null and
        // sequenceId 0.
        UpdateEncryptionMessageReaderValue updateEncryptionMessageReaderValue = new Gson().fromJson(msg.getValue().toString(),
                UpdateEncryptionMessageReaderValue.class);
        if (updateEncryptionMessageReaderValue == null) {
            return;
        }
        // Posts the specific reader event first, then the generic MQTTEvent with the same two
        // fields.
        EventBus.getDefault().post(new UpdateEncryptionMessageReaderEvent(updateEncryptionMessageReaderValue.getGroupId(),
                updateEncryptionMessageReaderValue.getSequenceId()));
        EventBus.getDefault().post(new MQTTEvent("updateMessageReader", updateEncryptionMessageReaderValue.getGroupId(),
                updateEncryptionMessageReaderValue.getSequenceId()));
    }

    @Override
    public @NonNull
    String getCMD() {
        return "updateMessageReader";
    }
}
