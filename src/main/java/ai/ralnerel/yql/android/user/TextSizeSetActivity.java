/*
 * Lets the user choose a text size from a radio group and stores it as an int under
 * "sp_text_size": 0 auto, 1 standard, 2 small, 3 large, 4 max. The same mapping between button ids
 * and values is used for reading and for writing. On open the stored button is checked and
 * scrolled into view. Each change is saved and the activity recreated, and closing always returns
 * RESULT_OK.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;

@Layout(R.layout.activity_text_size_set)
public class TextSizeSetActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rg_text_size)
    RadioGroup rgTextSize;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, TextSizeSetActivity.class);
        activity.startActivityForResult(intent, 10005);
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.text_size)
                .setLeftClickListener(v -> finish());

        int initCheckId;
        // A missing key reads as 0, and unknown values such as 7 also fall to the auto button.
        int textSize = SPUtils.get("sp_text_size", 0);
        switch (textSize) {
            case 1:
                initCheckId = R.id.rb_standard;
                break;
            case 2:
                initCheckId = R.id.rb_small;
                break;
            case 3:
                initCheckId = R.id.rb_large;
                break;
            case 4:
                initCheckId = R.id.rb_max;
                break;
            case 0:
            default:
                initCheckId = R.id.rb_auto;
        }
        // Checking before the listener is attached keeps the restore from saving the value or
        // calling recreate.
        rgTextSize.check(initCheckId);
        int selectedId = initCheckId;
        // Posted so it runs after layout has positioned the button; getTop is the button's offset
        // inside rgTextSize and is used directly as the scroll y.
        rgTextSize.post(() -> {
            View viewById = rgTextSize.findViewById(selectedId);
            mScrollView.smoothScrollTo(0, viewById.getTop());
        });

        rgTextSize.setOnCheckedChangeListener((group, checkedId) -> {
            int value;
            switch (checkedId) {
                case R.id.rb_standard:
                    value = 1;
                    break;
                case R.id.rb_small:
                    value = 2;
                    break;
                case R.id.rb_large:
                    value = 3;
                    break;
                case R.id.rb_max:
                    value = 4;
                    break;
                // Any other id, including the auto button, is stored as 0.
                default:
                    value = 0;
            }
            SPUtils.put("sp_text_size", value);
            recreate();
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);

        super.finish();
    }

}
