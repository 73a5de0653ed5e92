/*
 * Builds a search screen from the SearchParam in the intent. SearchModelManager picks the model
 * for that param, and if there is none the screen closes at once. Each text change stores the
 * keyword in the adapter for marking and runs model.search, whose rows replace the list. A preset
 * keyword is typed into the box after the watcher is attached, so it is searched right away, and
 * the keyboard opens with the screen.
 */
package ai.ralnerel.yql.android.search;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.search.adapter.SearchAdapter;
import ai.ralnerel.yql.android.search.model.AbsSearchModel;
import ai.ralnerel.yql.android.search.model.SearchModelManager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Search screen for the SearchParam in extra key_search_param: every change of the text runs the
 * search again, and a tap on a hit is handled by SearchAdapter.
 */
@Layout(R.layout.activity_search_group_user)
public class SearchActivity extends BaseActivity {

    @Override
    protected void init() {
        SearchParam param = (SearchParam) getIntent().getSerializableExtra(StartSearch.KEY_SEARCH_PARAM);
        AbsSearchModel model = new SearchModelManager().getSearchModel(param);
        // With no model for this param the screen finishes before any view is wired.
        if (model == null) {
            finish();
            return;
        }
        SearchAdapter adapter = new SearchAdapter(this, param);
        RecyclerView list = findViewById(R.id.contract_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        int padding = ScreenUtils.dip2px(this, 10);
        // Top padding is the status bar height plus 10dp. For example, a 72px status bar at 3x
        // density gives 102px on top and 30px at the bottom.
        findViewById(R.id.search_title_bar).setPadding(0, StatusBarUtil.getStatusHeight(this) + padding, 0, padding);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());

        EditText searchEdit = findViewById(R.id.et_search);
        if (!TextUtils.isEmpty(param.getPlaceHolder())) {
            searchEdit.setHint(param.getPlaceHolder());
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // The keyword is set before searching, so the rows bound from this search are
                // marked with the same text.
                adapter.setKeyWord(keyword);
                // SearchCallBack hands null for an empty keyword, and setDatas turns that into an
                // empty list.
                model.search(keyword, adapter::setDatas);
            }
        });
        // This is set after the watcher is added, so the preset keyword triggers the first search;
        // the cursor is then moved to the end.
        if (!TextUtils.isEmpty(param.getKeyword())) {
            searchEdit.setText(param.getKeyword());
            searchEdit.setSelection(searchEdit.length());
        }
        searchEdit.requestFocus();
        // Asks for the keyboard to show with the window, for the focused box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
