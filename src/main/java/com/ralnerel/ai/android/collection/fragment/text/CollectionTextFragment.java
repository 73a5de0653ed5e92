/*
 * Shows the text tab of the collection list by inflating the shared message list layout and
 * letting the parent tab fragment set up the list and load data for type 101. It then attaches a
 * touch listener to the parent's recyclerView. A tap on a row opens the text detail screen for
 * that item, and a long press opens the parent's item menu for it.
 */
package com.ralnerel.ai.android.collection.fragment.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.Start;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.fragment.CollectionTabFragment;

public class CollectionTextFragment extends CollectionTabFragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collection_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 101: text collection type
        initView(101, view);
        initData(101);

        // The adapter registers collection_text_layout as a clickable child, so taps and long
        // presses arrive in the child callbacks; the plain item callbacks are left empty.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem yields null for a position outside its data, so a stale
                // position is ignored here instead of opening the detail screen.
                CollectionBean bean = (CollectionBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                Start.startTextDetail(getContext(), bean);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                showMenu(view, (CollectionBean) adapter.getItem(position));
            }
        });
    }
}
