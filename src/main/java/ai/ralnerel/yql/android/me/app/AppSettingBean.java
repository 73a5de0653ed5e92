/*
 * One row of the settings list: either a header holding a title string or an entry holding a
 * FooterItem. The String constructor marks the row as a header. The FooterItem constructor leaves
 * title null and isTitle false. getItemType returns APP for both kinds, so the adapter uses a
 * single view type.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.android.home.view.FooterItem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppSettingBean implements MultiItemEntity {
  public static final int TITLE = 0;
  public static final int APP = 1;

  private FooterItem footerItem;
  private String title;
  private boolean isTitle;

  public void setTitle(String title) {
    this.title = title;
  }

  public AppSettingBean(FooterItem item) {
    this.footerItem = item;
  }

  public AppSettingBean(String title) {
    this.title = title;
    isTitle = true;
  }

  public FooterItem getFooterItem() {
    return footerItem;
  }

  public String getTitle() {
    return title;
  }

  public boolean isTitle() {
    return isTitle;
  }

  /**
   * Sets the header flag, unlike the overload above, which sets the text.
   */
  public void setTitle(boolean title) {
    isTitle = title;
  }

  @Override
  public int getItemType() {
    return APP;
  }
}
