/*
 * Lets the user pick one of three encryption levels for a user's chat by tapping rows; each row
 * checks one radio button and unchecks the other two. start puts the user ID into the intent, and
 * init closes the screen when that ID is missing and otherwise sets the title and back action.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

@Layout(R.layout.activity_encryption_level)
public class EncryptionLevelActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rb_auto)
    RadioButton rbAuto;
    @BindView(R.id.layout_auto)
    LinearLayout layoutAuto;
    @BindView(R.id.rb_common)
    RadioButton rbCommon;
    @BindView(R.id.layout_common)
    LinearLayout layoutCommon;
    @BindView(R.id.rb_round_session)
    RadioButton rbRoundSession;
    @BindView(R.id.layout_round_session)
    LinearLayout layoutRoundSession;

    /**
     * Only checked for presence in init; the level rows do not read it.
     */
    private String userId;

    /**
     * Launched without a request code, so the caller gets no result back from this screen.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, EncryptionLevelActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra("key_user_id");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        titleBar.setTitle(R.string.encryption_level)
                .setLeftClickListener(v -> finish());
    }

    @OnClick({R.id.layout_auto, R.id.layout_common, R.id.layout_round_session})
    public void onClick(View view) {
        // Each branch sets all three buttons explicitly, so after any row tap exactly one is
        // checked, whatever the previous state was.
        switch (view.getId()) {
            case R.id.layout_auto: // 自动
                rbAuto.setChecked(true);
                rbCommon.setChecked(false);
                rbRoundSession.setChecked(false);
                break;
            case R.id.layout_common: // 普通
                rbAuto.setChecked(false);
                rbCommon.setChecked(true);
                rbRoundSession.setChecked(false);
                break;
            case R.id.layout_round_session: // 一轮会话
                rbAuto.setChecked(false);
                rbCommon.setChecked(false);
                rbRoundSession.setChecked(true);
                break;
        }
    }
}
