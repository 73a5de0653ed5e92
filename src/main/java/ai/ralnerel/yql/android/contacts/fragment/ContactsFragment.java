/*
 * Builds the contacts tab. A title bar opens the slide menu and search, and a recycler reuses
 * DepartmentAdapter with one header view, the organization entry, above the user rows, next to a
 * side letter index. Each onResume reads the recent contacts on an io thread, wraps each User as a
 * DepartmentUserBean, then on the main thread refills the shared list, resets the index characters
 * and rebinds. Because the header view is counted in adapter positions, getPosByIndex already
 * returns positions shifted past it for scrolling.
 */
package ai.ralnerel.yql.android.contacts.fragment;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.event.ShowSlideMenuEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.DepartmentActivity;
import ai.ralnerel.yql.android.contacts.department.DepartmentAdapter;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.model.ContactsModel;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderDecoration;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.search.v2.GeneralSearchActivity;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnerel.ai.android.servicemanager.GlobalConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Contacts tab: an organization row that opens the department tree, then the recent contacts in
 * name order with a letter index. The list is read again each time the tab comes up.
 */
public class ContactsFragment extends BaseFragment {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * reassigned.
     */
    private final List<IDisplayBean> users = new ArrayList<>();
    private DepartmentAdapter adapter;
    private IndexView indexView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_contacts_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.footer_menu_contract)
                .setLeftText(null)
                .setLeftImageResource(R.mipmap.ic_home_top_me)
                .setLeftClickListener(v -> EventBus.getDefault().post(new ShowSlideMenuEvent()))
                .addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
                    @Override
                    public void performAction(View v) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The global flag picks the general search screen or the contacts-only
                        // search.
                        if (GlobalConfig.NEW_VERSION_SEARCH) {
                            startActivity(new Intent(getActivity(), GeneralSearchActivity.class));
                        } else {
                            StartSearch.startSearchContracts(getActivity());
                        }
                    }
                });

        RecyclerView list = view.findViewById(R.id.contract_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(manager);
        adapter = new DepartmentAdapter(users);
        // Every data row in this list is a user, so a tap always opens a profile. The organization
        // header has its own listener.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            IDisplayBean bean = (IDisplayBean) v.getTag();
            if (bean != null && getActivity() != null) {
                UserInfoActivity.start(getActivity(), bean.getId());
            }
        });
        View header = getLayoutInflater().inflate(R.layout.select_home_fragment_header, list, false);
        header.findViewById(R.id.department_layout).setOnClickListener(v -> {
            if (getActivity() != null) {
                // A null list opens the department tree at the organization root.
                DepartmentActivity.start(getActivity(), null);
            }
        });
        // After this call the adapter's header count is one, so data index i sits at adapter
        // position i + 1.
        adapter.addHeaderView(header);
        list.setAdapter(adapter);
        list.addItemDecoration(new StickyHeaderDecoration(adapter));

        TextView indexTV = view.findViewById(R.id.index_tv);
        indexView = view.findViewById(R.id.index_view);
        indexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char indexChar) {
                // Example: if the first user starting with 'B' is at data index 4, pos is 5, which
                // is the row below the header.
                int pos = adapter.getPosByIndex(indexChar);
                if (pos >= 0) {
                    manager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String indexChar) {
                indexTV.setText(indexChar);
                indexTV.setVisibility(indexChar == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, so contacts changed in other screens show up when the tab
        // returns.
        Observable.<List<DepartmentUserBean>>create(e -> {
            List<DepartmentUserBean> beans = new ArrayList<>();
            List<User> recent = new ContactsModel().getRecentContactsSort(false);
            if (recent != null) {
                for (User user : recent) {
                    beans.add(new DepartmentUserBean(user));
                }
            }
            e.onNext(beans);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DepartmentUserBean>>() {
                    @Override
                    public void onNext(List<DepartmentUserBean> beans) {
                        // indexView and the adapter belong to the view, which may be gone by the
                        // time the load finishes.
                        if (isFinishing() || getView() == null) {
                            return;
                        }
                        users.clear();
                        users.addAll(beans);
                        // The index characters come from the same beans as the rows, so each
                        // letter shown maps to a row that getPosByIndex can find.
                        indexView.setCHARSAsyncEx(beans);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
