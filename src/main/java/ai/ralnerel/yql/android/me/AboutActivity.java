/*
 * Sets up the about screen: a title bar whose left button closes it, a line with the app name and
 * build version, and a button that runs the version check.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.me.utils.VersionUpdateUtils;

import android.widget.TextView;

import com.ralnerel.ai.yql.BuildConfig;

/**
 * The app's name and version, and a check for a newer version.
 */
@Layout(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // setTitle returns the bar, so the close listener is chained onto the same object.
        titleBar.setTitle(R.string.about)
                .setLeftClickListener(v -> finish());
        TextView versionView = findViewById(R.id.about_version);
        // With app name Foo, version name 1.2.0 and version code 120, this shows "Foo 1.2.0
        // (120)".
        versionView.setText(String.format("%s %s (%d)", getString(R.string.app_name), BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
        findViewById(R.id.about_check_update).setOnClickListener(v -> VersionUpdateUtils.versionUpdate(this, false));
    }
}
