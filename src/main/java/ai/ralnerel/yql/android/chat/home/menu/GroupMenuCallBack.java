/*
 * Receives the action picked from MenuUtils.showGroupMenu for one group.
 */
package ai.ralnerel.yql.android.chat.home.menu;

public interface GroupMenuCallBack {

    void markRead();

    void delete();

    void collection();

    void removeCollection();
}
