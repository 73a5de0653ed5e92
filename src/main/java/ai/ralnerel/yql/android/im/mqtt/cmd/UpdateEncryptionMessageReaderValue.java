/*
 * Gson target for the updateMessageReader value, holding the group ID and sequence ID; a missing
 * sequenceId stays 0.
 */
package ai.ralnerel.yql.android.im.mqtt.cmd;

import java.io.Serializable;

public class UpdateEncryptionMessageReaderValue implements Serializable {

  private String groupId;

  private long sequenceId;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public long getSequenceId() {
    return sequenceId;
  }

  public void setSequenceId(long sequenceId) {
    this.sequenceId = sequenceId;
  }
}
