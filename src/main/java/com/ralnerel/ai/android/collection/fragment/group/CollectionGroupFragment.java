/*
 * Tab that lists collected groups. It reuses the file tab's layout and passes type 104 to the
 * parent's initView and initData. A tap on a row container opens that group through
 * Start.startGroup. A long-press passes the pressed view and its item to the parent's showMenu.
 * Whole-row callbacks are left empty, since the adapter only registers the row container.
 */
package com.ralnerel.ai.android.collection.fragment.group;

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

public class CollectionGroupFragment extends CollectionTabFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the file tab's layout rather than having one of its own.
        return inflater.inflate(R.layout.collection_file_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(104, view);
        initData(104);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                CollectionBean item = (CollectionBean) baseQuickAdapter.getItem(position);
                // A position outside the adapter data yields null, and the tap is then ignored.
                if (item == null) {
                    return;
                }
                Start.startGroup(getContext(), item);

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                showMenu(view, (CollectionBean) baseQuickAdapter.getItem(position));
            }
        });

    }
}
