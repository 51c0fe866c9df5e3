/*
 * Shows a numbered list of OtpSenderList contacts, each row with a dial button and, for entries
 * whose getIsNonPadadhikari flag is "y", WhatsApp and SMS buttons as well. The constructor copies
 * the caller's entries into filterList, and binding and counting read only that list. jnmsId is
 * embedded in the fixed message text that Utilities sends. Each bind sets visibility and listeners
 * again because RecyclerView reuses holders between rows.
 */
package org.vellanor.omssantsang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.model.OtpSenderList;
import org.vellanor.omssantsang.utils.Utilities;

public class OtpSenderListAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private ArrayList<OtpSenderList> contentBeans;
    private ArrayList<OtpSenderList> filterList;
    String jnmsId;

    public OtpSenderListAdapter(Context context, ArrayList<OtpSenderList> designationContentBeans, String jnmsId) {
        mContext = context;
        contentBeans = designationContentBeans;
        // filterList is a new ArrayList holding the same element references as the caller's list
        // at construction time, so later adds or removes on the caller's list are not seen here.
        filterList = new ArrayList<>();
        filterList.addAll(contentBeans);
        this.jnmsId = jnmsId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.otp_sender_list_item, parent, false);
        return new OtpSenderListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // position indexes filterList, which is also the list getItemCount measures, so the two
        // stay in step.
        final OtpSenderList contentBean = filterList.get(position);
        OtpSenderListViewHolder viewHolder = (OtpSenderListViewHolder) holder;

        viewHolder.iv_call.setVisibility(View.VISIBLE);
        // The shown number is one-based, so position 0 reads "1. " followed by the designation
        // name.
        viewHolder.designName.setText(String.valueOf(position+1) +". "+contentBean.getDesignationName());
        viewHolder.tv_padadhikari_name.setText(contentBean.getPadadhikariName());
        // equalsIgnoreCase accepts "y" or "Y"; a null flag throws NullPointerException here.
        if (contentBean.getIsNonPadadhikari().equalsIgnoreCase("y")){
            viewHolder.iv_wa.setVisibility(View.VISIBLE);
            viewHolder.iv_sms.setVisibility(View.VISIBLE);
            //sendMsg
            viewHolder.iv_wa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is built at click time from the adapter's jnmsId and sent to
                    // this row's mobile number.
                    Utilities.sendViaWhatsaap(mContext, contentBean.getMobileNo(), "Shree Gurudev\n" +
                            "Mala Otp hava aahe\n" +
                            "Maza janganana Id "+jnmsId +" aahe");
                }
            });
            viewHolder.iv_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.sendSMS(mContext, contentBean.getMobileNo(), "Shree Gurudev\n" +
                            "Mala Otp hava aahe\n" +
                            "Maza janganana Id "+ jnmsId +" aahe");
                }
            });
        }else {
            // Hiding both buttons in this branch matters because a reused holder may still show
            // them from an earlier "y" row.
            viewHolder.iv_wa.setVisibility(View.GONE);
            viewHolder.iv_sms.setVisibility(View.GONE);
        }
        viewHolder.iv_call.setVisibility(View.VISIBLE);
        viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contentBean.getMobileNo()));
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return filterList.size();
    }


    /**
     * Looks up the row's five views once per inflated layout so binding only sets their content.
     */
    static class OtpSenderListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_padadhikari_name;
        TextView designName;
        ImageView iv_call;
        ImageView iv_wa;
        ImageView iv_sms;

        public OtpSenderListViewHolder(View itemView) {
            super(itemView);

            tv_padadhikari_name = (TextView) itemView.findViewById(R.id.tv_padadhikari_name);
            designName = (TextView) itemView.findViewById(R.id.tv_design_name);
            iv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            iv_wa = (ImageView) itemView.findViewById(R.id.iv_wa);
            iv_sms = (ImageView) itemView.findViewById(R.id.iv_sms);
        }
    }
}
