package ai.ralnerel.yql.android.contacts.fragment.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a letter header (contacts_header_item), whose root view is the letter's TextView.
 */
public class ContactsHeaderHolder extends RecyclerView.ViewHolder {

    public TextView mHeaderTV;

    public ContactsHeaderHolder(View itemView) {
        super(itemView);
        mHeaderTV = (TextView) itemView;
    }
}
