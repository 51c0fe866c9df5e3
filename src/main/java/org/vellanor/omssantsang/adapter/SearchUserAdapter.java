/*
 * Shows user search results as rows with name, mobile number and a "Janganana No.:" line. Pressing
 * a row's select button hands that UserSearchForPayment back through the OnUserSelect callback.
 * The adapter does nothing else with the selection; the caller supplies the listener in the
 * constructor and decides what happens. Inflation uses the parent's context rather than the stored
 * context field.
 */
package org.vellanor.omssantsang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.model.UserSearchForPayment;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {
    private ArrayList<UserSearchForPayment> userSearchForPayments;
    private Context context;
    OnUserSelect onUserSelect;

    public SearchUserAdapter(ArrayList<UserSearchForPayment> userSearchForPayments, Context context, OnUserSelect onUserSelect) {
        this.userSearchForPayments = userSearchForPayments;
        this.context = context;
        this.onUserSelect = onUserSelect;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_mobile, tv_jnmsId;
        Button btn_select;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_jnmsId = (TextView) view.findViewById(R.id.tv_jnmsId);
            btn_select = (Button) view.findViewById(R.id.btn_select);
        }
    }

    @Override
    public SearchUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seach_user, parent, false);
        return new SearchUserAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final UserSearchForPayment userSearchForPayment = userSearchForPayments.get(position);
        // The id is shown after a fixed "Janganana No.: " prefix, so an id of 42 reads "Janganana
        // No.: 42".
        holder.tv_jnmsId.setText("Janganana No.: "+userSearchForPayment.getJnmsId());
        holder.tv_name.setText(userSearchForPayment.getFullName());
        holder.tv_mobile.setText(userSearchForPayment.getMobileNo());
        holder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivers the item captured when this row was bound, not one looked up again by
                // position at click time.
                onUserSelect.onSelectUser(userSearchForPayment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userSearchForPayments.size();
    }

    /**
     * Implemented by the caller to receive the entry whose select button was pressed.
     */
    public interface OnUserSelect{
        public void onSelectUser(UserSearchForPayment userSearchForPayment);
    }
}
