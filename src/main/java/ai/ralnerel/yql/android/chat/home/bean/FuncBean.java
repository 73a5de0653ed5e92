/*
 * Immutable pair of a label and an icon resource id, set once in the constructor and read back
 * through two getters.
 */
package ai.ralnerel.yql.android.chat.home.bean;

/**
 * A function-panel entry: label and icon resource.
 */
public class FuncBean {
    private CharSequence name;
    private int resId;

    public FuncBean(CharSequence name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public CharSequence getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
