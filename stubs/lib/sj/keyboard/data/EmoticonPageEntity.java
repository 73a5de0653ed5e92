// Stand-in for XhsEmoticonsKeyboard's EmoticonPageEntity: the emoticons of one grid page.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

import java.util.List;

/**
 * A page of line x row cells (row = columns). With DelBtnStatus.LAST its last cell is the delete
 * button. The page view is made by the listener and kept in rootView.
 */
public class EmoticonPageEntity<T> {
    public enum DelBtnStatus {
        GONE, LAST
    }

    private final List<T> emoticonList;
    private final int line;
    private final int row;
    private final DelBtnStatus delBtnStatus;
    private final PageViewInstantiateListener<EmoticonPageEntity<T>> instantiateListener;
    private View rootView;

    EmoticonPageEntity(List<T> emoticonList, int line, int row, DelBtnStatus delBtnStatus,
                       PageViewInstantiateListener<EmoticonPageEntity<T>> instantiateListener) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
        this.instantiateListener = instantiateListener;
    }

    public View instantiateItem(ViewGroup container, int position) {
        return instantiateListener == null ? rootView : instantiateListener.instantiateItem(container, position, this);
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    public int getRow() {
        return row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
