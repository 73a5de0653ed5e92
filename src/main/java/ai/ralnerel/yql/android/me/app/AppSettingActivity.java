/*
 * Screen where the user reorders footer entries by dragging them. It fills one flat list in this
 * order: a header row, the current footer entries, a "more apps" header row, then the extra
 * entries. When a drag ends, the adapter's DragListener walks that list and splits the entries at
 * the "more apps" header. It then saves both lists through AppManager and refreshes the grey
 * footer preview. finish reports RESULT_OK once any drag has finished.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.home.view.FooterItem;
import ai.ralnerel.yql.android.home.view.FooterMenuView;

import android.text.TextUtils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_app_setting)
public class AppSettingActivity extends BaseActivity {
  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.bottom_layout)
  FooterMenuView footerMenuView;
  private AppSettingAdapter adapter;
  private List<AppSettingBean> data;
  /**
   * Rebuilt from data each time a drag ends; it serves as both the preview list and the saved main
   * list.
   */
  private List<FooterItem> currentItems;
  private List<FooterItem> extraItems;
  //拖拽处理类
  private ItemTouchHelper itemTouchHelper;
  //默认：未更改
  private boolean isChange;

  @Override
  protected void init() {
    titleBar.setLeftClickListener(view -> onBackPressed());
    titleBar.setTitle(R.string.navigation_setting);
    data = new ArrayList<>();
    currentItems = new ArrayList<>();
    data.add(new AppSettingBean(getString(R.string.navigation_app)));

    for (FooterItem item : AppManager.getFootItems()) {
      data.add(new AppSettingBean(item));
    }
    data.add(new AppSettingBean(getString(R.string.more_apps)));
    // Nothing saved yet: the default extras; saved empty: none.
    List<FooterItem> extras = UserCache.getExtraAppCustom() == null ? AppManager.getDefaultExtraItems() : AppManager.getExtraItems();
    for (FooterItem item : extras == null ? new ArrayList<FooterItem>() : extras) {
      data.add(new AppSettingBean(item));
    }
    footerMenuView.setOnlyShowGrey(true);
    // Runs after each drag ends and reads the order the adapter has already written into data.
    adapter = new AppSettingAdapter(this, data, () -> {
      currentItems.clear();
      if (extraItems == null) {
        extraItems = new ArrayList<>();
      } else {
        extraItems.clear();
      }
      boolean isCurrent = true;
      for (int i = 0; i < data.size(); i++) {
        AppSettingBean bean = data.get(i);
        // The "more apps" header is found by its text, and the rows after it belong to the extra
        // list. The first header row is skipped by the isTitle check.
        if (TextUtils.equals(bean.getTitle(), getString(R.string.more_apps))) {
          isCurrent = false;
        } else if (!bean.isTitle()) {
          if (isCurrent) {
            currentItems.add(bean.getFooterItem());
          } else {
            extraItems.add(bean.getFooterItem());
          }
        }
      }
      try {
        // Keeps three footer entries when an extra is available. With two current entries, data
        // holds the header at 0, entries at 1 and 2, "more apps" at 3 and the first extra at 4.
        // Moving index 4 to index 3 places that extra above the header, matching the item just
        // moved into currentItems.
        if (currentItems.size() < 3) {
          if (extraItems != null && extraItems.size() > 0) {
            currentItems.add(extraItems.remove(0));
            AppSettingBean bean = data.remove(4);
            data.add(3, bean);
            adapter.notifyDataSetChanged();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      footerMenuView.setFootItems(currentItems);
      AppManager.saveCustom(currentItems, false);
      AppManager.saveCustom(extraItems, true);
      isChange = true;
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    // Long-press dragging is handled by SimpleItemTouchHelperCallback, which calls back into the
    // adapter.
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  @Override
  public void finish() {
    if (isChange) {
      setResult(RESULT_OK);
    }
    super.finish();
  }
}
