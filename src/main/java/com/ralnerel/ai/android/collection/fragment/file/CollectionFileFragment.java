/*
 * Tab that lists collected files and voice entries. It inflates its layout, then passes type 103
 * to the parent's initView and initData, and routes taps on the row containers that the adapter
 * registers. A child tap opens the voice detail screen for type 105 and the file preview for any
 * other type. A child long-press hands the pressed view and its item to the parent's showMenu.
 * Whole-row click and long-click callbacks do nothing, because the adapter only registers child
 * views.
 */
package com.ralnerel.ai.android.collection.fragment.file;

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

public class CollectionFileFragment extends CollectionTabFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collection_file_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(103, view);
        initData(103);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // BaseQuickAdapter.getItem returns null for a position outside its data, so a
                // stale position ends the tap here.
                CollectionBean item = (CollectionBean) baseQuickAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Uses the same type codes as the adapter, so a voice row opens the voice screen
                // and every other row opens the preview.
                if (item.getCollectionType() == 105) {
                    Start.startVoiceDetail(getContext(), item);
                } else {
                    Start.startPreviewFile(getContext(), item);
                }


            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                showMenu(view, (CollectionBean) baseQuickAdapter.getItem(position));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

    }
}
