/*
 * Chat input bar inflated from a layout, with a FuncLayout hosting two panels keyed by int: the
 * emoji pager under FUNC_EMOTICON, added here, and the function view under FUNC_APPS, supplied
 * later through addFuncView. Panel toggles close the soft keyboard first and reopen it when no
 * panel is left open. A TextWatcher reports a typed "@" to the keyboard callback and swaps send
 * and + as the field fills or empties. switchBottom flips between this input bar and the
 * multi-select bar, whose buttons go to BottomFuncCallBack.
 */
package ai.ralnerel.yql.android.chat.home.bottom;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;

/**
 * The chat input bar: voice / text switch, the input field or the hold-to-talk button, the emoji
 * panel, the function panel (+) and the send button, which replaces + while there is text. A typed
 * "@" is reported for the mention picker. In multi-select the bar gives way to a forward / collect
 * / delete bar.
 */
public class YQLKeyBoard extends LinearLayout {
    /**
     * Keys into funcLayout: FUNC_EMOTICON is the pager added in the constructor, FUNC_APPS is what
     * addFuncView registers.
     */
    private static final int FUNC_EMOTICON = -1, FUNC_APPS = 1;

    /**
     * Actions of the multi-select bar; each button calls its method only when a callback has been
     * set.
     */
    public interface BottomFuncCallBack {
        void forward();

        void collect();

        void delete();
    }

    /**
     * The input field, open to KeyBoardUtils.
     */
    EditText mEtChat;
    private final View inputBar, chooseBar, btnMultimedia;
    private final Button btnVoice, btnSend;
    private final FuncLayout funcLayout;
    private final ViewPager emoticonPager;
    private KeyBoardUtils.KeyboardCallback callback;
    private BottomFuncCallBack bottomFuncCallBack;

    public YQLKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_keyboard, this);
        inputBar = findViewById(R.id.keyboard_input_bar);
        chooseBar = findViewById(R.id.choose_bar);
        mEtChat = findViewById(R.id.et_chat);
        btnVoice = findViewById(R.id.btn_voice);
        btnSend = findViewById(R.id.btn_send);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        funcLayout = findViewById(R.id.func_layout);
        emoticonPager = new ViewPager(context);
        // The pager starts without an adapter; setAdapter supplies the emoji pages.
        funcLayout.addFuncView(FUNC_EMOTICON, emoticonPager);

        findViewById(R.id.btn_voice_or_text).setOnClickListener(v -> {
            // A visible voice button means voice mode is on: tapping returns to text and opens the
            // soft keyboard, otherwise it switches to voice, which also closes keyboard and
            // panels.
            if (btnVoice.getVisibility() == VISIBLE) {
                showText();
                EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
            } else {
                showVoice();
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(v -> toggleFuncView(FUNC_EMOTICON));
        btnMultimedia.setOnClickListener(v -> toggleFuncView(FUNC_APPS));
        // Touching the field closes any open panel; returning false lets the EditText still handle
        // the touch for cursor and soft keyboard.
        mEtChat.setOnTouchListener((v, event) -> {
            funcLayout.hideAllFuncView();
            return false;
        });
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means a single character was inserted at start; only when that
                // character is '@' is the callback given its offset and the full text, e.g. typing
                // "@" after "hi " reports start 3.
                if (callback != null && count == 1 && s.charAt(start) == '@') {
                    callback.afterTextChanged(start, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText, so clearing the field after sending
                // brings + back.
                boolean hasText = !TextUtils.isEmpty(s);
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMultimedia.setVisibility(hasText ? GONE : VISIBLE);
            }
        });

        findViewById(R.id.choose_forward).setOnClickListener(v -> {
            if (bottomFuncCallBack != null) bottomFuncCallBack.forward();
        });
        findViewById(R.id.choose_collect).setOnClickListener(v -> {
            if (bottomFuncCallBack != null) bottomFuncCallBack.collect();
        });
        findViewById(R.id.choose_delete).setOnClickListener(v -> {
            if (bottomFuncCallBack != null) bottomFuncCallBack.delete();
        });
    }

    public EditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public Button getBtnVoice() {
        return btnVoice;
    }

    public void setAdapter(PageSetAdapter adapter) {
        emoticonPager.setAdapter(adapter);
    }

    /**
     * The view the + button shows.
     */
    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_APPS, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void setCallback(KeyBoardUtils.KeyboardCallback callback) {
        this.callback = callback;
    }

    public void setBottomFuncCallBack(BottomFuncCallBack bottomFuncCallBack) {
        this.bottomFuncCallBack = bottomFuncCallBack;
    }

    /**
     * Encrypted messages can be neither forwarded nor collected.
     */
    public void setChatEncrypted(boolean encrypted) {
        findViewById(R.id.choose_forward).setVisibility(encrypted ? GONE : VISIBLE);
        findViewById(R.id.choose_collect).setVisibility(encrypted ? GONE : VISIBLE);
    }

    /**
     * Swaps the input bar and the multi-select bar.
     */
    public void switchBottom() {
        // A hidden multi-select bar means multi-select is being entered, so keyboard and panels
        // are closed first; leaving it only swaps visibility.
        boolean choose = chooseBar.getVisibility() != VISIBLE;
        if (choose) {
            reset();
        }
        inputBar.setVisibility(choose ? GONE : VISIBLE);
        chooseBar.setVisibility(choose ? VISIBLE : GONE);
    }

    /**
     * Closes the soft keyboard and the panels.
     */
    public void reset() {
        hideSoftKeyboard();
        funcLayout.hideAllFuncView();
    }

    public void showText() {
        mEtChat.setVisibility(VISIBLE);
        btnVoice.setVisibility(GONE);
    }

    private void showVoice() {
        reset();
        mEtChat.setVisibility(GONE);
        btnVoice.setVisibility(VISIBLE);
    }

    /**
     * Opens the panel of key, or goes back to typing when it is already open.
     */
    private void toggleFuncView(int key) {
        // Forces text mode so the field is there for the soft keyboard, and hides the keyboard
        // before toggling so the panel does not open under it.
        showText();
        hideSoftKeyboard();
        funcLayout.toggleFuncView(key);
        // When the toggle closed the panel that was open, typing resumes by reopening the soft
        // keyboard.
        if (!funcLayout.isFuncShowing()) {
            EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null; then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        }
    }
}
