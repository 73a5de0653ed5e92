/*
 * Shows one saved text item in full, read from the launching intent, and offers a menu to forward
 * it or delete it from the favorites. The bean field is filled once in initData and read later by
 * the menu actions, so initView must run first to have the text views ready. Deletion runs the
 * blocking service call on a new thread. On the main thread it then posts a CollectionEvent over
 * EventBus, shows a toast and closes the screen; a failed delete keeps the screen open.
 */
package com.ralnerel.ai.android.collection.fragment.text;

import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.Start;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.service.CollectionService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class TextDetailActivity extends BaseActivity {
    private TextView senderTV, messageContentTV;
    private TitleBar titleBar;
    /**
     * Set from the intent extra in initData; if the extra is absent it stays null and the activity
     * finishes.
     */
    CollectionBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);
        // Without an intent there is nothing to show, so the screen closes before any view is
        // bound.
        if (getIntent() == null) {
            finish();
            return;
        }
        initView();

        initData();
    }

    private void initView() {
        senderTV = findViewById(R.id.message_sender_tv);
        messageContentTV = findViewById(R.id.text_content_tv);
        titleBar = findViewById(R.id.title_bar);

        titleBar.setTitle(R.string.text_detail);
        titleBar.setLeftClickListener(v -> onBackPressed());

        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                // which is the index of the tapped sheet item, following the order the items are
                // added below: 0 forwards, 1 deletes.
                ActionSheetDialog.OnSheetItemClickListener listener = which -> {
                    switch (which) {
                        case 0:
                            Start.startForward(TextDetailActivity.this, bean);
                            break;
                        case 1:
                            showLoading("");
                            // CollectionService.delete makes a synchronous network call, so it
                            // runs on Schedulers.newThread. Its result is observed on the main
                            // thread, where the loading dialog and toasts are handled.
                            Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(CollectionService.getInstance().delete(bean.getFavoriteId()))).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    dismissLoading();
                                    if (aBoolean) {
                                        // Carries the deleted favoriteId so that EventBus
                                        // subscribers listening for this action can drop the same
                                        // item from their own lists.
                                        CollectionEvent event = new CollectionEvent("collection_delete_success");
                                        event.setFavoriteId(bean.getFavoriteId());
                                        EventBus.getDefault().post(event);

                                        showToast(getString(R.string.delete_success), false);
                                        finish();

                                    } else {
                                        showToast(getString(R.string.delete_fail), true);
                                    }
                                }
                            });
                            break;
                    }
                };

                ActionSheetDialog dialog = new ActionSheetDialog(TextDetailActivity.this).builder();
                dialog.addSheetItem(getString(R.string.forward), ActionSheetDialog.SheetItemColor.Blue, listener);
                dialog.addSheetItem(getString(R.string.delete_from_favorites), ActionSheetDialog.SheetItemColor.Red, listener);
                dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
                dialog.show();
            }
        });
    }

    private void initData() {
        bean = (CollectionBean) getIntent().getSerializableExtra("collection_bean");
        // A bean with no content cannot fill the two text views, so it is treated like a missing
        // extra and the screen finishes.
        if (bean == null || bean.getContent() == null) {
            finish();
        } else {
            // collection_text_from is a format string taking the sender name first, then the
            // formatted timestamp.
            senderTV.setText(String.format(getString(R.string.collection_text_from), bean.getContent().getFromUserName(), DateUtils.getTime(bean.getContent().getFromTimestamp())));
            messageContentTV.setText(bean.getContent().getText());
        }
    }

    @Override
    protected void init() {

    }


}
