/*
 * Carries one group in a public field, set by the constructor and reassignable.
 */
package ai.ralnerel.yql.android.base.event;

import ai.ralnerel.yql.android.im.model.Group;

public class UpdateGroupInfoEvent {

    public Group group;

    public UpdateGroupInfoEvent(Group group) {
        this.group = group;
    }
}
