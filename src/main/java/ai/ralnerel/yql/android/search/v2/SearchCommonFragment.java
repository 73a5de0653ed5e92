/*
 * Concrete search tab. It inflates a layout holding a RecyclerView. In init it builds the
 * SearchParam for this tab's type, gets a model from SearchModelManager and binds a SearchAdapter
 * with a vertical list layout. These are the three fields AbsSearchFragment.search relies on.
 */
package ai.ralnerel.yql.android.search.v2;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.search.SearchParam;
import ai.ralnerel.yql.android.search.adapter.SearchAdapter;
import ai.ralnerel.yql.android.search.model.SearchModelManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SearchCommonFragment extends AbsSearchFragment {
    /**
     * Argument key under which SearchFragmentAdapter stores the tab type and
     * AbsSearchFragment.initType reads it back.
     */
    public final static String KEY_SEARCH_TYPE="search_type";
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common,container,false);
    }

    @Override
    public void init(View view) {
        recyclerView=view.findViewById(R.id.recycler_view);
        // type was set by initType just before init. The resulting param feeds both the model
        // lookup and the adapter.
        param = SearchParam.builder().getParamByType(getActivity(),type);
        // If no model is found, every search on this tab reports null to the callback.
        searchModel=(new SearchModelManager()).getSearchModel(param);
        adapter =new SearchAdapter(getActivity(),param);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        searchModel=(new SearchModelManager()).getSearchModel(param);
    }
}
