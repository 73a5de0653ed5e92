// Stand-in for XhsEmoticonsKeyboard's EmoticonClickListener: a tapped emoticon cell.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    /**
     * o is the tapped emoticon; for the delete cell isDelBtn is true and o may be null.
     */
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
