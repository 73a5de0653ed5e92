/*
 * Supplies the pager with four SearchCommonFragment pages, built once in the constructor. Each
 * page is tagged with a localized category string as its search type. Page count comes from the
 * fragment list, but titles come from the list passed in. That list therefore needs at least one
 * entry per fragment.
 */
package ai.ralnerel.yql.android.search.v2;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentAdapter  extends FragmentStatePagerAdapter {
    private List<String> mTitles;
    /**
     * getItem returns these same instances, so a page keeps its fragment object rather than
     * getting a new one.
     */
    private List<AbsSearchFragment> mFragments;

    public  SearchFragmentAdapter(@NonNull FragmentManager fm, int behavior, Context context, List<String> titleList) {
        super(fm, behavior);
        mTitles=titleList;
        mFragments=new ArrayList<>();
        // The search type is the localized label text itself, e.g. the text of R.string.contacts
        // for the second page.
        mFragments.add(getCommonFragmentByType(context.getString(R.string.all)));
        mFragments.add(getCommonFragmentByType(context.getString(R.string.contacts)));
        mFragments.add(getCommonFragmentByType(context.getString(R.string.organization)));
        mFragments.add(getCommonFragmentByType(context.getString(R.string.message_record)));
    }

    public SearchCommonFragment getCommonFragmentByType(String type){
        SearchCommonFragment searchCommonFragment=new SearchCommonFragment();
        Bundle bundle= new Bundle();
        bundle.putString(SearchCommonFragment.KEY_SEARCH_TYPE,type);
        searchCommonFragment.setArguments(bundle);
        return searchCommonFragment;
    }

    @NonNull
    @Override
    public AbsSearchFragment getItem(int i) {
        // No range check: any position outside 0 to 3 throws IndexOutOfBoundsException.
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if titleList is shorter than the fragment list.
        return mTitles.get(position);
    }
}
