/*
 * Lists the users currently chosen in the select flow, sorted and scrollable by an alphabet index,
 * and lets each one be removed. Fragment arguments supply a SelectParam and a flag that picks how
 * removal happens. initView wires the title, list, adapter and index listeners, and initData then
 * fills the list the adapter already holds, working on an IO thread. Each removal updates that
 * list and the title count and posts RefreshDataEvent, and onStop asks the host activity to
 * refresh.
 */
package ai.ralnerel.yql.android.select.fragment.remove;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.event.RefreshDataEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderDecoration;
import ai.ralnerel.yql.android.select.SelectBaseFragment;
import ai.ralnerel.yql.android.select.SelectParam;
import ai.ralnerel.yql.android.select.fragment.adapter.RemoveUserAdapter;
import ai.ralnerel.yql.android.select.fragment.department.SelectDataManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RemoveUserFragment extends SelectBaseFragment {

    public static final String KEY_PARAM = "key_param";

    /**
     * Argument key for the boolean stored in isUserDel; a missing key reads as false.
     */
    public static final String KEY_USER_DEL = "key_user_del";

    @BindView(R.id.title_bar)
    public TitleBar mTitleBar;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.index_view)
    IndexView mIndexView;
    @BindView(R.id.index_tv)
    TextView mIndexTV;

    private LinearLayoutManager manager;

    private SelectParam param;

    /**
     * True removes a user straight from the activity's current users; false routes the removal
     * through SelectDataManager.selectUser.
     */
    private boolean isUserDel;

    private RemoveUserAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so changing it here and calling
     * notifyDataSetChanged is how the display changes.
     */
    private List<IDisplayBean> data;

    /**
     * Starts at the size of getCurrentUsers and then only goes down by one per removal, so the
     * title is never recounted from the list; with 5 users and 2 removals it shows 3.
     */
    private int count;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.remove_contacts_fragment, container, false);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an attached activity nothing is read or set up, since initView needs the host
        // select activity.
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            param = bundle.getParcelable(KEY_PARAM);
            isUserDel = bundle.getBoolean(KEY_USER_DEL);
        }
        initView();
        initData();
    }

    private void initView() {
        // Counts every current user, while initData lists only DepartmentUserBean entries, so the
        // title can include items the list does not show.
        count = getCurrentUsers().size();
        mTitleBar.setTitle(String.format(getString(R.string.has_choose_user_tips), count));
        mTitleBar.setLeftClickListener(v -> {
            if (isFinishing()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            getActivity().onBackPressed();
        });
        manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Created empty before the adapter so that the adapter and initData share one list.
        data = new ArrayList<>();
        adapter = new RemoveUserAdapter(getSelectHomeActivity(), data);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The remove icon carries its bean in the view tag; children without a tag are
            // ignored.
            if (view.getTag() == null) {
                return;
            }
            if (view.getId() == R.id.remove_icon) {
                IDisplayBean bean = (IDisplayBean) view.getTag();
                if (isUserDel) {
                    getSelectHomeActivity().getCurrentUsers().remove(bean);
                } else {
                    SelectDataManager.selectUser(bean, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                }
                data.remove(bean);
                adapter.notifyDataSetChanged();
                count -- ;
                mTitleBar.setTitle(String.format(getString(R.string.has_choose_user_tips), count));
                EventBus.getDefault().post(new RefreshDataEvent());//选中的人有变化，则刷新数据
            }
        });
        mIndexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char seletedChar) {
                // A negative position means no entry starts with that character, so the list stays
                // put; offset 0 puts the found entry at the top.
                int pos = adapter.getPosByIndex(seletedChar);
                if (pos >= 0) {
                    manager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String index) {
                // A null index hides the floating letter bubble; any other value shows it.
                if (index != null) {
                    mIndexTV.setText(index);
                    mIndexTV.setVisibility(View.VISIBLE);
                } else {
                    mIndexTV.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // Filters current users down to DepartmentUserBean, sorts them by their natural order and
        // emits the result once, without onComplete; the work runs on the IO scheduler and onNext
        // on the main thread.
        Observable.<List<DepartmentUserBean>>create(emitter -> {
            List<DepartmentUserBean> temp = new ArrayList<>();
            for (IDisplayBean item : getCurrentUsers()) {
                if (!(item instanceof DepartmentUserBean)) {
                    continue;
                }
                temp.add((DepartmentUserBean)item);
            }
            Collections.sort(temp);
            emitter.onNext(temp);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<List<DepartmentUserBean>>() {
            @Override
            public void onNext(List<DepartmentUserBean> temp) {
                if (temp != null) {
                    data.addAll(temp);
                }
                // The index view gets the same sorted list, so its letters match the list order.
                mIndexView.setCHARSAsyncEx(temp);
                mIndexView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Nothing to reload here; the list changes only through removals on this screen.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen tells the host activity to refresh, so its selection reflects the
        // removals made here.
        getSelectHomeActivity().refresh();
    }
}
