/*
 * Lets the user pick the app language from three radio buttons and stores the choice as an int
 * under "sp_languages" through SPUtils: 0 for the system-language button, 1 for rbZhCN and 2 for
 * rbEnUS. The stored choice is restored when the screen opens. Every change is saved and the
 * activity recreated. Closing always reports RESULT_OK.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

@Layout(R.layout.activity_languages_set)
public class LanguagesSetActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rb_system_language)
    RadioButton rbSystemLanguage;
    @BindView(R.id.rb_zh_CN)
    RadioButton rbZhCN;
    @BindView(R.id.rb_en_US)
    RadioButton rbEnUS;
    @BindView(R.id.rg_languages)
    RadioGroup rgLanguages;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LanguagesSetActivity.class);
        // 10006 is the request code the caller's onActivityResult receives with this screen's
        // result.
        activity.startActivityForResult(intent, 10006);
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.languages)
                .setLeftClickListener(v -> finish());
        // A missing key reads as 0; any value other than 1 or 2 also selects the system-language
        // button.
        int languages = SPUtils.get("sp_languages", 0);
        switch (languages) {
            case 0:
            default:
                rbSystemLanguage.setChecked(true);
                break;
            case 1:
                rbZhCN.setChecked(true);
                break;
            case 2:
                rbEnUS.setChecked(true);
                break;
        }

        // The listener is attached only after the initial setChecked, so restoring the saved
        // button neither writes the value back nor calls recreate.
        rgLanguages.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_zh_CN:
                    SPUtils.put("sp_languages", 1);
                    break;
                case R.id.rb_en_US:
                    SPUtils.put("sp_languages", 2);
                    break;
                default:
                    SPUtils.put("sp_languages", 0);
            }
            recreate();
        });
    }

    @Override
    public void finish() {
        // Set on every close, including the title bar's back action, so the result does not tell
        // whether anything changed.
        setResult(RESULT_OK);

        super.finish();
    }
}
