/*
 * Supplies the home pager with one page per footer item, picking each page's fragment and title
 * from that item's name string resource. setItems swaps the array and tells the pager to redraw.
 * Every page reports POSITION_NONE, so the pager then drops and rebuilds all pages instead of
 * reusing them. The most recently built group page is kept so callers can reach it.
 */
package ai.ralnerel.yql.android.home.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.contacts.fragment.ContactsFragment;
import ai.ralnerel.yql.android.email.EmailHomeFragment;
import ai.ralnerel.yql.android.group.home.GroupFragment;
import ai.ralnerel.yql.android.home.view.FooterItem;
import ai.ralnerel.yql.android.me.MeFragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;

public class HomePageAdapter extends FragmentStatePagerAdapter {
    private FooterItem[] items;
    private Context context;
    private GroupFragment groupFragment;

    public HomePageAdapter(Context context, FragmentManager fragmentManager, FooterItem[] items) {
        // With this behaviour only the page on screen is moved to the resumed state; the other
        // pages stay started.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing array or an index past the end gives an empty title instead of throwing.
        if (items == null || position > items.length - 1)
            return "";
        return context.getString(items[position].getName());
    }

    @Override
    @NotNull
    public Fragment getItem(int position) {
        // The collection page comes from the collection manager rather than a new instance. Any
        // name other than the four listed falls to default, which builds a new GroupFragment and
        // replaces the one getGroupFragment returns.
        switch (items[position].getName()) {
            case R.string.footer_menu_collection:
                return YQLApplication.getServiceManager().getCollectionManager().getFragment();
            case R.string.footer_menu_contract:
                return new ContactsFragment();
            case R.string.footer_menu_mail:
                return new EmailHomeFragment();
            case R.string.footer_menu_me:
                return new MeFragment();
            default:
                groupFragment = new GroupFragment();
                return groupFragment;
        }
    }

    /**
     * Stays null until getItem has built a group page.
     */
    public GroupFragment getGroupFragment() {
        return groupFragment;
    }

    public void setItems(FooterItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NotNull Object object){
        // Because no page keeps its position, notifyDataSetChanged in setItems makes the pager
        // discard every page and call getItem again.
        return POSITION_NONE;
    }
}
