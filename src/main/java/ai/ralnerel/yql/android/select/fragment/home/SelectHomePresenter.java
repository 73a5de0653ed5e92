/*
 * Loads contact lists for the select view off the main thread and pushes them back on it. Each of
 * the three loaders follows the same path: query ContactsModel on a new thread, replace a null
 * result with an empty list, then call the view's updateContacts on the Android main thread. The
 * presenter keeps the view and the model it created for its whole life.
 */
package ai.ralnerel.yql.android.select.fragment.home;

import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.fragment.model.ContactsModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectHomePresenter implements SelectContract.Presenter {
    private SelectContract.View mView;
    private ContactsModel mContractsModel;

    /**
     * Creates its own ContactsModel; the view must be ready to receive updateContacts before any
     * load is started.
     */
    public SelectHomePresenter(SelectContract.View mView) {
        this.mView = mView;
        this.mContractsModel = new ContactsModel();
    }

    @Override
    public void loadRecentContracts() {
        Observable.create((ObservableEmitter<List<User>> emitter) -> {
            List<User> users = mContractsModel.getRecentContactsSort(false);
            // A null result becomes an empty list so the view always receives a non-null list and
            // clears its data.
            if (users == null) {
                users = new ArrayList<>();
            }
            emitter.onNext(users);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        mView.updateContacts(users);
                    }
                });
    }

    @Override
    public void loadContractsInGroup(String groupId) {
        Observable.create((ObservableEmitter<List<User>> emitter) -> {
            // Same flow as loadRecentContracts, scoped to one group id.
            List<User> users = mContractsModel.getUsersInGroup(groupId, false);
            if (users == null) {
                users = new ArrayList<>();
            }
            emitter.onNext(users);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        mView.updateContacts(users);
                    }
                });
    }

    @Override
    public void loadContractsInGroup(List<String> userIdList) {
        Observable.create((ObservableEmitter<List<User>> emitter) -> {
            // Same flow again, scoped to an explicit list of user ids.
            List<User> users = mContractsModel.getUsersInGroup(userIdList, false);
            if (users == null) {
                users = new ArrayList<>();
            }
            emitter.onNext(users);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        mView.updateContacts(users);
                    }
                });
    }
}
