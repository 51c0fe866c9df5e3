/*
 * Shows the user's payment history as a scrolling table with a fixed header row and a fixed first
 * column. onCreate wires the toolbar and views, then apiCall runs a PaymentHistoryController whose
 * Handler receives either a history model or an error string. On success the total is shown and
 * the list is stored in filteredList, which the inner FamilyNexusAdapter reads while building its
 * rows. Tapping a row's view cell opens PaymentReceiptActivity for that entry. A 601 or 602 error
 * blanks the stored authorization and deletes local user records.
 */
package org.vellanor.omssantsang.activity.payment.payment_history;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.PaymentHistoryController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.PaymentHistoryModel;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentHistoryActivity extends AppCompatActivity {

    Context mContext;
    TableFixHeaders tableFixHeaders;
    TextView tv_total_amount;
    View container_nodata, container;
    SharedPreferences sharedPreferences;
    DBAdapter db;
    private App app;
    /**
     * Rows from the last successful response. Both the adapter's constructor and the receipt click
     * handler read it, and the click handler maps table row r to index r - 1.
     */
    private ArrayList<PaymentHistoryModel.PaymentHistoryListBean> filteredList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_history);
        mContext = this;


        app = (App) getApplication();
        // The shared database from the App instance is passed to the controller and also used for
        // the session-expiry cleanup below.
        db = app.getDb();

        initToolbar();

        tableFixHeaders = (TableFixHeaders) findViewById(R.id.tablefixheaders);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        container_nodata = findViewById(R.id.container_nodata);
        container = findViewById(R.id.container);

        // The same preferences file whose Authorization entry is blanked on a 601 or 602 response.
        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

        apiCall();

    }


    private void initToolbar() {

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        toolbar_title.setText(getString(R.string.label_payment_history));

        // CLEAR_TASK with NEW_TASK leaves the dashboard as the only activity in the task, and
        // finish() closes this screen as well.
        btn_home.setOnClickListener(view -> {

            Intent home_screen = new Intent(mContext,
                    OmsDashboardActivity.class);
            home_screen
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home_screen);
            finish();
        });


        btn_back.setOnClickListener(view -> onBackPressed());


    }


    private void apiCall() {

        // The Handler is created on the main thread in onCreate, so results delivered through it
        // can update views directly.
        PaymentHistoryController paymentHistoryController = new PaymentHistoryController(new Handler() {


            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // An arg1 of 1 means obj is a PaymentHistoryModel; any other value means obj is a
                // message string.
                if (message.arg1 == 1) {
                    PaymentHistoryModel paymentHistoryModel = (PaymentHistoryModel) message.obj;
                    if (paymentHistoryModel != null) {

                        tv_total_amount.setText(getString(R.string.input_total_amount, paymentHistoryModel.getTotalTxnAmount()));

                        List<PaymentHistoryModel.PaymentHistoryListBean> paymentHistoryList = paymentHistoryModel.getPaymentHistoryList();

                        // A null or empty list shows the no-data view instead of the table, but
                        // the total text above is still set.
                        if (paymentHistoryList != null && paymentHistoryList.size() > 0) {
                            // The field must be assigned before the adapter is constructed,
                            // because the adapter's constructor copies its rows from filteredList.
                            filteredList = (ArrayList<PaymentHistoryModel.PaymentHistoryListBean>) paymentHistoryList;
                            FamilyNexusAdapter adapter = new FamilyNexusAdapter(mContext);
                            tableFixHeaders.setAdapter(adapter);

                            // The container becomes visible only when the fade-in ends, after the
                            // 200 ms delay.
                            YoYo.with(Techniques.FadeIn)
                                    .delay(200)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            container.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .playOn(container);
                        } else {

                            // The table container is hidden when the animation starts, and the
                            // no-data view is shown when it ends.
                            YoYo.with(Techniques.FadeIn)
                                    .delay(200)
                                    .onStart(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            container.setVisibility(View.GONE);
                                        }
                                    })
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            container_nodata.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .playOn(container_nodata);
                        }
                    }

                } else {

                    String message_str = (String) message.obj;

                    // Error strings prefixed with 601 or 602 are treated as an expired session.
                    // The Authorization preference is blanked and the user data, samiti master and
                    // pending-approval records are deleted before the expiry alert is shown.
                    if (message_str.startsWith("601") || message_str.startsWith("602")) {
                        sharedPreferences.edit().putString("Authorization", "")
                                .apply();
                        db.deleteUserData();
                        db.deleteSamitiMaster();
                        db.deletePendingApproval();

                        Utilities.showTokenExpireAlertBox(mContext, message_str);
                    } else {
                        // Any other failure text is shown in a one-button INFO dialog.
                        Utilities.showOneBtnDialogActDismiss(mContext, "INFO", message_str, false);
                    }
                }
            }
        }, mContext, db);
        paymentHistoryController.execute();
    }


    /**
     * A named group of table rows. The adapter's row arithmetic walks the groups, counting each
     * group's size plus one slot for the group's own row.
     */
    private class UserDesignationDutyDataType {

        private final String name;
        private final List<UserDesignationDutyData> list;

        UserDesignationDutyDataType(String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public UserDesignationDutyData get(int i) {
            return list.get(i);
        }
    }

    /**
     * One table row's cell texts in column order: receipt number, name, amount and the view-link
     * label. Cells read them as data[column + 1] because the fixed first column is -1.
     */
    private class UserDesignationDutyData {

        private final String[] data;

        private UserDesignationDutyData(String receiptno, String nameForUser, String amount, String view) {
            this.data = new String[]{receiptno, nameForUser, amount, view};

        }
    }

    /**
     * Supplies cells to TableFixHeaders, which uses row -1 for the fixed header row and column -1
     * for the fixed first column. There is a single group with an empty name, so row 0 is that
     * group's zero-height row and rows 1 to n are the payment entries.
     */
    public class FamilyNexusAdapter extends BaseTableAdapter {

        private final String[] headers ;
        {
            headers = new String[]{getString(R.string.label_receipt_no), getString(R.string.label_name), getString(R.string.label_amount), getString(R.string.label_view_receipt)};

        }

        /**
         * Widths in dp for columns -1, 0, 1 and 2, in that order; getWidth scales them by the
         * screen density.
         */
        private final int[] widths = new int[]{120, 140, 70, 70};

        private final float density;
        private final UserDesignationDutyDataType[] familys;

        public FamilyNexusAdapter(Context context) {

            {
                // A single unnamed group holds every entry.
                familys = new UserDesignationDutyDataType[]{
                        new UserDesignationDutyDataType("")
                };
            }

            final Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            density = metrics.density;


            // Rows are numbered from 1 in list order. For example, a first entry with invoice
            // number INV7 and amount 250 shows "1.INV7" and "250.00", and the last cell of every
            // row holds the text View.
            if (filteredList != null && filteredList.size() > 0) {
                tableFixHeaders.setVisibility(View.VISIBLE);
                int sno = 1;
                for (PaymentHistoryModel.PaymentHistoryListBean item : filteredList) {
                    familys[0].list.add(new UserDesignationDutyData(sno + "." + item.getInvoiceNo(), item.getUserDisplayNameFor(), item.getAmount() + ".00","View"));
                    sno++;
                }
            } else {
                tableFixHeaders.setVisibility(View.GONE);
            }

        }

        @Override
        public int getRowCount() {
            // The extra row is the group's own row. With 3 entries this gives body rows 0 to 3,
            // besides the header row -1.
            return familys[0].size() + 1;
        }

        @Override
        public int getColumnCount() {
            // Three scrolling columns; the first heading and the receipt number sit in column -1,
            // outside this count.
            return headers.length - 1;
        }

        @Override
        public View getView(final int row, final int column, View convertView, ViewGroup parent) {
            final View view;
            // getItemViewType picks the builder for each cell; an unknown type throws instead of
            // returning an empty cell.
            switch (getItemViewType(row, column)) {
                case 0:
                    view = getFirstHeader(row, column, convertView, parent);
                    break;
                case 1:
                    view = getHeader(row, column, convertView, parent);
                    break;
                case 2:
                    view = getFirstBody(row, column, convertView, parent);
                    break;
                case 3:
                    view = getBody(row, column, convertView, parent);
                    break;
                case 4:
                    view = getFamilyView(row, column, convertView, parent);
                    break;
                case 10:
                    view = getYellowHeader(row, column, convertView, parent);
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }

            return view;
        }


        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;

            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            } else {
                view = convertView;
            }

            final TextView textView = (TextView) view.findViewById(R.id.text1);
            // The corner cell always shows the receipt-number heading.
            String text = headers[0];
            textView.setText(text);

            return view;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            } else {
                view = convertView;
            }

            final TextView textView = (TextView) view.findViewById(R.id.text1);
            // The heading index is shifted by one, so column 0 shows headers[1], the name heading.
            String text = headers[column + 1];
            textView.setText(text);
            return view;
        }


        private View getYellowHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            } else {
                view = convertView;
            }

            view.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            final TextView textView = (TextView) view.findViewById(R.id.text1);
            String text = headers[column + 1];
            textView.setText(text);
            return view;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            final View view;

            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            } else {
                view = convertView;
            }

            final TextView textView = (TextView) view.findViewById(R.id.text3);
            textView.setGravity(Gravity.CENTER);
            // Column is -1 here, so this reads data[0], the numbered receipt text.
            String textBtn = getDevice(row).data[column + 1];

            textView.setText(textBtn);


            return view;
        }

        private View getBody(final int row, int column, View convertView, ViewGroup parent) {

            final View view;

            // A new view is inflated on every call, so styling and listeners from a recycled cell
            // never carry over.
            view = getLayoutInflater().inflate(R.layout.item_table, parent, false);

            final TextView textView = (TextView) view.findViewById(R.id.text4);


            String textBtn = getDevice(row).data[column + 1];

            textView.setText(textBtn);
            textView.setTextSize(16);


            // Column 2 holds the View cell, which is styled as a blue underlined link. The else
            // branch gives every other column plain black text with no listener.
            if (column == 2) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setTextColor(Color.BLUE);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

                        AnimationListener animationListener = new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The receipt opens only after the bounce ends and only while
                                // online. row - 1 turns the table row back into the list index,
                                // because row 0 is the group row.
                                if (Utilities.inOnline(mContext)) {
                                    Intent intent = new Intent(mContext, PaymentReceiptActivity.class);
                                    intent.putExtra("url", filteredList.get(row-1).getInvoiceToken());
                                    intent.putExtra("shouldHandleBack", false);
                                    startActivity(intent);

                                } else {
                                    Utilities.showErrorDialog(mContext, "Error", mContext.getString(R.string.error_internet_connection), false);
                                }

                            }
                        };
                        animation.setAnimationListener(animationListener);
                        textView.startAnimation(animation);

                    }
                });
            } else {
                textView.setPaintFlags(0);
                textView.setTextColor(Color.BLACK);
                textView.setOnClickListener(null);
            }

            return view;
        }

        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            final View view;

            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            } else {
                view = convertView;
            }

            // Only the first column shows the group's name, which is empty here; the row has zero
            // height anyway.
            String family = (column == -1) ? getFamily(row).name : "";


            final TextView textView = (TextView) view.findViewById(R.id.tvfamily);

            textView.setText(family);
            return view;
        }


        @Override
        public int getWidth(int column) {
            // column + 1 maps column -1 to widths[0]. For example, at density 2.0, column 0 is 140
            // × 2 = 280 pixels.
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {

            int height;
            // The header row is 50 dp, group rows are 0 dp so they stay hidden, and entry rows are
            // 70 dp; all are converted to pixels.
            if (row == -1) {
                height = 50;
            } else if (isFamily(row)) {
                height = 0;
            } else {
                height = 70;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            final int itemViewType;
            // Order matters: the header row is tested before isFamily, whose walk only gives a
            // meaningful answer for rows 0 and above.
            if (row == -1 && column == -1) {
                itemViewType = 0;
            } else if (row == -1) {
                itemViewType = 1;
            } else if (isFamily(row)) {
                itemViewType = 4;
            } else if (column == -1) {
                itemViewType = 2;
            } else {
                itemViewType = 3;
            }
            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        /**
         * Subtracts each group's size plus one until row is no longer positive; landing exactly on
         * 0 marks a group row. With 3 entries, row 0 returns true at once, while row 2 becomes 2 -
         * 4 = -2 and returns false.
         */
        private boolean isFamily(int row) {
            int i = 0;
            while (row > 0) {
                row -= familys[i++].size() + 1;
            }
            return row == 0;
        }

        private UserDesignationDutyDataType getFamily(int row) {
            int i = 0;
            // This is the same walk as isFamily, but it keeps going while row is 0 too. It
            // therefore stops one group past the one holding the row and steps back by one.
            while (row >= 0) {
                row -= familys[i++].size() + 1;
            }
            return familys[i - 1];
        }

        private UserDesignationDutyData getDevice(int row) {
            int i = 0;
            // After the walk, row is negative by the remaining distance, and adding the group size
            // turns it into an index. With 3 entries, row 2 becomes -2, and -2 + 3 = 1 selects the
            // second entry, so table row r maps to entry r - 1.
            while (row >= 0) {
                row -= familys[i++].size() + 1;
            }
            i--;
            return familys[i].get(row + familys[i].size());
        }
    }

}
