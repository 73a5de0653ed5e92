/*
 * Callback base class whose hook receives a single permission name.
 */
package ai.ralnerel.yql.android.base.permission;

/** 禁止混淆
 */
public abstract class Func3 {
    protected abstract void call(String permission);
}
