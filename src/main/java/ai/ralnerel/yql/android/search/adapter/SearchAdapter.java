/*
 * Lists search rows in one item layout, marks every case-insensitive occurrence of the keyword in
 * both text lines, and acts on a tap. SearchActivity feeds it by calling setKeyWord before each
 * search and setDatas with the results. open checks the param's only-fetch flag before the row's
 * bean class, so in such a search a user or group row is always posted and never opened.
 */
package ai.ralnerel.yql.android.search.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.DepartmentActivity;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchDataEvent;
import ai.ralnerel.yql.android.search.SearchParam;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.search.bean.SearchGroupBean;
import ai.ralnerel.yql.android.search.bean.SearchGroupMessageBean;
import ai.ralnerel.yql.android.search.bean.SearchMessageBean;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Search hits with the keyword marked. A tap opens the hit: a profile, a chat (at the message for
 * a message hit), a department, or the group's messages when a group has several hits. When the
 * param only fetches, a user or group is posted as SearchDataEvent instead; a user picked in a
 * search started for result is returned under "KEY_USER_ID".
 */
public class SearchAdapter extends BaseQuickAdapter<IDisplayBean, BaseViewHolder> {

    /**
     * The screen's param; its only-fetch flag and group name steer open.
     */
    private final SearchParam param;
    /**
     * Text of the last search; null or empty leaves all text unmarked.
     */
    private String keyWord;

    public SearchAdapter(Context context, SearchParam param) {
        super(R.layout.contacts_list_item, new ArrayList<>());
        // mContext is the base adapter's field, set here so convert can load avatars with the
        // screen's context.
        this.mContext = context;
        this.param = param;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setDatas(List<IDisplayBean> datas) {
        // The adapter's own list is cleared and refilled rather than replaced.
        mData.clear();
        if (datas != null) {
            mData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        String minor = item.getMinorContent();
        helper.setText(R.id.tv_name, highlight(item.getMainContent()))
                .setText(R.id.tv_title, highlight(minor))
                .setGone(R.id.tv_title, !TextUtils.isEmpty(minor));
        User.loadAvatar(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_header));
        // The row's context is cast to Activity, because open needs an activity to return results
        // and to finish.
        helper.itemView.setOnClickListener(v -> open((Activity) v.getContext(), item));
    }

    private CharSequence highlight(String text) {
        // Empty text or an empty keyword returns the text unchanged, and no span is built.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Matching runs on lowercase copies while the spans go on the original text. For example,
        // keyword "an" in "Anna Bank" marks 0–2 and 6–8.
        String lower = text.toLowerCase();
        String key = keyWord.toLowerCase();
        // Each next search starts after the end of the previous match, so matches never overlap:
        // "aa" in "aaa" marks only 0–2.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), i, i + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * A row that matches none of the branches does nothing on tap.
     */
    private void open(Activity activity, IDisplayBean item) {
        // Types 1 and 7 are the user and group search types; in an only-fetch search they are
        // posted with this activity, and nothing is opened.
        if (param.isOnlyFetchGroup() && (item.getType() == 1 || item.getType() == 7)) {
            EventBus.getDefault().post(new SearchDataEvent(item.getType(), item.getId(), item.getMainContent(), activity));
        } else if (item instanceof DepartmentUserBean) {
            // getCallingActivity is non-null only when the screen was started for a result, so
            // then the picked user is returned and the search closes.
            if (activity.getCallingActivity() != null) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_USER_ID", item.getId()));
                activity.finish();
            } else {
                UserInfoActivity.start(activity, item.getId());
            }
        } else if (item instanceof DepartmentBean) {
            // The department screen starts at this single department, wrapped as a one-item list.
            DepartmentActivity.start(activity, Collections.singletonList(((DepartmentBean) item).getDepartment()));
        } else if (item instanceof SearchGroupBean) {
            ChatStart.start(activity, item.getId(), item.getMainContent(), false);
        } else if (item instanceof SearchGroupMessageBean) {
            SearchGroupMessageBean bean = (SearchGroupMessageBean) item;
            // Several hits in one group open a message search inside that group with the current
            // keyword; a single hit jumps straight to that message in the chat.
            if (bean.getCount() > 1) {
                StartSearch.startSearchMessageInGroup(activity, bean.getGroupId(), bean.getMainContent(), bean.getCount(), keyWord);
            } else {
                ChatStart.start(activity, bean.getGroupId(), bean.getMainContent(), bean.getMsgId(), false);
            }
        } else if (item instanceof SearchMessageBean) {
            SearchMessageBean bean = (SearchMessageBean) item;
            // The group name comes from the param, which has it only for an in-group message
            // search (or a copy of one); other params leave it null.
            ChatStart.start(activity, bean.getGroupId(), param.getGroupName(), bean.getMsgId(), false);
        }
    }
}
