/*
 * Draws a column of index letters taken from a list of users and turns touches on it into letter
 * picks. setCHARSAsync and setCHARSAsyncEx both feed setChars, which builds the letters on a
 * computation thread and swaps them in on the main thread. onDraw and onTouchEvent then share
 * chars, selected and the slot geometry from itemHeight and top, so what is drawn and what is hit
 * line up.
 */
package ai.ralnerel.yql.android.contacts.fragment.view;

import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Letter bar beside a sorted user list. It shows the distinct first characters of the users in
 * list order; touching it reports the letter under the finger.
 */
public class IndexView extends View {

    public interface OnCharIndexChangedListener {
        /**
         * The finger moved onto another letter.
         */
        void onCharIndexChanged(char indexChar);

        /**
         * The letter to show in the overlay, or null once the finger is lifted.
         */
        void onCharIndexSelected(String indexChar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private char[] chars = new char[0];
    /**
     * Index into chars of the letter under the finger, or -1 when none is touched; that letter is
     * drawn highlighted.
     */
    private int selected = -1;
    private OnCharIndexChangedListener listener;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    public void setCHARSAsync(List<User> users) {
        setChars(users);
    }

    public void setCHARSAsyncEx(List<DepartmentUserBean> users) {
        setChars(users);
    }

    /**
     * The letters are collected off the main thread from a copy of the list, then drawn.
     */
    private void setChars(List<? extends User> users) {
        // The background task iterates this copy, so later changes to the caller's list cannot
        // reach it mid-loop; a null list gives no letters.
        List<User> copy = users == null ? new ArrayList<>() : new ArrayList<>(users);
        Observable.<char[]>create(e -> {
            // Keeps first-seen order and drops repeats: users starting A, A, B, D give A, B, D.
            Set<Character> set = new LinkedHashSet<>();
            for (User user : copy) {
                set.add(user.getFirstChar());
            }
            char[] result = new char[set.size()];
            int i = 0;
            for (Character c : set) {
                result[i++] = c;
            }
            e.onNext(result);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Runs on the main thread, so onDraw and onTouchEvent never see a half-built
                    // array; the old pick is dropped since its index may now point at another
                    // letter.
                    chars = result;
                    selected = -1;
                    invalidate();
                });
    }

    private float itemHeight() {
        // Slots share the height evenly but never grow past 1.6 times the text size: 800px and 20
        // letters give 40px each, while 5 letters with 33px text give 52.8px and leave space over.
        return Math.min(getHeight() / (float) Math.max(chars.length, 1), paint.getTextSize() * 1.6f);
    }

    private float top() {
        // Centres the letter column: in the 5-letter case, (800 - 264) / 2 = 268px is left above
        // and below.
        return (getHeight() - itemHeight() * chars.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float top = top();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < chars.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#1E88E5") : Color.GRAY);
            // fm.top is negative and fm.bottom positive, so this baseline puts the middle of the
            // text box at the middle of slot i.
            float baseline = top + itemHeight * i + (itemHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(String.valueOf(chars[i]), getWidth() / 2f, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no letters lets the touch pass to views underneath.
        if (chars.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Same slot maths as onDraw; touches above or below the column are clamped to the
                // first or last letter.
                int index = (int) ((event.getY() - top()) / itemHeight());
                index = Math.max(0, Math.min(chars.length - 1, index));
                // Listeners hear only about a change of letter, not every move event inside one
                // slot.
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onCharIndexChanged(chars[index]);
                        listener.onCharIndexSelected(String.valueOf(chars[index]));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                if (listener != null) {
                    listener.onCharIndexSelected(null);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
