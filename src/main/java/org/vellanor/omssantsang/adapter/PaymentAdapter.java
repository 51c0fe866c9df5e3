/*
 * Lists payment schemes from GetPaymentSchemaResponse items, each row showing the same label, the
 * scheme amount and a pay button. Pressing pay opens PaymentActivity when getIsSantasangScheme is
 * exactly "N" and SevaKendraIdActivity otherwise. The Intent carries no data from the item. The
 * constructor keeps the caller's list by reference, so changes to it appear after a notify call.
 */
package org.vellanor.omssantsang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.payment.PaymentActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SevaKendraIdActivity;
import org.vellanor.omssantsang.model.payment.GetPaymentSchemaResponse;

public class PaymentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<GetPaymentSchemaResponse> paymentOptionList;
    private ArrayList<GetPaymentSchemaResponse> contentBeans;


    public PaymentAdapter(Context mContext, ArrayList<GetPaymentSchemaResponse> paymentOptionList) {
        this.mContext = mContext;
        this.paymentOptionList = paymentOptionList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_payment_items, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GetPaymentSchemaResponse contentBean = paymentOptionList.get(position);
        PaymentViewHolder viewHolder = (PaymentViewHolder) holder;
        // The label comes from a string resource and is the same for every row; only the amount
        // differs per item.
        viewHolder.paymentName.setText(mContext.getResources().getString(R.string.label_pay_scheme));
        viewHolder.tv_schema_amount.setText(contentBean.getSchemeAmount());

        viewHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // equals is case sensitive, so "n", an empty string or any other value opens
                // SevaKendraIdActivity; a null flag throws NullPointerException when the button is
                // pressed.
                if(contentBean.getIsSantasangScheme().equals("N")){
                    Intent intent = new Intent(mContext, PaymentActivity.class);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, SevaKendraIdActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Prints the size to standard output on every call, and RecyclerView calls this often
        // during layout.
        System.out.println("paymentOptionList size : "+paymentOptionList.size());
        return paymentOptionList.size();
    }

    /**
     * Caches the row's card, two text views and pay button, found once when the row is inflated.
     */
    class PaymentViewHolder extends RecyclerView.ViewHolder {
        CardView cv_fee;
        TextView paymentName, tv_schema_amount;
        Button btn_pay;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            cv_fee = (CardView) itemView.findViewById(R.id.cv_fee);
            paymentName = (TextView) itemView.findViewById(R.id.paymentName);
            tv_schema_amount = (TextView) itemView.findViewById(R.id.tv_schema_amount);
            btn_pay = (Button) itemView.findViewById(R.id.btn_pay);
        }
    }


}
