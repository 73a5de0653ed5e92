/*
 * Shows one collected image at full size with its sender and time, taking the CollectionBean from
 * the "collection_bean" intent extra. The title bar's more action opens a sheet that either
 * forwards the bean or deletes it from favorites on a background thread. After a successful delete
 * it posts a "collection_delete_success" CollectionEvent carrying the favorite id, shows a toast
 * and closes. A missing intent, bean or content closes the screen at once.
 */
package com.ralnerel.ai.android.collection.fragment.image;

import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.Start;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.service.CollectionService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ImageDetailActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView senderTV;
    private ImageView imageIV;
    /**
     * Set from the intent in initData and read later by the sheet actions.
     */
    CollectionBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // Without an intent there is no bean to show, so the screen closes before any view is set
        // up.
        if (getIntent() == null) {
            finish();
            return;
        }
        initView();
        initData();
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        senderTV = findViewById(R.id.message_sender_tv);
        imageIV = findViewById(R.id.image_iv);

        titleBar.setTitle(R.string.image_detail);
        titleBar.setLeftClickListener(view -> onBackPressed());
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                // Both sheet items share this listener, so which alone tells them apart.
                ActionSheetDialog.OnSheetItemClickListener listener = which -> {
                    switch (which) {
                        case 0://转发
                            Start.startForward(ImageDetailActivity.this, bean);
                            break;

                        case 1://从个人收藏中删除
                            showLoading("");
                            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                                // The blocking delete runs on a new thread, and its result comes
                                // back on the main thread, where the loader is dismissed and the
                                // toast is shown.
                                boolean ret = CollectionService.getInstance().delete(bean.getFavoriteId());
                                emitter.onNext(ret);
                            }).subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SimpleObserver<Boolean>() {
                                        @Override
                                        public void onNext(Boolean value) {
                                            dismissLoading();
                                            if (value) {
                                                // Tells other screens which favorite was removed so
                                                // that lists holding it can drop it. The activity
                                                // closes only after success; a failure keeps it open
                                                // with an error toast.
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
                ActionSheetDialog dialog = new ActionSheetDialog(ImageDetailActivity.this)
                        .builder();
                dialog.addSheetItem(getString(R.string.forward), ActionSheetDialog.SheetItemColor.Blue, listener);
                dialog.addSheetItem(getString(R.string.delete_from_favorites), ActionSheetDialog.SheetItemColor.Red, listener);
                dialog.setCancelTextColor(getResources().getColor(R.color.actionsheet_blue));
                dialog.show();
            }
        });
    }

    private void initData() {
        bean = (CollectionBean) getIntent().getSerializableExtra("collection_bean");
        // A bean without content has no image address, so the screen closes instead of loading
        // nothing.
        if (bean == null || bean.getContent() == null) {
            finish();
            return;
        }
        // Requests the ORIGIN size of the middle-image address, while the grid requests THUMBNAIL
        // of getUrl; a translucent colour shows while the image loads.
        String url = NetConstant.getNewDownloadImageUrl(bean.getContent().getTimelineId(), NetConstant.ImageType.ORIGIN, bean.getContent().getMiddleImage());
        GlideUtils.loadImage(this, imageIV, url, R.color.translucent_black_30);
        // Fills the sender line with the sender's name and the formatted source timestamp.
        senderTV.setText(String.format(getString(R.string.collection_text_from), bean.getContent().getFromUserName(), DateUtils.getTime(bean.getContent().getFromTimestamp())));

    }

    /**
     * Left empty; setup happens in onCreate through initView and initData.
     */
    @Override
    protected void init() {
    }
}
