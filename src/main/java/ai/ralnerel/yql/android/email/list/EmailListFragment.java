/*
 * Shows the bound mailbox's inbox as a pull-to-refresh list that pages in older mail as the user
 * scrolls. onViewCreated builds the title bar, adapter and listeners and initialises the email
 * manager, and onResume starts the first load of ten messages once per created view. Each fetch
 * calls the manager on a new thread and applies the result on the main thread. Older mail is
 * appended and newer mail is inserted at the top, anchored at the index of the last or first row.
 * Sign-out unbinds the account and posts an EmailSwitchEvent.
 */
package ai.ralnerel.yql.android.email.list;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.email.detail.EmailDetailActivity;
import ai.ralnerel.yql.android.email.send.SendEmailActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmailListFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.emali_rv)
    RecyclerView emailRV;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * init recreates these on every onViewCreated, so a new view starts with an empty list.
     */
    private EmailListAdapter adapter;
    private List<EmailMessage> data;
    /**
     * Despite its name, this is true once the initial load has started for the current view.
     * onViewCreated resets it to false, so a recreated view loads again while later resumes of the
     * same view skip loading.
     */
    private boolean isFirstLoad;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_email_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFirstLoad = false;
        init();

        // onResume runs after this, so the manager is initialised before getInboxMails is first
        // called.
        YQLServiceManager.getInstance().getEmailManager().init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the detail or send screen does not reload; newer mail then comes only
        // from pull-to-refresh.
        if (isFirstLoad) {
            return;
        }

        isFirstLoad = true;
        loadData();
    }

    private void init(){
        titleBar.setTitle(R.string.footer_menu_mail);
        titleBar.setLeftVisible(false);
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.sign_out)) {
            @Override
            public void performAction(View view) {
                // The account is unbound first, then the event with jumpToBind set is posted on
                // the default bus.
                YQLServiceManager.getInstance().getEmailManager().unbindEmail();
                EmailSwitchEvent event = new EmailSwitchEvent();
                event.setJumpToBind(true);
                EventBus.getDefault().post(event);
            }
        });
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.send_email)) {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(getContext(), SendEmailActivity.class));
            }
        });

        emailRV.setLayoutManager(new LinearLayoutManager(getContext()));
        data = new ArrayList<>();
        adapter =  new EmailListAdapter(data);
        emailRV.setAdapter(adapter);
        // Only child clicks are handled; the adapter registers its row layout for them in convert.
        emailRV.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到邮件详情
                EmailMessage item = data.get(position);
                EmailDetailActivity.start(getContext(), item);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // Each load-more request pages in older mail, anchored at the index of the last shown
        // message.
        adapter.setOnLoadMoreListener(() -> {
            LogUtil.d("------->", "onLoadMoreRequested");
            if (adapter.getData().size() <= 0) {
                //第一次load没成功，这里加保护
                return;
            }

            // Skipped while a refresh or initial load is running, so only one fetch is in flight
            // at a time.
            if (swipeRefreshLayout.isRefreshing()) {
                return;
            }

            loadMore(adapter.getData().get(adapter.getData().size() - 1).getIndex(), false);
        }, emailRV);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // With no rows there is no anchor index, so a refresh falls back to the initial load.
            if (adapter.getData().size() == 0) {
                //第一次load没成功，这里加保护
                loadData();
                return;
            }
            // Paging stays disabled until onNext in loadMore re-enables it, so no load-more can
            // start during the refresh.
            adapter.setEnableLoadMore(false);
            swipeRefreshLayout.setRefreshing(true);
            // Newer mail is anchored at the index of the first row.
            loadMore(adapter.getData().get(0).getIndex(), true);
        });
    }

    private void loadData(){
        // The spinner stays on and paging stays off until onNext runs; an empty result still
        // clears both.
        swipeRefreshLayout.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        // The manager call blocks, so it runs on a new thread. A null result becomes an empty
        // list, so onNext always receives a list.
        Observable.create((ObservableEmitter<List<EmailMessage>> emitter) -> {
            List<EmailMessage> newEmails = YQLServiceManager.getInstance().getEmailManager().getInboxMails(10, false, false);
            if (newEmails == null) {
                emitter.onNext(new ArrayList<>());
            } else {
                // Rows are added to data in onNext, on the main thread.
                emitter.onNext(newEmails);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<EmailMessage>>() {
                    @Override
                    public void onNext(List<EmailMessage> emails) {
                        // An empty result leaves the list and adapter untouched.
                        if (emails.size() > 0) {
                            data.addAll(emails);
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                });
    }

    //isGetNewEmail: 是否加载更新的邮件，否的话就是加载更旧的邮件
    private void loadMore(int index, boolean isGetNewEmail){
        // index is the anchor row's index, and ten messages are requested either way: older ones
        // through recOldEmails, newer ones through recNewEmails.
        Observable.create((ObservableEmitter<List<EmailMessage>> emitter) -> {
            List<EmailMessage> list;
            if (!isGetNewEmail) {
                list = YQLServiceManager.getInstance().getEmailManager().recOldEmails(10, index, "INBOX", false, false);
            } else {
                list = YQLServiceManager.getInstance().getEmailManager().recNewEmails(10, index, "INBOX", false, false);
            }
            if (list == null) {
                emitter.onNext(new ArrayList<>());
            } else {
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<EmailMessage>>() {
                    @Override
                    public void onNext(List<EmailMessage> flagSet) {

                        if (flagSet.size() > 0) {

                            // Older mail goes to the end and closes the load-more footer. Newer
                            // mail is inserted at position 0, so two new messages over rows [a, b]
                            // give [n1, n2, a, b].
                            if (!isGetNewEmail) {
                                adapter.getData().addAll(flagSet);
                                adapter.loadMoreComplete();
                            } else {
                                adapter.getData().addAll(0, flagSet);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // This runs whatever the result, ending a swipe refresh and reopening
                        // paging.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                });
    }
}
