/*
 * Shows the members registered at the first Sevakendra stored on the device in a scrollable table
 * that has a fixed header row and a fixed first column, lets the user filter it by typing, and
 * dials a member from the last column. On start it reads the Sevakendra id and its members from
 * the local database, and only if none are stored does it ask the server through
 * SevakendraRegiMemController, then reloads the database list once the handler reports success.
 * searchList holds the full list and filteredList the rows on screen. Every filter, refresh or
 * clear builds a new FamilyNexusAdapter, whose constructor copies filteredList into its row data,
 * so filteredList must be set before the adapter is created.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.SevakendraRegiMemController;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.SevakendraRegiMemModel;
import org.vellanor.omssantsang.model.SevakendraRegiMemModel.SevakendraRegiListBean;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * The activity is the search box's TextWatcher, so each edit reruns the filter.
 */
public class SevakendraRegisteredMemActivity extends BaseActivity implements TextWatcher {

    Context mContext ;
    DBAdapter db;
    private App app;
    private TextView tvTootalRecord ;
    /**
     * Full member list for skId as last read from the database; the filter always searches this
     * list and never the filtered subset.
     */
    ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> searchList ;
    /**
     * Rows currently displayed, and the source for both the adapter's cells and the call button;
     * after a load it is the same list object as searchList, not a copy.
     */
    private ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> filteredList ;
    private WebCalls webCalls ;
    ImageView iv_close_button ;
    TextView tv_search ;
    TableFixHeaders tableFixHeaders;
    SharedPreferences sharedPreferences ;
    /**
     * Empty until apiCall reads the first Sevakendra's id; both the database query and the server
     * request use it.
     */
    private String skId = "" ;
    private BaseTableAdapter baseTableAdapter ;
    Button btn_refresh ;
    Button btnSetOperator ;
    View container_nodata,container ;
    EditText mEditText, et_editable_text ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevakendra_registered_mem);

        mContext = this;
        app = (App) getApplication();
        db = app.getDb();
        initToolbar();
        webCalls = new WebCalls(mContext);
        tableFixHeaders = (TableFixHeaders) findViewById(R.id.tablefixheaders);

        btnSetOperator = (Button) findViewById(R.id.btnSetOperator);
        btnSetOperator.setVisibility(View.GONE);
        container_nodata = findViewById(R.id.container_nodata);
        container = findViewById(R.id.container);
         sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        tvTootalRecord = (TextView) findViewById(R.id.tvTotalRecordCount);
        // Must run after the views above are bound, since it may fill tvTootalRecord and the table
        // straight away.
        apiCall();
    }




    private void initToolbar() {

        TextView tvTiitle = (TextView) findViewById(R.id.toolbar_title);
        Button imgbutton = (Button) findViewById(R.id.btn_back);
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        tvTiitle.setText(getString(R.string.new_register_member));
        iv_close_button = (ImageView)findViewById(R.id.iv_close_button);
        mEditText = (EditText)findViewById(R.id.et_search);

        // Because the activity is the listener, any setText on this box, including the clear
        // button and the refresh path, also runs getFilter.
        mEditText.addTextChangedListener(this);


       btn_refresh.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Always goes to the server, even when database rows exist, unlike apiCall.
               getDataFromServer();
           }
       });


        imgbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already runs getFilter with an empty string, which matches
                // every row; the call below then builds one more adapter from that same
                // filteredList.
                mEditText.setText("");
                getSortedTableFixHeaderData();

            }
        });
    }


    /**
     * Makes the table visible with an adapter built from the current filteredList; the adapter's
     * constructor hides it again when filteredList is empty.
     */
    private void getSortedTableFixHeaderData() {
        baseTableAdapter = new FamilyNexusAdapter(SevakendraRegisteredMemActivity.this);
        tableFixHeaders.setVisibility(View.VISIBLE);
        tableFixHeaders.setAdapter(baseTableAdapter);
    }


    private void apiCall() {


        // Any failure getting the first Sevakendra, such as an empty list, closes the activity,
        // because there is no id to query with.
        try {
            skId = db.getSevakendras().get(0).getSevakendraId();
        }
        catch (Exception e) {
            finish();
            return;
        }
        searchList = db.getViewRegistredMembers(skId);

        // Members already stored locally are shown directly; only an empty result triggers a
        // server fetch.
        if(searchList.size()>0) {
            filteredList = searchList ;
            if(filteredList.size() >0){
                getSortedTableFixHeaderData();
            }

            // The count here covers the whole list, e.g. 12 stored members shows the total_records
            // text followed by 12.
            tvTootalRecord.setText(getResources().getString(R.string.total_records) + filteredList.size());

        }else{
            getDataFromServer();
        }


    }
    /**
     * Clears the search first so new data is not shown through an old query; that setText runs
     * getFilter against the current searchList.
     */
    private void getDataFromServer(){

        if(mEditText != null){
            mEditText.setText("");
        }


        // The Handler is bound to the thread that creates it, the UI thread here, so handleMessage
        // can touch views directly; an arg1 of 1 means success with the model in obj, and any
        // other value means failure with a String in obj.
        new SevakendraRegiMemController(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 1){

                    SevakendraRegiMemModel model = (SevakendraRegiMemModel) msg.obj;
                    if(model!=null) {
                        // The rows are reloaded from the database for skId rather than taken from
                        // the model, so the table and the count show what the database now holds.
                        List<SevakendraRegiListBean> viewRegistredMembers = db.getViewRegistredMembers(skId);
                        tvTootalRecord.setText(getResources().getString(R.string.total_records) + viewRegistredMembers.size());
                        searchList = (ArrayList<SevakendraRegiListBean>) viewRegistredMembers;
                        filteredList = searchList;

                        if (viewRegistredMembers != null && viewRegistredMembers.size()>0) {

                            FamilyNexusAdapter mAdapter = new FamilyNexusAdapter(mContext);
                            tableFixHeaders.setAdapter(mAdapter);
                            // Fades the table container in after 200 ms and marks it visible when
                            // the animation ends.
                            YoYo.with(Techniques.FadeIn).delay(200).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    container.setVisibility(View.VISIBLE);
                                }
                            }).playOn(container);

                        }else {
                            // With no rows, the table container is hidden as the fade starts and
                            // the no-data view is shown when it ends.
                            YoYo.with(Techniques.FadeIn).delay(200).onStart(new YoYo.AnimatorCallback() {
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
                                    }).playOn(container_nodata);
                        }
                    }
                }else {
                    String strResponse = (String)msg.obj;
                    // 601/602 mean the session token is no longer valid
                    if (strResponse.startsWith("601") || strResponse.startsWith("602")) {
                        sharedPreferences.edit().putString("Authorization", "").apply();
                        db.deleteUserData();
                        db.deleteSamitiMaster();
                        db.deletePendingApproval();
                        Utilities.showTokenExpireAlertBox(mContext, strResponse);
                    } else {
                        // Any other failure text is shown as it is in a single-button error
                        // dialog.
                        Utilities.showOneBtnDialogActDismiss(mContext, getResources().getString(R.string.STR_ERROR), strResponse,false);
                    }
                }
            }
        },mContext,db).execute(skId);




    }

    /**
     * Keeps rows whose user name contains the query ignoring case, or whose Janagana id or mobile
     * number contains it exactly as typed; e.g. 'ram' matches a name containing 'Ram' or 'RAM',
     * and '98' matches any mobile containing 98. An empty query keeps every row. The table is
     * rebuilt, so row numbers restart at 1 in the filtered view.
     */
    private void getFilter(String strSearchFarmer){
        ArrayList<SevakendraRegiListBean> filteredFamilyList = new ArrayList<SevakendraRegiListBean>();
        for (SevakendraRegiListBean searchFamily : searchList){

            if(searchFamily.getUserName().toLowerCase().contains(strSearchFarmer.toLowerCase()) || searchFamily.getJanaganaId().contains(strSearchFarmer) || searchFamily.getMobileNumber().contains(strSearchFarmer)){
                  filteredFamilyList.add(searchFamily);
            }

        }

        filteredList = filteredFamilyList;
        baseTableAdapter = new FamilyNexusAdapter(SevakendraRegisteredMemActivity.this);
        tableFixHeaders.setVisibility(View.VISIBLE);
        tableFixHeaders.setAdapter(baseTableAdapter);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so each keystroke scans all of searchList and rebuilds the table.
        getFilter(s.toString());
    }



    /**
     * One table row as six strings in column order: Janagana id with its row number, registration
     * date, name, designation, sadasya type and mobile number; index 0 feeds the fixed first
     * column and indices 1 to 5 feed the scrolling columns.
     */
    private class UserDesignationDutyData {
        private final String[] data;
        private UserDesignationDutyData(String janaganaId,String regiDate, String name, String designationName, String sadsayType,String mobileNo) {
            this.data = new String[] {
                    janaganaId,regiDate, name,designationName, sadsayType,mobileNo
            };
        }
    }

    /**
     * A named block of rows; in the table it is preceded by one extra row for its name, which the
     * adapter draws with zero height.
     */
    private class UserDesignationDutyDataType {
        private final String name;
        private final List<UserDesignationDutyData> list;
        UserDesignationDutyDataType(String name) {
            this.name = name;
            this.list = new ArrayList<UserDesignationDutyData>();

        }

        public int size() {
            return list.size();
        }

        public UserDesignationDutyData get(int i) {
            return list.get(i);
        }
    }



    /**
     * TableFixHeaders asks for cells by row and column and uses -1 for the fixed header row and
     * the fixed first column. Here row 0 is the group's name row and rows 1 to n are the members.
     */
    public class FamilyNexusAdapter extends BaseTableAdapter {

        /**
         * Index 0 labels the fixed column and indices 1 to 5 label scrolling columns 0 to 4, hence
         * the column + 1 lookups below.
         */
        private final String[] headers = {
                getString(R.string.label_janaganana_no), getString(R.string.label_regiDate),getString(R.string.label_name), getString(R.string.label_designation), getString(R.string.label_sadsya_type),getString(R.string.str_header_action)
        };

        /**
         * Widths in dp, indexed like headers; getWidth scales them by screen density.
         */
        private final int[] widths = {
                100, 100, 140, 120,100, 100
        };

        /**
         * A single unnamed group; the row-walking helpers below loop over groups, but with one
         * group each loop runs one step for any valid row.
         */
        private final UserDesignationDutyDataType[] familys= {
                new UserDesignationDutyDataType("")
        };

        private final float density;

        public FamilyNexusAdapter(Context context) {
            density = context.getResources().getDisplayMetrics().density;

            // Numbers rows by their position in filteredList, so the third member reads '3. '
            // followed by the Janagana id; with no rows the whole table view is hidden.
            if(filteredList != null && filteredList.size()>0){
                tableFixHeaders.setVisibility(View.VISIBLE);
                int raw =1 ;
                for (SevakendraRegiListBean sc:filteredList) {
                    familys[0].list.add(new UserDesignationDutyData(raw+". "+sc.getJanaganaId(), sc.getRegistrationDate(), sc.getUserName(), sc.getDesignationName(),  sc.getSadasyaType(),sc.getMobileNumber()));
                    raw++ ;
                }
            }else {
                tableFixHeaders.setVisibility(View.GONE);
            }
        }

        @Override
        public int getRowCount() {
            // One more than the member count to make room for the group's name row 0; 3 members
            // give rows 0 to 3.
            return familys[0].list.size() + 1;
        }

        @Override
        public int getColumnCount() {
            // Five scrolling columns, 0 to 4; the sixth header belongs to the fixed column -1.
            return headers.length - 1;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            // The type from getItemViewType picks the cell builder; a type outside the handled
            // cases throws.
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

        /**
         * Top-left corner cell, reusing convertView when given, labelled with the fixed column's
         * header.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            if (convertView != null) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            }

            final TextView textView1 = (TextView) view.findViewById(R.id.text1);
            textView1.setText(headers[0]);

            return view;
        }

        /**
         * Header cell for scrolling column c shows headers[c + 1], e.g. column 0 shows the
         * registration date label.
         */
        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            if (convertView != null) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            }

            final TextView textView1 = (TextView) view.findViewById(R.id.text1);
            textView1.setText(headers[column + 1]);

            return view;
        }

        /**
         * Same lookup as getHeader, but on the plain header layout with the accent colour as
         * background.
         */
        private View getYellowHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            if (convertView != null) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }

            view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            final TextView textView1 = (TextView) view.findViewById(R.id.text1);
            textView1.setText(headers[column + 1]);
            return view;
        }

        /**
         * Fixed first-column cell for a member row; column is -1 here, so it shows data[0], the
         * numbered Janagana id, centred.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            if (convertView != null) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }

            final TextView textView2 = (TextView) view.findViewById(R.id.text3);
            textView2.setGravity(Gravity.CENTER);
            textView2.setText(getDevice(row).data[column+1]);

            return view;
        }

        /**
         * Always inflates a new view instead of reusing convertView. Columns 0 to 3 show
         * data[column + 1] in black with any click listener removed; column 4, which maps to
         * data[5], the mobile number, is replaced by the call icon layout.
         */
        private View getBody(final int row, int column, View convertView, ViewGroup parent) {
                  View view = getLayoutInflater().inflate(R.layout.item_table, parent, false);

            final TextView textView1 = (TextView) view.findViewById(R.id.text4);
            textView1.setText(getDevice(row).data[column + 1]);
            // the last column shows a call icon that dials the member's mobile number
            if (column == 4) {
                view = getLayoutInflater().inflate(R.layout.item_tablecall_icon, parent, false);
                final TextView textView3 = (TextView) view.findViewById(R.id.text4);
                textView3.setTypeface(null, Typeface.NORMAL);
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dial intent fires only when the bounce animation ends, so the icon
                        // finishes bouncing first.
                        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Table row 1 is the first member, so row - 1 indexes
                                // filteredList; e.g. row 3 dials the third displayed member.
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                String strHomeNo = filteredList.get(row - 1).getMobileNumber();
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + strHomeNo));
                                startActivity(callIntent);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        textView3.startAnimation(animation);

                    }
                });
                } else {
              textView1.setPaintFlags(0);
                    textView1.setTextColor(Color.BLACK);
                    textView1.setOnClickListener(null);
                }


            return view;
        }

        /**
         * Draws the group's name row; the name is set only in the fixed column and other columns
         * get an empty string. getHeight gives this row zero height, so it takes no space.
         */
        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            final View view ;

            if (convertView != null) {
                view = convertView;
            } else {
                view = getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }

            String name = "";
            if (column == -1) {
                name = getFamily(row).name;
            }

            ((TextView) view.findViewById(R.id.tvfamily)).setText(name);

            return view;
        }

        @Override
        public int getWidth(int column) {
            // Column -1 reads widths[0]; e.g. at density 2.0 the name column 1 is 140 * 2 = 280
            // pixels.
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(int row) {
            // The header row is 50 dp, the group name row 0 dp and each member row 75 dp; at
            // density 1.5 a member row is round(112.5) = 113 pixels.
            int height = 50;
            if (row != -1) {
                height = (isFamily(row)) ? 0 : 75;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            // The order of checks matters: the corner first, then the header row, then the group
            // name row across all columns, then the fixed column, and everything else is a body
            // cell.
            if (row == -1 && column == -1) {
                return 0;
            }

            if (row == -1) {
                return 1;
            }

            if (isFamily(row)) {
                return 4;
            }

            if (column == -1) {
                return 2;
            }

            return 3;
        }

        /**
         * Walks the groups subtracting each group's size plus its name row; landing exactly on 0
         * marks a name row. With 3 members, row 0 skips the loop and is a name row, while row 2
         * becomes 2 - 4 = -2 and is not.
         */
        private boolean isFamily(int row) {
            boolean isFamily = false;
            int i = 0;
            while (row > 0) {
                row = row - (familys[i].size()+1);
                i++;
            }

            if(row == 0) {
                isFamily = true;
            }

            return isFamily;
        }

        /**
         * Finds the group holding the row by the same subtraction, stopping once the remainder
         * goes negative; with one group, every valid row returns familys[0].
         */
        private UserDesignationDutyDataType getFamily(int row) {
            int i = 0;
            while (row >= 0) {
                row = row - (familys[i].size()+1);
                i++;
            }
            return familys[i-1];
        }


        /**
         * The remainder after the loop is negative, so adding the group size turns it into an
         * index within the group: with 3 members, row 2 gives 2 - 4 = -2, then -2 + 3 = 1, the
         * second member, which is row - 1 as in the call button.
         */
        private UserDesignationDutyData getDevice(int row) {
            int i = 0;
            while (row >= 0) {
                row = row - (familys[i].size()+1);
                i++;
            }
            return familys[i - 1].get(row + familys[i - 1].size());
        }

        /**
         * View type count used for recycling; getItemViewType returns values 0 to 4, which fall
         * inside it.
         */
        @Override
        public int getViewTypeCount() {
            return 8;
        }
    }


}
