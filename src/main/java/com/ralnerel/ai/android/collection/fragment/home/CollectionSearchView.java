/*
 * Connects the search box to SearchFragment. A text watcher forwards each change, together with
 * the current collection type, to the fragment. setCollectionType switches the type and clears
 * both the box and the results, and showKeyboard focuses the box and opens the soft keyboard. The
 * type field starts at 0, and searches are skipped until a nonzero type is set.
 */
package com.ralnerel.ai.android.collection.fragment.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralnerel.ai.android.collection.fragment.search.SearchFragment;

public class CollectionSearchView {
    private Context context;
    private EditText editText;
    private SearchFragment searchFragment;
    private int collectionType;

    public CollectionSearchView(Context context, EditText editText, SearchFragment searchFragment) {
        this.context = context;
        this.editText = editText;
        this.searchFragment = searchFragment;
        init();
    }

    /**
     * The type is stored before the text is cleared, so the watcher fired by setText("") already
     * sees the new type. reset runs only while the fragment is attached, and any exception is
     * printed and swallowed.
     */
    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
        try {
            editText.setText("");
            if (searchFragment.isAdded()) {
                searchFragment.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showKeyboard() {
        if (editText == null) {
            return;
        }

        // Runs 300 ms later on the box's message queue; if no input service is found, the box
        // still gets focus but no keyboard appears.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.showSoftInput(editText, 0);
        }, 300L);
    }

    private void init() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String searchString = s.toString();
                // Type 0 means no tab was matched, or no type has been set yet, so nothing is
                // searched.
                if (collectionType == 0) {
                    return;
                }
                // Edits made while the search fragment is hidden or detached are not forwarded.
                if (searchFragment.isVisible()) {
                    searchFragment.startSearch(searchString, collectionType);
                }
            }
        });
    }

}
