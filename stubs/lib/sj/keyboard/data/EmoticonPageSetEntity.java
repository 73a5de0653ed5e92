// Stand-in for XhsEmoticonsKeyboard's EmoticonPageSetEntity: one emoticon set split into grid pages.
package sj.keyboard.data;

import sj.keyboard.interfaces.PageViewInstantiateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the keyboard library's set entity, this one keeps only the pages and the icon, with no
 * set name, indicator flag or page count.
 */
public class EmoticonPageSetEntity<T> {
    private final List<EmoticonPageEntity<T>> pageEntityList;
    private final String iconUri;

    private EmoticonPageSetEntity(List<EmoticonPageEntity<T>> pageEntityList, String iconUri) {
        this.pageEntityList = pageEntityList;
        this.iconUri = iconUri;
    }

    public List<EmoticonPageEntity<T>> getPageEntityList() {
        return pageEntityList;
    }

    public String getIconUri() {
        return iconUri;
    }

    public static class Builder<T> {
        private int line;
        private int row;
        private List<T> emoticonList = new ArrayList<>();
        private PageViewInstantiateListener<EmoticonPageEntity<T>> instantiateListener;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;
        private String iconUri;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<EmoticonPageEntity<T>> listener) {
            this.instantiateListener = listener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        /**
         * Each page takes line x row emoticons, one fewer when the delete button takes the last cell;
         * e.g. 80 emoticons at 4 x 7 with LAST make pages of 27, 27 and 26.
         */
        public EmoticonPageSetEntity<T> build() {
            int perPage = Math.max(1, line * row - (delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0));
            List<EmoticonPageEntity<T>> pages = new ArrayList<>();
            for (int start = 0; start < emoticonList.size(); start += perPage) {
                List<T> pageList = new ArrayList<>(emoticonList.subList(start, Math.min(start + perPage, emoticonList.size())));
                pages.add(new EmoticonPageEntity<>(pageList, line, row, delBtnStatus, instantiateListener));
            }
            return new EmoticonPageSetEntity<>(pages, iconUri);
        }
    }
}
