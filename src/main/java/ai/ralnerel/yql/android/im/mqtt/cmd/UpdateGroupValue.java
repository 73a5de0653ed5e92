package ai.ralnerel.yql.android.im.mqtt.cmd;

import java.io.Serializable;

/**
 * Value of the update commands, also the obj of the group, user and department update replies.
 */
public class UpdateGroupValue implements Serializable {

    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }
}
