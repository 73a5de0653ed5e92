/*
 * Builds the footer menu entries and stores the order the user has chosen. Each entry has a
 * numeric id from 0 to 3. saveCustom writes those ids into a comma-separated string in UserCache,
 * with one string for the main footer and one for the extra list. getCustomFootItems parses that
 * string back, turns each id into a new FooterItem, and drops unknown ids and any entry that
 * isAppEnable rejects. getFootItems falls back to three default entries when nothing usable is
 * stored, while getExtraItems falls back to its defaults only when nothing has ever been stored.
 */
package ai.ralnerel.yql.android.me.app;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.home.view.FooterItem;

import android.text.TextUtils;

import com.ralnerel.ai.android.servicemanager.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
  /**
   * These values must match the fourth argument passed to each FooterItem below, because that id
   * is what gets saved and later switched on.
   */
  public static final int MESSAGE = 0;
  public static final int CONTRACT = 1;
  public static final int COLLECTION = 2;
  public static final int EMAIL = 3;

  public static FooterItem getMessageItem() {
    return new FooterItem(R.string.footer_menu_message, R.mipmap.home_footer_message_normal, R.mipmap.home_footer_message_focus, 0, R.mipmap.home_footer_message_color);
  }

  public static FooterItem getContractItem() {
    return new FooterItem(R.string.footer_menu_contract, R.mipmap.home_footer_contacts_normal, R.mipmap.home_footer_contacts_focus, 1, R.mipmap.home_footer_contacts_color);

  }

  public static FooterItem getCollectionItem() {
    return new FooterItem(R.string.footer_menu_collection, R.mipmap.home_footer_collection_normal, R.mipmap.home_footer_collection_focus, 2, R.mipmap.home_footer_collection_color);

  }

  public static FooterItem getEmailItem() {
    return new FooterItem(R.string.footer_menu_mail, R.mipmap.home_footer_collection_normal, R.mipmap.home_footer_collection_focus, 3, R.mipmap.home_footer_collection_color);

  }

  /**
   * An empty result also falls back to the defaults, whether nothing was saved or every saved id
   * was filtered out, so this never returns an empty list.
   */
  public static List<FooterItem> getFootItems() {
    List<FooterItem> items = getCustomFootItems(false);
    if (items != null && items.size() > 0) {
      return items;
    } else {
      return getDefaultItems();
    }
  }

  /**
   * Writes the ids in list order: items with ids 1, 0 and 2 give "1,0,2", and an empty list writes
   * "". isExtra chooses the extra-list slot instead of the main one.
   */
  public static void saveCustom(List<FooterItem> items, boolean isExtra) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < items.size(); i++) {
      stringBuilder.append(items.get(i).getId());
      if (i != items.size() - 1) {
        stringBuilder.append(",");
      }
    }
    if (isExtra) {
      UserCache.setExtraAppCustom(stringBuilder.toString());
    } else {
      UserCache.setAppCustom(stringBuilder.toString());
    }
  }

  /**
   * 获取自定义footer
   */
  private static List<FooterItem> getCustomFootItems(boolean isExtra) {
    String customString;
    if (isExtra) {
      customString = UserCache.getExtraAppCustom();
    } else {
      customString = UserCache.getAppCustom();
    }
    // Empty or null stored text gives null rather than an empty list, and callers test for that.
    if (TextUtils.isEmpty(customString)) {
      return null;
    }
    final String[] items = customString.split(",");
    List<FooterItem> itemList = new ArrayList<>();
    for (int i = 0; i < items.length; i++) {
      // A part that is not a number throws NumberFormatException here.
      int id = Integer.valueOf(items[i]);
      FooterItem item = null;
      switch (id) {
        case MESSAGE:
          item = AppManager.getMessageItem();
          break;
        case CONTRACT:
          item = AppManager.getContractItem();
          break;
        case COLLECTION:
          item = AppManager.getCollectionItem();
          break;
        case EMAIL:
          item = AppManager.getEmailItem();
          break;
      }
      // Entries are filtered by their localized name, so the mail entry is dropped whenever
      // MAIL_ENABLE is off.
      if (item != null && isAppEnable(YQLApplication.getContext().getString(item.getName()))) {
        itemList.add(item);
      }
    }
    return itemList;
  }

  private static List<FooterItem> getDefaultItems() {
    List<FooterItem> defaultItems = new ArrayList<>();
    defaultItems.add(getMessageItem());
    defaultItems.add(getContractItem());
    defaultItems.add(getCollectionItem());
    return defaultItems;
  }

  public static List<FooterItem> getExtraItems() {
    List<FooterItem> items = getCustomFootItems(true);
    // Only a value that was never saved takes the defaults; a saved empty string returns the null
    // from getCustomFootItems.
    if (UserCache.getExtraAppCustom() == null) {
      return getDefaultExtraItems();
    }
    return items;
  }

  public static List<FooterItem> getDefaultExtraItems() {
    List<FooterItem> defaultItems = new ArrayList<>();
    if (GlobalConfig.MAIL_ENABLE) {
      defaultItems.add(getEmailItem());
    }

    return defaultItems;
  }


  /**
   * Compares against the localized mail label; any other name counts as enabled.
   */
  public static boolean isAppEnable(String name) {
    if (TextUtils.equals(name, YQLApplication.getContext().getString(R.string.footer_menu_mail))) {
      return GlobalConfig.MAIL_ENABLE;
    }
    return true;
  }

}
