/*
 * Carries two flags that tell a subscriber which email screen to show: the list after a successful
 * bind, or the bind screen after sign-out.
 */
package ai.ralnerel.yql.android.email.list;

public class EmailSwitchEvent {
    private boolean jumpToList;
    private boolean jumpToBind;

    public boolean isJumpToList() {
        return jumpToList;
    }

    public void setJumpToList(boolean jumpToList) {
        this.jumpToList = jumpToList;
    }

    public boolean isJumpToBind() {
        return jumpToBind;
    }

    public void setJumpToBind(boolean jumpToBind) {
        this.jumpToBind = jumpToBind;
    }
}
