/*
 * Pops up a small menu for one contact, with a call entry and a message entry. The constructor
 * inflates the layout, hides the call entry and its divider when the user has no phone list, then
 * sets up the window, and show places it next to an anchor view. Call dials at once when there is
 * one usable number, or offers a choice sheet when there are several. Message opens a private
 * chat. Both entries close the popup, and every dismissal sets the host window back to full
 * opacity.
 */
package ai.ralnerel.yql.android.contacts.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.bean.Phone;
import ai.ralnerel.yql.android.contacts.bean.User;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Iterator;
import java.util.List;

public class ReportingRelationshipPopWindow extends PopupWindow implements View.OnClickListener {
    private View tvCall;
    private View tvSendMessages;
    private View line;
    /**
     * Used to inflate views, load the background drawable, build dialogs and start activities; the
     * dismiss listener casts it to Activity, so it must be one.
     */
    private Context context;
    private User user;

    public ReportingRelationshipPopWindow(Context context, @NonNull User user) {
        super(context);
        this.context = context;
        this.user = user;
        initialize();
    }

    private void initialize() {
        View root = LayoutInflater.from(context).inflate(R.layout.pop_reporting_relationship, null);

        tvCall = root.findViewById(R.id.tv_call);
        tvSendMessages = root.findViewById(R.id.tv_send_messages);
        line = root.findViewById(R.id.view_line);

        tvCall.setOnClickListener(this);
        tvSendMessages.setOnClickListener(this);

        List<Phone> phones = user.getPhoneNumbers();
        // Only a null or empty list hides the entry; a list of blank numbers still shows it, and
        // the click handler then finds nothing to dial.
        if (phones == null || phones.size() < 1) { // 判断是否存在电话号码
            tvCall.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        setContentView(root);
        initWindow();
    }

    private void initWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with focus, this lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.bg_shadow));
        // Runs on every dismissal, however it happens; the cast throws if the context is not an
        // Activity.
        setOnDismissListener(() -> backgroundAlpha((Activity) context, 1f));
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void show(View anchor) {
        // Shifts the popup 100dp right and 100dp up from the default drop-down spot under the
        // anchor, converted to pixels for this screen.
        showAsDropDown(anchor, ScreenUtils.dip2px(context, 100), -ScreenUtils.dip2px(context, 100));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call://call tel
                List<Phone> phoneNumbers = user.getPhoneNumbers();
                if (phoneNumbers == null) {
                    dismiss();
                    return;
                }
                // Blank numbers are removed from the user's own list in place, so later calls to
                // getPhoneNumbers see the shorter list too.
                for (Iterator<Phone> iterator = phoneNumbers.iterator();
                     iterator.hasNext(); ) {
                    Phone phone = iterator.next();
                    if (TextUtils.isEmpty(phone.getValue())) {
                        iterator.remove();
                    }
                }
                // With no numbers left nothing is dialled, one number dials at once, and two or
                // more build a sheet whose items each dial their own number; for example a blank
                // entry plus 123 leaves just 123, which dials straight away.
                if (phoneNumbers.size() > 0) {
                    if (phoneNumbers.size() == 1) {
                        dial(phoneNumbers.get(0).getValue());
                    } else {
                        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context)
                                .builder()
                                .setTitle(context.getString(R.string.choose_number_to_dial));
                        for (Phone phone : phoneNumbers) {
                            actionSheetDialog.addSheetItem(phone.getValue(),
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    which -> dial(phone.getValue()));
                        }
                        actionSheetDialog.show();
                    }
                }
                // The popup closes right after the choice; an action sheet, if one was shown,
                // stays up on its own.
                dismiss();
                break;
            case R.id.tv_send_messages:
                ChatStart.startPrivateChat(context, user.getId(), user.getName(), false);
                dismiss();
                break;
        }

    }

    private void dial(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            context.startActivity(intent);
        }
    }
}
