/*
 * Carries out group actions for a GroupContract.View, running each store or network step inside
 * Observable.create on a background scheduler and handing the single emitted result to the view on
 * the main thread. Unread counts come from GroupStoreHelper, group removal goes through
 * GroupModel, and marking read calls one of two read-state endpoints chosen by the isEncryption
 * flag set at construction. Collecting and uncollecting call the collection manager and store the
 * group it returns. The loading-backed actions pair showLoading before the work with
 * dismissLoading in onNext.
 */
package ai.ralnerel.yql.android.group.home.presenter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.event.RefreshUnReadEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.group.home.GroupContract;
import ai.ralnerel.yql.android.group.home.model.GroupModel;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.GroupHasReadInput;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class GroupPresenter implements GroupContract.Presenter {
    private GroupContract.View mView;
    private GroupModel mModel;
    /**
     * Picks the encrypted or the plain read-state endpoint in markRead; refreshUnReadCount takes
     * its own flag instead.
     */
    private boolean isEncryption;


    public GroupPresenter(GroupContract.View view, boolean isEncryption) {
        this.mView = view;
        this.isEncryption = isEncryption;
        mModel = new GroupModel(this);
    }

    @Override
    public void refreshUnReadCount(boolean isEncryption) {
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(GroupStoreHelper.getUnReadCount(isEncryption)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        mView.refreshMessageTitle(integer);
                    }
                });
    }

    @Override
    public void removeGroup(String groupId) {
        // Schedulers.single runs every removal on one shared thread, so quick repeated removals
        // finish in call order; the toast gets true as its second argument only on failure.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(mModel.removeGroup(groupId)))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.showToast(aBoolean ? YQLApplication.getContext().getString(R.string.remove_group_success) : YQLApplication.getContext().getString(R.string.remove_group_fail), !aBoolean);
                    }
                });
    }

    @Override
    public void markRead(String groupId) {
        // An empty or null id returns before showLoading, so no loading indicator is left open.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        mView.showLoading("");

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // A stored maximum sequence of 0 ends the task as a success without any network call;
            // otherwise that sequence is sent as the group's read position.
            long sequence = MessageStoreHelper.getMaxSeqId(groupId);
            if (sequence == 0) {
                emitter.onNext(true);
                return;
            }

            GroupHasReadInput hasReadInput = new GroupHasReadInput();
            hasReadInput.setGroupId(groupId);
            hasReadInput.setSequenceId(sequence);

            // execute is a blocking Retrofit call, which is why this chain subscribes on the io
            // scheduler; a null body, as Retrofit gives for an unsuccessful HTTP status, counts as
            // failure.
            Response<ai.ralnerel.yql.android.base.net.response.Response> response = (isEncryption ? ApiService.getMessageService().setEncryptionHasReadSync(hasReadInput) : ApiService.getMessageService().setHasReadSync(hasReadInput)).execute();
            if (response.body() == null) {
                emitter.onNext(false);
            } else {
                if (response.body().isSuccess()) {
                    // The local mention flag and unread count are cleared before emitting, so
                    // listeners of the RefreshUnReadEvent posted in onNext read rows that are
                    // already updated.
                    GroupStoreHelper.updateMentionFlag(groupId, false);
                    GroupStoreHelper.clearUnRead(groupId);
                }
                emitter.onNext(response.body().isSuccess());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.dismissLoading();
                        if (aBoolean) {
                            EventBus.getDefault().post(new RefreshUnReadEvent());
                        } else {
                            mView.showToast(YQLApplication.getContext().getString(R.string.network_error), true);
                        }
                    }
                });
    }

    @Override
    public void collection(String chatId, String userId, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        mView.showLoading(null);

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // A synchronous call whose obj holds the group sent back by the server; a null obj
            // counts as failure.
            ai.ralnerel.yql.android.base.net.response.Response<Object,Object> response = YQLApplication.getServiceManager().getCollectionManager().collectionGroup(chatId,userId,groupId);

            if(response.getObj() != null){
                boolean success = false;
                try {
                    Gson gson = new Gson();
                    // obj is typed Object, so it is serialized back to JSON and parsed as a Group;
                    // the unread count is set to -1 before insertOrUpdate, and any exception while
                    // parsing or storing turns the result into false.
                    Group group = gson.fromJson(gson.toJson(response.getObj()),Group.class);
                    group.setUnReadCount(-1);
                    GroupStoreHelper.insertOrUpdate(group);
                    success = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                emitter.onNext(success);
            }else {
                emitter.onNext(false);
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.dismissLoading();
                        mView.showToast(aBoolean ? YQLApplication.getContext().getString(R.string.collection_success) : YQLApplication.getContext().getString(R.string.collection_fail),!aBoolean);
                    }
                });
    }

    @Override
    public void removeCollection(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        mView.showLoading(null);

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Same flow as collection, but through deleteGroup: the group the server returns is
            // parsed and written back with unread count -1, and the toast uses the delete strings.
            ai.ralnerel.yql.android.base.net.response.Response<Object,Object> response = YQLApplication.getServiceManager().getCollectionManager().deleteGroup(groupId);

            if(response.getObj() != null){
                boolean success = false;
                try {
                    Gson gson = new Gson();
                    Group group = gson.fromJson(gson.toJson(response.getObj()),Group.class);
                    group.setUnReadCount(-1);
                    GroupStoreHelper.insertOrUpdate(group);
                    success = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                emitter.onNext(success);
            }else {
                emitter.onNext(false);
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.dismissLoading();
                        mView.showToast(aBoolean ? YQLApplication.getContext().getString(R.string.delete_success) : YQLApplication.getContext().getString(R.string.delete_fail),!aBoolean);
                    }
                });
    }
}
