/*
 * Binds one emoticon item, or a delete button when isDelBtn is set, into a ViewHolder.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import android.view.ViewGroup;

public interface EmoticonDisplayListener<T> {

  void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t, boolean isDelBtn);
}
