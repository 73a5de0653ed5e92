/*
 * Callback base class with a single no-argument hook for subclasses to implement.
 */
package ai.ralnerel.yql.android.base.permission;

/**
 * 禁止混淆
 */
public abstract class Func {
    protected abstract void call();
}
