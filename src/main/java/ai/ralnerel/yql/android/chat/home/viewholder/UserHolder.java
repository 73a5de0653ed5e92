/*
 * Binds the sender's avatar and name for one chat row. The sender is taken from the item itself,
 * then from the adapter's user cache, and only then loaded on an io thread and delivered on the
 * main thread. The loaded sender comes from UserCache when it is the current user, otherwise from
 * UserStoreHelper. The sender id is stored as a tag on the avatar before any lookup, and
 * setUserView checks it, so a late result is dropped if the recycled row has since been bound to
 * another sender.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.utils.CommonUtils;
import ai.ralnerel.yql.android.chat.home.adapter.ChatAdapter;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserHolder {
    public static void bindData(final Context context, final BaseViewHolder helper, final ChatBean item, boolean isShowName, final ChatAdapter adapter) {
        // The default icon is set first so a recycled row does not keep the previous sender's
        // avatar while the lookup runs.
        helper.addOnLongClickListener(R.id.user_avatar);
        helper.setImageResource(R.id.user_avatar,R.mipmap.default_person_icon);
        // This tag is written before every lookup path; setUserView compares against it to decide
        // whether a result still belongs to this row.
        helper.getView(R.id.user_avatar).setTag(R.id.user_id,item.getMsg().getFromId());
        if (item.getUser() != null) {
            setUserView(context, helper, item.getUser(), isShowName, item, adapter);
        } else {
            User user = ChatAdapter.getUser(item.getMsg().getFromId());
            if (user != null) {
                setUserView(context, helper, user, isShowName, item, adapter);
            } else {
                Observable.create((ObservableEmitter<User> e) -> {
                    User user1 = null;
                    if (TextUtils.equals(item.getMsg().getFromId(), UserCache.getUserId())) {
                        user1 = UserCache.getUser();
                    } else {
                        user1 = UserStoreHelper.getUser(item.getMsg().getFromId(), false, false);
                    }
                    // RxJava 2 rejects null items in onNext, so a failed lookup emits an empty
                    // User instead.
                    e.onNext(user1 == null ? new User() : user1);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<User>() {
                            @Override
                            public void onNext(User user) {
                                try {
                                    // Only a user with a non-empty id is cached and attached to
                                    // the item, so a failed lookup is tried again on the next
                                    // bind.
                                    if (!TextUtils.isEmpty(user.getId())) {
                                        ChatAdapter.cacheUser(item.getMsg().getFromId(), user);
                                        item.setUser(user);
                                    }
                                    // Still called for an empty user; the tag check inside decides
                                    // whether anything changes.
                                    setUserView(context, helper, user, isShowName, item, adapter);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            }
        }

    }

    private static void setUserView(final Context context, BaseViewHolder helper, final User user, boolean isShowName, final ChatBean item, final ChatAdapter adapter) {
        if(user == null){
            helper.setImageResource(R.id.user_avatar,R.mipmap.default_person_icon);
            return;
        }
        //防止图片错误
        if(!TextUtils.equals((String)helper.getView(R.id.user_avatar).getTag(R.id.user_id),user.getId())){
            // Leaves the row untouched when the avatar is now tagged with a different sender id.
            return;
        }
        User.loadAvatar(context,user.getAvatarTUrl(),(ImageView) helper.getView(R.id.user_avatar));
        // In choose mode a tap adds this message to the adapter's selection; otherwise it opens
        // the sender's profile.
        helper.getView(R.id.user_avatar).setOnClickListener(view -> {
            if (adapter.isChooseMode()) {
                adapter.addChooseItem(item);
            } else {
                UserInfoActivity.start(context, user.getId());
            }
        });
        if (helper.getView(R.id.user_name) != null) {
            // Shows the name only when isShowName is true, and only in layouts that have a name
            // view.
            helper.setGone(R.id.user_name, isShowName);
            if (TextUtils.isEmpty(user.getStatusDescription())) {
                helper.setText(R.id.user_name, user.getName());
            } else {
                // A non-empty status description is appended to the name after formatting by
                // CommonUtils.statusFormat.
                helper.setText(R.id.user_name, user.getName() + CommonUtils.statusFormat(user.getStatusDescription()));
            }
        }
    }
}
