/*
 * Shows the floating long-press menus and runs message collection. showMenu asks MenuManager for
 * the handler that matches a message's content type, turns its labels into FloatMenu items and
 * routes a tap back to that handler's onClick. showGroupMenu does the same for a group, with fixed
 * entries and a GroupMenuCallBack. collection and collections run the CollectionManager call on a
 * new thread and show the loading dialog around it through LoadingDialogEvent. They report the
 * numeric result as a toast on the main thread. The label constants are shared with the operation
 * classes, which compare tapped text against them.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.LoadingDialogEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.view.menu.FloatMenu;
import ai.ralnerel.yql.android.base.ui.view.menu.MenuItem;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.ralnerel.ai.android.servicemanager.collection.CollectionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuUtils {
    /**
     * These labels are resolved once, when the class is first loaded, so YQLApplication's context
     * must already be available by then. The operations compare tapped text with them, so each
     * must come from the same resource id that the matching getMenus uses.
     */
    static final String FORWARD_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_forward);
    static final String COPY_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_copy);
    static final String COLLECTION_OPERATION = YQLApplication.getContext().getString(R.string.footer_menu_collection);
    static final String DELETE_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_delete);
    static final String SPEAKER_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_speaker);
    static final String LOUD_SPEAKER_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_loudspeaker);
    static final String MULTI_CHOOSE_OPERATION = YQLApplication.getContext().getString(R.string.message_menu_multi_choice);

    /**
     * 显示更多菜单
     * @param activity
     * @param point
     * @param group
     */
    public void showGroupMenu(final Activity activity, final Point point, final Group group, final GroupMenuCallBack menuCallBack){
        // Returns silently when the activity is null or finishing, or when the group is null; in
        // that case no menu is shown and no callback follows.
        if (activity==null || activity.isFinishing() || group==null) return;
        final FloatMenu floatMenu = new FloatMenu(activity);

        final List<MenuItem> menus = new ArrayList<>();
        menus.add(new MenuItem(activity.getString(R.string.mark_read)));
        // Exactly one of the two favorite entries is offered, chosen from the group's current
        // collected flag, so the listener below can tell collect from uncollect by label alone.
        if (group.isCollected()){
            menus.add(new MenuItem(activity.getString(R.string.delete_from_favorites)));
        }else {
            menus.add(new MenuItem(activity.getString(R.string.footer_menu_collection)));
        }
        // Delete is the last entry and, like the last entry in showMenu, is built with the true
        // flag.
        menus.add(new MenuItem(activity.getString(R.string.message_menu_delete), true));
        floatMenu.addMenus(menus);
        // The listener looks up the tapped item by position in the menu's own list and compares
        // its text with freshly read strings; a null callback turns every tap into a no-op.
        // Example: for a collected group the items are mark read, remove from favorites, delete,
        // so position 1 calls removeCollection.
        floatMenu.setOnItemClickListener((v, pos) -> {
            if (menuCallBack==null) return;
            if (TextUtils.equals(((MenuItem) floatMenu.getItems().get(pos)).getItem(),activity.getString(R.string.mark_read))){
                menuCallBack.markRead();
            }else if (TextUtils.equals(((MenuItem) floatMenu.getItems().get(pos)).getItem(),activity.getString(R.string.message_menu_delete))){
                menuCallBack.delete();
            }else if (TextUtils.equals(((MenuItem) floatMenu.getItems().get(pos)).getItem(),activity.getString(R.string.footer_menu_collection))){
                menuCallBack.collection();
            }else if (TextUtils.equals(((MenuItem) floatMenu.getItems().get(pos)).getItem(),activity.getString(R.string.delete_from_favorites))){
                menuCallBack.removeCollection();
            }
        });
        //使用固定坐标显示
        floatMenu.show(point);
    }
    /**
     * 显示更多菜单
     * @param activity
     * @param chatBean
     * @param point
     */
    public void showMenu(final Activity activity, final ChatBean chatBean, final Point point){
        if (activity==null || activity.isFinishing() || chatBean==null) return;
        Message message = chatBean.getMsg();
        final FloatMenu floatMenu = new FloatMenu(activity);
        //菜单操作
        final MenuOperation operation = MenuManager.getOperation(message);
        List<String> items = operation.getMenus(message);
        // With no labels there is no menu; each MenuOperation in this package always appends
        // delete, so its list has at least one entry.
        if (items == null || items.size() == 0) return;
        final List<MenuItem> menus = new ArrayList<>();
        // Only the final label gets the true flag. Example: a text message with status 0 and no
        // secret id yields copy, forward, collection, multi-choice, delete, and only delete (index
        // 4 of 5) is built with true.
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() -1){
                menus.add(new MenuItem(items.get(i),true));
            }else {
                menus.add(new MenuItem(items.get(i)));
            }
        }
        floatMenu.addMenus(menus);
        // The tapped label is read from the local menus list by position, which assumes that
        // FloatMenu reports positions in the order the items were added, and is handed back to the
        // operation. Any exception thrown while handling it is printed and caught here, so it does
        // not propagate out of the listener.
        floatMenu.setOnItemClickListener((v, pos) -> {
            try {
                LogUtil.e("floatMenu click","pos : " + pos);
                operation.onClick(activity, chatBean, menus.get(pos).getItem());
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        //使用固定坐标显示
        floatMenu.show(point);
    }

    /**
     * Collects one message. The loading dialog is posted first and dismissed in onNext or onError.
     * Result 200 shows success, 513 shows a specific error, and any other value shows the generic
     * failure.
     */
    public static void collection(final Context context, final ChatBean chatBean){
        final Message message = chatBean.getMsg();
        EventBus.getDefault().post(new LoadingDialogEvent(true));
        Observable.create(new ObservableOnSubscribe<ChatBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBean> emitter) throws Exception {
                // The sender's user is looked up by fromId only when the bean lacks one, and is
                // stored back on the bean. This runs on the new thread because of the subscribeOn
                // below.
                if (chatBean.getUser() == null){
                    chatBean.setUser(UserStoreHelper.getUser(message.getFromId()));
                }
                emitter.onNext(chatBean);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .map(new Function<ChatBean, Integer>() {
                    @Override
                    public Integer apply(ChatBean bean) throws Exception {
                        // The result starts at -1, which stays for any content type other than
                        // 101, 102, 103 or 105 and ends in the generic failure toast. If a cast
                        // fails or the user is still null, the exception reaches onError and the
                        // failure toast shows.
                        int result = -1;
                        CollectionManager collectionManager = YQLApplication.getServiceManager().getCollectionManager();
                        String msgId = bean.getMsg().getMsgId();
                        if (bean.getMsg().getMsgContentType() == 101){
                            TextMsgContent textMsgContent = (TextMsgContent) message.getMsgContent();
                            // Every branch passes the sender's name, the message timestamp, the
                            // typed content, the message id and the timeline id, in that order.
                            result = collectionManager.collectionText(bean.getUser().getName(), message.getTimestamp(),
                                    textMsgContent, msgId, bean.getMsg().getTimelineId());
                        }else if (bean.getMsg().getMsgContentType() == 102){
                            ImageMsgContent imageMsgContent = (ImageMsgContent) message.getMsgContent();
                            result = collectionManager.collectionImage(bean.getUser().getName(), message.getTimestamp(),
                                    imageMsgContent, msgId, bean.getMsg().getTimelineId());
                        }else if (bean.getMsg().getMsgContentType() == 103){
                            FileMsgContent fileMsgContent = (FileMsgContent) message.getMsgContent();
                            result = collectionManager.collectionFile(bean.getUser().getName(), message.getTimestamp(),
                                    fileMsgContent, msgId, bean.getMsg().getTimelineId());
                        }else if (bean.getMsg().getMsgContentType() == 105){
                            VoiceMsgContent voiceMsgContent = (VoiceMsgContent) message.getMsgContent();
                            result = collectionManager.collectionVoice(bean.getUser().getName(), message.getTimestamp(),
                                    voiceMsgContent, msgId, bean.getMsg().getTimelineId());
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>(){

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed in both outcomes; without this, the loading
                        // dialog would stay up after a failure.
                        EventBus.getDefault().post(new LoadingDialogEvent(false));
                        ToastUtil.showError(context, R.string.collection_fail);
                    }

                    @Override
                    public void onNext(Integer result) {
                        EventBus.getDefault().post(new LoadingDialogEvent(false));
                        if (result == 200) {
                            ToastUtil.showSuccess(context,  R.string.collection_success);
                        } else if (result == 513){
                            ToastUtil.showError(context,  R.string.cannot_collection_send_fail_message);
                        }else {
                            ToastUtil.showError(context, R.string.collection_fail);
                        }
                    }
                });

    }

    /**
     * Collects several messages by id in a single CollectionManager call, with the same loading
     * dialog and result toasts as collection. A null or empty array returns before the dialog is
     * posted, so no dismiss event is needed.
     */
    public static void collections(final Context context, final String[] multiChooseMsgIds) {
        if (multiChooseMsgIds == null || multiChooseMsgIds.length == 0) return;
        EventBus.getDefault().post(new LoadingDialogEvent(true));
        // collectionByMsgIds is a blocking call, so it runs on a new thread; the result handling
        // moves to the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                CollectionManager collectionManager = YQLApplication.getServiceManager().getCollectionManager();
                int result = collectionManager.collectionByMsgIds(multiChooseMsgIds);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new LoadingDialogEvent(false));
                        ToastUtil.showError(context, R.string.collection_fail);
                    }

                    @Override
                    public void onNext(Integer result) {
                        EventBus.getDefault().post(new LoadingDialogEvent(false));
                        if (result == 200) {
                            ToastUtil.showSuccess(context,  R.string.collection_success);
                        } else if (result == 513){
                            ToastUtil.showError(context,  R.string.cannot_collection_send_fail_message);
                        }else {
                            ToastUtil.showError(context, R.string.collection_fail);
                        }
                    }
                });
    }
}
