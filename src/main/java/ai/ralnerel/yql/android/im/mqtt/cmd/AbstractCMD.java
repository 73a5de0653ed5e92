/*
 * Base for handlers of one server command: getCMD names the command, execute handles its message.
 */
package ai.ralnerel.yql.android.im.mqtt.cmd;

import ai.ralnerel.yql.android.im.mqtt.MQTTMsgBean;

import androidx.annotation.NonNull;

public abstract class AbstractCMD {

    public abstract void execute(MQTTMsgBean msg);

    @NonNull
    public abstract String getCMD();

    public boolean isCanExecute() {
        return true;
    }

}
