/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package ai.ralnerel.yql.android.base.event;

public class ClearChatMessageEvent {
}
