/*
 * Wires the chat input bar found by id keyboard_layout, with an emoji pager, a send button, a
 * panel of app shortcuts, mention detection and a voice button, all reporting to a Callback. init
 * must run first because it stores the bar and the apps grid that every other method dereferences.
 * Emoji cells are built lazily per page and bound through emoticonDisplayListener, whose clicks
 * feed emoticonClickListener, which edits the chat EditText. Mentions live in the text as
 * MentionImageSpan ranges added by addMention and are read back at send time to build the
 * mentioned id list. Drafts are restored with mention events muted and saved on a background
 * thread.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.chat.mention.MentionEvent;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.FuncLayout;

public class KeyBoardUtils {
    /**
     * Receives user actions from the bar: a text send with its mention data, the function panel
     * opening, and the start of voice recording.
     */
    public interface Callback {
        void sendTextMessage(String msg, List<String> mentionedIds, boolean flag);

        void scrollToBottom();

        void startRecordVoice(View view);
    }

    public interface KeyboardCallback {
        void afterTextChanged(int index, String content);
    }


    /**
     * 表情点击事件
     */
    final EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            // The delete cell sends a synthetic DEL key-down to the EditText, so it removes text
            // the same way the key would.
            if (isDelBtn) {
                ek_bar.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

            } else {
                if (o == null) {
                    return;
                }
                String content = null;
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                }
                // The emoji string goes in at the selection start, so any selected text stays and
                // the emoji lands before it.
                int index = ek_bar.getEtChat().getSelectionStart();
                Editable editable = ek_bar.getEtChat().getText();
                editable.insert(index, content);
            }
        }
    };
    /**
     * 表情显示控件 渲染
     */
    final EmoticonDisplayListener emoticonDisplayListener = (position, parent, holder, item, isDelBtn) -> {
        final EmojiBean emojiBean = (EmojiBean) item;
        // A null item is allowed only for the delete cell, which never reads emojiBean.
        if (emojiBean == null && !isDelBtn) {
            return;
        }
        holder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);
        if (isDelBtn) {
            holder.iv_emoticon.setImageResource(R.mipmap.icon_del);
            holder.iv_emoticon.setVisibility(View.VISIBLE);
            holder.tv_emoticon.setVisibility(View.GONE);
        } else {
            holder.iv_emoticon.setVisibility(View.GONE);
            holder.tv_emoticon.setVisibility(View.VISIBLE);
            holder.tv_emoticon.setText(emojiBean.emoji);
        }

        // Clicks route back into emoticonClickListener with the same isDelBtn flag, so the delete
        // cell deletes instead of inserting.
        holder.rootView.setOnClickListener(v -> emoticonClickListener.onEmoticonClick(emojiBean, 0, isDelBtn));

    };

    /**
     * emojicon 页面实例生成
     */
    PageViewInstantiateListener pageViewInstantiateListener = (PageViewInstantiateListener<EmoticonPageEntity>) (parent, position, item) -> {
        // The page view is built only on the first call and cached on the page entity; later calls
        // return the cached view, so the grid is not rebuilt.
        if (item.getRootView() == null) {
            EmoticonPageView pageView = new EmoticonPageView(parent.getContext());
            // The entity's row value becomes the column count, so with setRow(7) in init each page
            // grid has 7 columns.
            pageView.setNumColumns(item.getRow());
            item.setRootView(pageView);
            try {
                EmoticonsAdapter emoticonsAdapter = new EmoticonsAdapter<>(parent.getContext(), item, null);
                emoticonsAdapter.setOnDisPlayListener(emoticonDisplayListener);
                pageView.getEmoticonsGridView().setAdapter(emoticonsAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item.getRootView();
    };

    private YQLKeyBoard ek_bar;
    private SimpleAppsGridView simpleAppsGridView;


    /**
     * Must be called before any other method here, because it assigns ek_bar and
     * simpleAppsGridView, which the rest use without null checks.
     */
    public void init(Activity activity, @NonNull Callback callback) {
        ek_bar = activity.findViewById(R.id.keyboard_layout);

        ArrayList<EmojiBean> emojiArray = new ArrayList<>();
        Collections.addAll(emojiArray, DefEmoticons.sEmojiArray);
        // One page set holds all the default emoji, laid out 4 lines by 7, with the delete button
        // placed last.
        EmoticonPageSetEntity emoticonPageSetEntity = new EmoticonPageSetEntity.Builder()
                .setLine(4)
                .setRow(7)
                .setEmoticonList(emojiArray)
                .setIPageViewInstantiateItem(pageViewInstantiateListener)
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(ImageBase.Scheme.DRAWABLE.toUri("ic_launcher"))
                .build();

        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        pageSetAdapter.add(emoticonPageSetEntity);

        ek_bar.setAdapter(pageSetAdapter);


        ek_bar.getBtnSend().setOnClickListener(v -> {
            // Empty input is ignored silently, while input of only whitespace shows a dialog; both
            // stop the send.
            if (TextUtils.isEmpty(ek_bar.getEtChat().getText())) {
                return;
            }
            if (ek_bar.getEtChat().getText().toString().trim().length() == 0) {
                new AlertDialog(activity).builder().setTitle(R.string.can_not_send_empty_message)
                        .setPositiveButton(R.string.confirm, null).show();
                return;
            }
            Editable mentionEdit = ek_bar.getEtChat().getText();
            MentionImageSpan[] spans = mentionEdit.getSpans(0, ek_bar.getEtChat().getText().length(), MentionImageSpan.class);
            final List<String> mentionedIds = new ArrayList<>();
            boolean isAtAll = false;
            // Collects each distinct user id from the mention spans. A span whose id is all clears
            // the list, sets isAtAll and stops the scan. Example: spans for u1, u2, u1 give [u1,
            // u2] and false; u1 then all give [] and true.
            for (MentionImageSpan span : spans) {
                if (TextUtils.equals(span.getUserId(), "all")) {
                    mentionedIds.clear();
                    isAtAll = true;
                    break;
                }
                if (!mentionedIds.contains(span.getUserId())) {
                    mentionedIds.add(span.getUserId());
                }
            }
            // The full text is sent, including the "@name " strings, and then the input is
            // cleared.
            callback.sendTextMessage(ek_bar.getEtChat().getText().toString(), mentionedIds, isAtAll);
            ek_bar.getEtChat().setText("");
        });

        simpleAppsGridView = new SimpleAppsGridView(activity);
        simpleAppsGridView.setCallback(callback);

        ek_bar.addFuncView(simpleAppsGridView);
        ek_bar.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {
                callback.scrollToBottom();
            }

            @Override
            public void OnFuncClose() {

            }
        });
        // Each text change the bar reports posts a MentionEvent with its index to EventBus
        // subscribers, unless setDraft is filling the field.
        ek_bar.setCallback((index, content) -> {
            if (notShowMention) {
                return;
            }
            EventBus.getDefault().post(new MentionEvent(index));

        });
        ek_bar.getBtnVoice().setOnTouchListener((v, event) -> {
            // Returning false leaves the touch unconsumed, so the button's other touch handling
            // still runs after recording starts.
            if (event.getAction() == MotionEvent.ACTION_DOWN && callback != null) {
                ek_bar.getBtnVoice().setBackgroundResource(R.drawable.btn_voice_press);
                callback.startRecordVoice(ek_bar.getBtnVoice());
            }
            return false;
        });
    }

    /**
     * True only inside setDraft while it writes the saved text, so restoring a draft posts no
     * MentionEvents.
     */
    private boolean notShowMention;


    public void setBottomFuncCallBack(YQLKeyBoard.BottomFuncCallBack callBack) {
        ek_bar.setBottomFuncCallBack(callBack);
    }

    public void switchBottom() {
        ek_bar.switchBottom();
    }

    public void setText(String text) {
        ek_bar.getEtChat().setText(text);
    }

    public void reset() {
        ek_bar.reset();
    }

    public int getSelectionStart() {
        return ek_bar.mEtChat.getSelectionStart();
    }

    public void addMention(Context context, String mentionName, String userId, int selectionStart, boolean atNotReply, boolean isModify) {

        SpannableStringBuilder textBuilder = new SpannableStringBuilder(ek_bar.getEtChat().getText());

        if (isModify) {
            textBuilder.delete(selectionStart,
                    selectionStart + 1);
        }
        // This equals selectionStart, and substring throws if selectionStart is outside 0 to the
        // current text length.
        int oldTextLength = ek_bar.getEtChat().getText().toString().substring(0, selectionStart).length();
        String mentionStr = "@" + mentionName + " ";

        MentionImageSpan mentionImageSpan = new MentionImageSpan(context, (int) context.getResources().getDimension(R.dimen.common_font_fs4), mentionStr);
        mentionImageSpan.setName(mentionName);
        mentionImageSpan.setUserId(userId);
        mentionImageSpan.setAtAll(atNotReply);
        textBuilder.insert(oldTextLength, mentionStr);
        // Exclusive bounds on both ends keep text typed right before or after the mention out of
        // the span.
        textBuilder.setSpan(mentionImageSpan, oldTextLength, oldTextLength + mentionStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ek_bar.getEtChat().setText(textBuilder);
        ek_bar.getEtChat().setSelection((ek_bar.getEtChat().getText().toString().substring(0, selectionStart) + mentionStr).length());
    }

    public void setDraft(String draft) {
        // A null or empty draft leaves the input unchanged.
        if (TextUtils.isEmpty(draft)) {
            return;
        }
        notShowMention = true;
        ek_bar.getEtChat().setText(draft);
        ek_bar.getEtChat().setSelection(draft.length());
        ek_bar.showText();
        notShowMention = false;
        // The soft keyboard is opened 300 ms later, not at once.
        ek_bar.getEtChat().postDelayed(() -> EmoticonsKeyboardUtils.openSoftKeyboard(ek_bar.getEtChat()), 300);
    }

    public void asyncSaveDraft(String draftGroup) {
        // The text is read here on the calling thread and only the database write runs on the new
        // thread; an empty text is still passed to updateDraft.
        String draft = ek_bar.getEtChat().getEditableText().toString();
        if (TextUtils.isEmpty(draftGroup)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                GroupStoreHelper.updateDraft(draftGroup, draft);
            }
        }.start();

    }

    public void showEncryptedChat(String avChatData) {
        simpleAppsGridView.showEncryptedChat(avChatData);
    }
}
