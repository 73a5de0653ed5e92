/*
 * Abstract base type for message content that declares no fields or methods.
 */
package ai.ralnerel.yql.android.base.bean;

public abstract class MsgContent {

}
