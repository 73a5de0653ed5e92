/*
 * Callback base class that receives a request code with permission names and their grant results.
 */
package ai.ralnerel.yql.android.base.permission;

/** 禁止混淆
 */
public abstract class Func2 {
    protected abstract void call(int requestCode, String[] permissions, int[] grantResults);
}
