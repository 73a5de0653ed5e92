/*
 * Carries announcement content in a public, mutable field set by the constructor.
 */
package ai.ralnerel.yql.android.base.event;

public class SetAnnouncementEvent {

    public String content;

    public SetAnnouncementEvent(String content) {
        this.content = content;
    }
}
