// Stand-in for XhsEmoticonsKeyboard's FuncLayout: the panel under the input bar that shows one function view at a time.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function views are added under a key and start hidden; showing one hides the others. Listeners
 * hear when the panel opens (with its height once laid out) and when it closes.
 */
public class FuncLayout extends LinearLayout {
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private int currentKey = Integer.MIN_VALUE;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the view of key, or closes the panel when that view is already showing.
     */
    public void toggleFuncView(int key) {
        if (isFuncShowing() && currentKey == key) {
            hideAllFuncView();
        } else {
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentKey = key;
        setVisibility(VISIBLE);
        post(() -> {
            for (OnFuncKeyBoardListener listener : listeners) {
                listener.OnFuncPop(getHeight());
            }
        });
    }

    public void hideAllFuncView() {
        if (!isFuncShowing()) {
            return;
        }
        setVisibility(GONE);
        currentKey = Integer.MIN_VALUE;
        for (OnFuncKeyBoardListener listener : listeners) {
            listener.OnFuncClose();
        }
    }

    public boolean isFuncShowing() {
        return getVisibility() == VISIBLE;
    }
}
