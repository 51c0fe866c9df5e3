/*
 * Lets a user choose which registered members of the logged-in sevakendra act as operators, and
 * sends that choice to the server. On start, the first locally stored sevakendra supplies the id.
 * A controller then fetches the members, and its handler reloads them from the local database into
 * searchList, seeds jangananaIdArray with the current editable operators and builds a
 * FamilyNexusAdapter over filteredList. Search text narrows filteredList and rebuilds the adapter.
 * Checkbox taps in the last column edit the shared member objects and jangananaIdArray, up to
 * MAX_OPERATOR_COUNT ids. The set button posts the collected ids through OperatorSyncController,
 * whose reply is handled by syncOperatorHandler.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.OperatorSyncController;
import org.vellanor.omssantsang.controller.SevakendraRegiMemController;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.custom.SuccessPopup;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.SevakendraRegiMemModel;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * The activity is its own TextWatcher for the search box, and only afterTextChanged does any work.
 */
public class OperatorActivity extends BaseActivity implements TextWatcher {


    View container;
    View container_nodata;
    Context mContext;
    /**
     * Search field; each change to its text runs getFilter.
     */
    EditText mEditText;
    /**
     * Full member list from the last successful load, and null until then, which getFilter checks.
     * calculateSelectedUsers counts over this list, so the ticker ignores the search filter.
     */
    ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> searchList;
    SharedPreferences sharedPreferences;
    TextView tv_search;
    EditText et_editable_text;

    TableFixHeaders tableFixHeaders;


    ImageView iv_close_button;
    Button btn_refresh;
    private BaseTableAdapter baseTableAdapter;
    private WebCalls webCalls;

    /**
     * Rows the adapter shows. Right after a load this is the same list object as searchList; after
     * a search it is a new ArrayList holding the same member objects. Because the objects are
     * shared, setIsOperator on a filtered row also changes the row in searchList.
     */
    private ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> filteredList;
    private App app;
    private TextView tvTootalRecord;
    /**
     * Janagana ids to send as operators. It is seeded on each load and then grows or shrinks with
     * checkbox taps, and its size is what MAX_OPERATOR_COUNT limits.
     */
    private ArrayList<String> jangananaIdArray;
    private TextView tvSelectedRecordCount;
    /**
     * Sevakendra id set by apiCall and used for the member fetch, the local member query and the
     * sync payload.
     */
    private String skId = "";
    private TickerView tickerView;
    private Sevakendra sevakendra;
    DBAdapter db;
    private Button btnSetOp;
    /**
     * Taken from the first loaded row; the set button refuses to sync while it is null.
     */
    private String designation_id;
    /**
     * Upper bound on the size of jangananaIdArray. It stays 0 until a load returns rows, then is
     * parsed from the first row, falling back to 5 when parsing throws, for example on null or
     * non-numeric text.
     */
    private int MAX_OPERATOR_COUNT = 0;

    /**
     * Binds views and the database, then calls apiCall last, because the fetch handler writes into
     * the views and the jangananaIdArray prepared here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevakendra_registered_mem);
        mContext = this;
        app = (App) getApplication();
        db = app.getDb();
        btnSetOp = findViewById(R.id.btnSetOperator);
        initToolbar();
        webCalls = new WebCalls(mContext);
        tickerView = (TickerView) findViewById(R.id.tvTickerView);
        // Gives the ticker a digit character list so numeric counts animate between values.
        tickerView.setCharacterLists(TickerUtils.provideNumberList());
        tvSelectedRecordCount = (TextView) findViewById(R.id.tvSelectedRecordCount);
        tvSelectedRecordCount.setVisibility(View.VISIBLE);
        tableFixHeaders = findViewById(R.id.tablefixheaders);
        container_nodata = findViewById(R.id.container_nodata);
        container = findViewById(R.id.container);

        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

        tvTootalRecord = findViewById(R.id.tvTotalRecordCount);
        jangananaIdArray = new ArrayList<>();

        apiCall();

    }

    /**
     * Wires the toolbar, search box and buttons. It uses btnSetOp, so onCreate must look that
     * button up before calling this.
     */
    private void initToolbar() {
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);

        toolbar_title.setText(getString(R.string.new_register_member));
        iv_close_button = (ImageView) findViewById(R.id.iv_close_button);
        mEditText = (EditText) findViewById(R.id.et_search);
        mEditText.addTextChangedListener(this);
        //Setting listners
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged first, so the table briefly refilters
                // to the old full list before the reload replaces it.
                mEditText.setText("");
                getDataFromServer();
            }
        });
        btnSetOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs when the bounce ends. It needs at least one selected id and a
                        // loaded designation id; otherwise it shows the error dialog instead of
                        // syncing.
                        if(jangananaIdArray!=null
                                && jangananaIdArray.size()>=1 && designation_id!=null) {
                            try {

                                JSONObject jsonObject  = new JSONObject();
                                jsonObject.put("sevakendraId", skId);
                                jsonObject.put("villageId", db.getCurrentLogin().getVillageId());
                                jsonObject.put("designationId", designation_id);
                                // Joins the ids into a comma list. For example, toString gives
                                // "[101, 205]", the substring drops the brackets, and replaceAll
                                // removes the spaces, giving "101,205".
                                jsonObject.put("janagananaIdArray", jangananaIdArray.toString()
                                        .substring(1, jangananaIdArray.toString().length() - 1).replaceAll(" ", ""));
                                // The sync result comes back to syncOperatorHandler on the
                                // activity.
                                OperatorSyncController operatorSyncController = new OperatorSyncController(OperatorActivity.this, jsonObject.toString(), syncOperatorHandler, db);
                                operatorSyncController.execute();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            Utilities.showErrorDialog(mContext,getString(R.string.label_error),getString(R.string.error_select_five_people),false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                btnSetOp.startAnimation(myAnim);
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already refilters to all of searchList through
                // afterTextChanged, and the call below then rebuilds the adapter over that list
                // again.
                mEditText.setText("");
                getSortedTableFixHeaderData();
            }
        });
    }

    /**
     * Rebuilds the adapter over the current filteredList and shows the table; the adapter
     * constructor hides it again if the list is empty.
     */
    private void getSortedTableFixHeaderData() {
        baseTableAdapter = new FamilyNexusAdapter(this);
        tableFixHeaders.setVisibility(View.VISIBLE);
        tableFixHeaders.setAdapter(baseTableAdapter);
    }

    /**
     * Takes the id of the first sevakendra stored in the database. If reading it throws, for
     * instance on an empty list, the activity closes without fetching anything.
     */
    private void apiCall() {
        try {
            List<Sevakendra> sevakendraList = db.getSevakendras();
            sevakendra = sevakendraList.get(0);
            skId = sevakendra.getSevakendraId();
        }catch (Exception e){
            finish();
            return;
        }
        getDataFromServer();
    }

    /**
     * @WebCall : Get Data from Sever
     */
    private void getDataFromServer() {
        // In the fetch result, arg1 of 1 means success with the response model in obj; any other
        // value means obj holds an error message string.
        Handler getViewRegisteredMemberHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 1) {

                    SevakendraRegiMemModel responseModelClass = (SevakendraRegiMemModel) msg.obj;

                    if (responseModelClass != null) {
                        // The rows shown come from the local database for skId; the response
                        // object is only checked for null.
                        List<SevakendraRegiMemModel.SevakendraRegiListBean> list = db.getViewRegistredMembers(skId);
                        tvTootalRecord.setText(getResources().getString(R.string.total_records)+ list.size());
                        searchList = (ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean>) list;
                        // filteredList points at the same list object, so the adapter's row
                        // reordering also reorders searchList.
                        filteredList = searchList;
                        // Cleared so that a refresh reseeds the ids from fresh data instead of
                        // keeping earlier picks.
                        jangananaIdArray.clear();

                        FamilyNexusAdapter adapter;
                        if (list!=null && list.size() > 0) {
                            int i = 0;
                            // i counts every row flagged "Y", but only rows whose read-only flag
                            // equals "N" enter jangananaIdArray. Read-only operators therefore
                            // count on the ticker but not toward the limit. For example, three Y
                            // rows with one read-only show 3 while the array holds 2.
                            for (SevakendraRegiMemModel.SevakendraRegiListBean item: filteredList) {
                                if (item.getIsOperator()!=null
                                        && item.getIsOperator().equalsIgnoreCase("Y")){
                                    i+=1;
                                    if(!jangananaIdArray.contains(item.getJanaganaId()) && TextUtils.equals(item.getIsReadOnlyAccess(),"N")) {
                                        jangananaIdArray.add(item.getJanaganaId());
                                    }
                                }
                            }
                            tvSelectedRecordCount.setText(getString(R.string.selected_members));
                            tickerView.setText(String.valueOf(i));

                            // Both the designation id and the operator limit come from the first
                            // row only.
                            designation_id =list.get(0).getDesignation_id();
                            try {
                                MAX_OPERATOR_COUNT = Integer.parseInt(list.get(0).getAttendance_Operator_No_Of_Padadhikari());
                            }catch (Exception e){
                                MAX_OPERATOR_COUNT = 5;
                            }
                            // The constructor reads filteredList, which was set just above.
                            adapter = new FamilyNexusAdapter(mContext);
                            tableFixHeaders.setAdapter(adapter);
                            YoYo.with(Techniques.FadeIn)
                                    .delay(200)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            container.setVisibility(View.VISIBLE);
                                        }
                                    }).playOn(container);
                        } else {
                            // With no rows, the table container is hidden as the fade starts and
                            // the no-data view is shown when it ends.
                            YoYo.with(Techniques.FadeIn)
                                    .delay(200)
                                    .onStart(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            container.setVisibility(View.GONE);
                                        }
                                    }).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    container_nodata.setVisibility(View.VISIBLE);
                                }
                            }).playOn(container_nodata);
                        }
                    }
                } else {

                    String message = (String) msg.obj;

                    // Messages starting with 601 or 602 clear the stored Authorization value and
                    // the local user, samiti and pending-approval data before the token-expired
                    // alert is shown.
                    if (message.startsWith("601")
                            || message.startsWith("602")) {
                        sharedPreferences.edit().putString("Authorization", "").apply();
                        db.deleteUserData();
                        db.deleteSamitiMaster();
                        db.deletePendingApproval();
                        Utilities.showTokenExpireAlertBox(mContext, message);
                    } else {
                        Utilities.showOneBtnDialogActDismiss(mContext, getResources().getString(R.string.STR_ERROR), message, false);
                    }

                }
            }
        };

        SevakendraRegiMemController controller = new SevakendraRegiMemController(getViewRegisteredMemberHandler, mContext, db);
        // Runs the fetch for skId; its outcome is posted to the handler above.
        controller.execute(skId);
    }



    /**
     * perform different data filtering using SearchView
     * @param filter = search key string
     */
    private void getFilter(String filter) {
        // Returns early until the first load has filled searchList.
        if (searchList == null) {
            return;
        }
        ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> newList = new ArrayList<>();
        // The name match ignores case, while the janagana id and mobile number matches are
        // case-sensitive substring checks. An empty filter matches every row, so clearing the box
        // restores the full list.
        for (SevakendraRegiMemModel.SevakendraRegiListBean item : searchList) {
            if (item.getUserName().toLowerCase().contains(filter.toLowerCase())
                ||item.getJanaganaId().contains(filter)
                || item.getMobileNumber().contains(filter)) {
                newList.add(item);
            }
        }
        // A new list is built, so the adapter's row swapping changes only this copy's order,
        // although the member objects are the same ones held in searchList.
        filteredList = newList;
        baseTableAdapter = new FamilyNexusAdapter(this);
        tableFixHeaders.setVisibility(View.VISIBLE);
        tableFixHeaders.setAdapter(baseTableAdapter);
    }

    /**
     * Filters the table with the changed search text
     *
     * @param editable = change tracking object
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Once data has loaded, each edit refilters and rebuilds the table, including programmatic
        // setText("") calls.
        getFilter(editable.toString());
    }


    /**
     * Adapts filteredList to TableFixHeaders using one unnamed group. Row 0 is a zero-height group
     * row, and data rows 1..n map to group entries 0..n-1. Column -1 is the fixed first column
     * showing data[0]; body columns 0..4 show data[1..5], and the last of these is drawn as an
     * operator checkbox.
     */
    public class FamilyNexusAdapter extends BaseTableAdapter {

        /**
         * Holds a single group whose list receives every row in filteredList order.
         */
        private final UserDesignationDutyDataType[] familys;
        /**
         * Labels in the same order as UserDesignationDutyData.data; index 0 labels the fixed
         * column.
         */
        private final String[] headers = {getString(R.string.label_janaganana_no),
                getString(R.string.label_regiDate),
                getString(R.string.label_name),
                getString(R.string.label_designation),
                getString(R.string.label_sadsya_type),
                getString(R.string.action_operator)};
        /**
         * Widths in dp, indexed like headers; getWidth scales them by density.
         */
        private final int[] widths = {100, 100, 140, 120, 100,100};

        private final float density;

        public FamilyNexusAdapter(Context context) {
            super();
            this.familys = new UserDesignationDutyDataType[]{new UserDesignationDutyDataType("")};
            this.density = context.getResources().getDisplayMetrics().density;
            // With a null or empty filteredList, the table is hidden and the group stays empty.
            if (filteredList != null && filteredList.size() > 0) {

                // move the Santsang Pramukh to the first row
                for (int i = 0; i< filteredList.size();i++) {
                    if(filteredList.get(i).getDesignationName().equalsIgnoreCase("Santsang Pramukh")) {
                        filteredList.set(i, filteredList.set(0, filteredList.get(i)));
                    }
                }

                tableFixHeaders.setVisibility(View.VISIBLE);
                // Serial numbers start at 1 and are put in front of the janagana id, giving "1. "
                // followed by the id.
                int i = 1;
                for(SevakendraRegiMemModel.SevakendraRegiListBean item : filteredList) {

                    familys[0].list.add(new UserDesignationDutyData(
                                    i+ ". "+item.getJanaganaId(),
                                    item.getRegistrationDate(),
                                    item.getUserName(),
                                    item.getDesignationName(),
                                    item.getSadasyaType(),
                                    item.getIsOperator()
                            )
                    );
                    i++;
                }

            }else{
                tableFixHeaders.setVisibility(View.GONE);
            }
        }

        @Override
        public int getRowCount() {
            // The extra row is the group row at index 0.
            int rowCount = familys[0].list.size();
            return rowCount + 1;
        }

        @Override
        public int getColumnCount() {
            // Five body columns; the sixth header belongs to the fixed column at index -1.
            return headers.length - 1;
        }

        @Override
        public View getView(final int row, final int column, View convertView, ViewGroup parent) {
            View view;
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
         * Corner cell above the fixed column; it shows headers[0].
         */
        private View getFirstHeader(final int row, final int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            }
            TextView textView1 = (TextView) view.findViewById(R.id.text1);
            textView1.setText(headers[0]);
            return view;
        }

        private View getHeader(final int row, final int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header_orange, parent, false);
            }
            TextView textView1 = (TextView) view.findViewById(R.id.text1);
            // Body column c shows headers[c + 1], because headers[0] belongs to the fixed column.
            textView1.setText(headers[column + 1]);
            return view;
        }

        /**
         * Same as getHeader, but it uses the plain header layout and paints the accent colour
         * behind the label.
         */
        private View getYellowHeader(final int row, final int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            }
            TextView textView1 = (TextView) view.findViewById(R.id.text1);
            view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            textView1.setText(headers[column + 1]);
            return view;
        }

        /**
         * Fixed-column cell: column is -1 here, so it shows data[0], the numbered janagana id,
         * centred.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }
            TextView textView3 = (TextView) view.findViewById(R.id.text3);
            textView3.setGravity(Gravity.CENTER);
            final UserDesignationDutyData item = getDevice(row);
            textView3.setText(item.data[column + 1]);
            return view;
        }

        private View getBody(final int row, int column, View convertView, ViewGroup parent) {
            // A new view is inflated on every call instead of reusing convertView, and column 4
            // then replaces it with the checkbox layout.
            View view = getLayoutInflater().inflate(R.layout.item_table, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.text4);

            final UserDesignationDutyData item = getDevice(row);
            final String value = item.data[column + 1];
            textView.setText(value);
            // Column 4 shows data[5], the operator flag, as a checkbox instead of text.
            if (column == 4) {
                // One-element array so the click listener can flip it; it records whether this
                // cell's box counts as checked.
                final boolean[] isPressed = {false};
                // row - 1 because row 0 is the hidden group row.
                final SevakendraRegiMemModel.SevakendraRegiListBean itm = filteredList.get(row-1);
                view = getLayoutInflater().inflate(R.layout.item_tablecheck_icon, parent, false);
                final ImageButton imageButton = (ImageButton) view.findViewById(R.id.iv0);
                // Read-only rows show checked but leave isPressed false. Rows flagged Y, or with a
                // non-N flag and a designation other than "-", show checked and pressed. A null or
                // N flag shows unchecked. Each bind that shows a checked box also refreshes the
                // ticker.
                if (itm.getIsReadOnlyAccess() !=null && itm.getIsReadOnlyAccess().equalsIgnoreCase("Y")) {
                    imageButton.setImageResource(R.drawable.zm_ic_chk_checked);
                    calculateSelectedUsers();
                } else if(itm.getIsOperator()!=null&& !itm.getIsOperator().equalsIgnoreCase("N")){
                    if(itm.getIsOperator().equalsIgnoreCase("Y")
                            ||!itm.getDesignationName().equals("-")){
                        isPressed[0] = true;
                        imageButton.setImageResource(R.drawable.zm_ic_chk_checked);
                        calculateSelectedUsers();
                    }
                }else{
                    isPressed[0] = false;
                    imageButton.setImageResource(R.drawable.zm_ic_chk_unchecked);
                }
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

                        myAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Read-only rows and members of sadasya type Hitchintak or Bhakta
                                // get an error dialog, and nothing changes.
                                String sadasyaType = filteredList.get(row-1).getSadasyaType();
                                if (itm.getIsReadOnlyAccess() !=null
                                        && itm.getIsReadOnlyAccess().equalsIgnoreCase("Y")){
                                    Utilities.showOneBtnDialog(mContext, mContext.getResources().getString(R.string.STR_ERROR),
                                            "\u0938\u0902\u0924\u0938\u0902\u0917 \u0938\u092e\u093f\u0924\u0940 \u092e\u0927\u0940\u0932 \u0915\u093e\u0930\u094d\u092f\u0915\u0930\u094d\u0924\u0947 \u0939\u0947 \u0939\u091c\u0947\u0930\u0940 \u0911\u092a\u0930\u0947\u091f\u0930 \u092e\u094d\u0939\u0923\u0942\u0928 \u092c\u0928\u0935\u0923\u094d\u092f\u093e\u0924 \u0906\u0932\u0947 \u0906\u0939\u0947, \u0924\u094d\u092f\u093e\u0902\u0928\u093e \u0911\u092a\u0930\u0947\u091f\u0930 \u092a\u0926\u093e\u0935\u0930\u0942\u0928 \u0915\u093e\u0922\u0942 \u0936\u0915\u0924 \u0928\u093e\u0939\u0940." +
                                                    "\n\n\u0938\u0902\u0924\u094d\u0938\u0902\u0917 \u0938\u092e\u093f\u0924\u093f \u0915\u0947 \u0938\u0926\u0938\u094d\u092f\u094b\u0902 \u0915\u094b \u0921\u093f\u092b\u093c\u0949\u0932\u094d\u091f \u0930\u0942\u092a \u0938\u0947 \u0939\u091c\u0947\u0930\u0940 \u0911\u092a\u0930\u0947\u091f\u0930 \u092c\u0928\u093e\u092f\u093e \u0917\u092f\u093e \u0939\u0948, \u0909\u0928\u094d\u0939\u0947\u0902 \u0911\u092a\u0930\u0947\u091f\u0930 \u0915\u0947 \u092a\u0926 \u0938\u0947 \u0939\u091f\u093e\u092f\u093e \u0928\u0939\u0940\u0902 \u091c\u093e \u0938\u0915\u0924\u093e \u0939\u0948\u0964" +
                                                    "\n\nSantsang samiti members are by default assigned as Hajeri operators , they cannot be removed from the post of operator.", true);
                                }else if(sadasyaType!=null
                                        && (sadasyaType.equalsIgnoreCase("Hitchintak") || sadasyaType.equalsIgnoreCase("Bhakta"))) {
                                    Utilities.showOneBtnDialog(mContext, mContext.getResources().getString(R.string.STR_ERROR),
                                            "\u0938\u0926\u0930 \u092a\u0926\u093e\u0915\u0930\u093f\u0924\u093e \u092f\u093e\u0902\u091a\u0940 \u0928\u0947\u092e\u0923\u0942\u0915 \u0915\u0930\u0924\u093e \u092f\u0947\u0923\u093e\u0930 \u0928\u093e\u0939\u0940.\u0905\u0927\u093f\u0915 \u092e\u093e\u0939\u093f\u0924\u0940\u0938\u093e\u0920\u0940 \u0915\u0943\u092a\u092f\u093e \u0939\u0947\u0932\u094d\u092a\u0932\u093e\u0908\u0928 \u0928\u0902\u092c\u0930 \u0935\u0930 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u093e.\n\n" +
                                                    "\u0938\u0902\u092c\u0902\u0927\u093f\u0924 \u092a\u0926 \u0915\u0947 \u0932\u093f\u090f \u0907\u0928\u0915\u0940 \u0928\u093f\u092f\u0941\u0915\u094d\u0924\u0940 \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u0924\u0940|\u0905\u0927\u093f\u0915 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0915\u0947 \u0932\u093f\u090f \u0915\u0943\u092a\u092f\u093e \u0939\u0947\u0932\u094d\u092a\u0932\u093e\u0908\u0928 \u0928\u0902\u092c\u0930 \u092a\u0930 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902\n\n" +
                                                    "You are not permitted to be appointed for this designation. Please contact helpline number for additional details", true);
                                }else {
                                    // Any allowed tap reveals the set button.
                                    btnSetOp.setVisibility(View.VISIBLE);
                                    // A pressed box is cleared: the id leaves jangananaIdArray and
                                    // the member object is flagged N.
                                    if (isPressed[0]) {
                                        imageButton.setImageResource(R.drawable.zm_ic_chk_unchecked);
                                        if (jangananaIdArray.contains(itm.getJanaganaId())) {
                                            jangananaIdArray.remove(itm.getJanaganaId());
                                        }
                                        filteredList.get(row - 1).setIsOperator("N");
                                        calculateSelectedUsers();
                                    } else {

                                        // Refuses to add once the array already holds
                                        // MAX_OPERATOR_COUNT ids. With a limit of 5 and 5 ids, a
                                        // sixth tap only shows the warning.
                                        if(jangananaIdArray.size()>=MAX_OPERATOR_COUNT){
                                            Utilities.showErrorDialog(OperatorActivity.this,"Warning", "\u0906\u092a\u0923 \u091c\u093e\u0938\u094d\u0924\u0940\u0924 \u091c\u093e\u0938\u094d\u0924 "+MAX_OPERATOR_COUNT+" \u0911\u092a\u0930\u0947\u091f\u0930 \u0928\u093f\u0935\u0921\u0942 \u0936\u0915\u0924\u093e", false);
                                        }else{
                                            imageButton.setImageResource(R.drawable.zm_ic_chk_checked);
                                            if (!jangananaIdArray.contains(itm.getJanaganaId())) {
                                                jangananaIdArray.add(itm.getJanaganaId());
                                            }
                                            filteredList.get(row - 1).setIsOperator("Y");
                                            calculateSelectedUsers();
                                        }
                                    }
                                    isPressed[0] = !isPressed[0];
                                    Log.d("Selected User --", "" + jangananaIdArray.toString());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        imageButton.startAnimation(myAnim);

                    }
                });
            } else {
                // Cells other than the checkbox are plain black text with no click handling.
                textView.setPaintFlags(0);
                textView.setTextColor(Color.BLACK);
                textView.setOnClickListener(null);
            }
            return view;
        }

        /**
         * Group-row cell. Text is set only in the fixed column, the group's name is empty, and
         * getHeight gives this row zero height.
         */
        private View getFamilyView(final int row, int column, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }
            String name = "";
            if (column == -1) {
                name = getFamily(row).name;
            }
            TextView textView = (TextView) view.findViewById(R.id.tvfamily);
            textView.setText(name);
            return view;
        }

        @Override
        public int getWidth(final int column) {
            // Column -1 maps to widths[0]. For example, column 1 (name) is 140 dp, which is 280 px
            // at density 2.
            return Math.round(widths[column + 1] * density);
        }

        @Override
        public int getHeight(final int row) {
            int height;
            // The header row is 50 dp, the group row is 0 so it stays hidden, and data rows are 75
            // dp.
            if (row == -1) {
                height = 50;
            } else if ((isFamily(row))) {
                height = 0;
            } else {
                height = 75;
            }
            return Math.round(height * density);
        }

        @Override
        public int getItemViewType(int row, int column) {

            int viewType;
            // Type 0 is the corner, 1 a header, 4 the group row, 2 the fixed column and 3 a body
            // cell.
            if (row == -1 && column == -1) {
                viewType = 0;
            } else if (row == -1) {
                viewType = 1;
            } else if ((isFamily(row))) {
                viewType = 4;
            } else if (column == -1) {
                viewType = 2;
            } else {
                viewType = 3;
            }
            return viewType;
        }

        /**
         * Walks the groups, subtracting each group's own row plus its entries; landing exactly on
         * 0 marks a group row. With one group, only row 0 is one.
         */
        private boolean isFamily(int row) {
            int index = 0;
            while (row > 0) {
                row -= (1 + familys[index].size());
                index++;
            }
            return row == 0;
        }

        /**
         * Same walk as isFamily, but it returns the group that contains row.
         */
        private UserDesignationDutyDataType getFamily(int row) {
            int index = 0;
            while (row >= 0) {
                row -= (1 + familys[index].size());
                index++;
            }
            return familys[index - 1];
        }

        /**
         * After the walk, row is negative relative to the end of its group, and adding the size
         * turns it into the entry index. For example, with n = 4 and row 3: 3 - 5 = -2, plus 4
         * gives entry 2.
         */
        private UserDesignationDutyData getDevice(int row) {
            int index = 0;
            UserDesignationDutyDataType family;
            while (row >= 0) {
                row -= (1 + familys[index].size());
                index++;
            }
            index--;
            family = familys[index];
            return family.get(row + family.size());
        }

        @Override
        public int getViewTypeCount() {
            // Reports 8 view types to the table for view recycling.
            return 8;
        }
    }

    /*=========   Family Model Data   ==========*/

    private class UserDesignationDutyDataType {

        /**
         * Label shown in the group row.
         */
        private final String name;
        /**
         * Entries in display order, one per member row.
         */
        private final List<UserDesignationDutyData> list;

        UserDesignationDutyDataType(String name) {
            this.name = name;
            this.list = new ArrayList<UserDesignationDutyData>();
        }

        public int size() {
            return list.size();
        }

        public UserDesignationDutyData get(int index) {
            return list.get(index);
        }
    }

    /*=========   Device Model Data  ==========*/
    private class UserDesignationDutyData {

        /**
         * Six cell values in header order; the adapter puts the member's sadasya type in the fifth
         * slot.
         */
        private final String[] data;

        private UserDesignationDutyData(String janaganana_no,
                                        String registrationDate,
                                        String userName,
                                        String designationName,
                                        String login_status,
                                        String isOperator) {

            this.data = new String[]{
                    janaganana_no,
                    registrationDate,
                    userName,
                    designationName,
                    login_status,
                    isOperator
            };

        }


    }


    /**
     * Required by TextWatcher; filtering happens only after the text has changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Receives the OperatorSyncController result. arg1 of 1 carries a success message, shown in a
     * popup whose OK button returns to the dashboard; any other value carries error text for a
     * dialog.
     */
    Handler syncOperatorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                String message = (String) msg.obj;
                SuccessPopup successPopup = new SuccessPopup(mContext, R.style.AlertDialogTheme, getString(R.string.label_success), message);
                successPopup.setOnOkClickListener(new SuccessPopup.onOkClickListener() {
                    @Override
                    public void onOkClick() {
                        OmsDashboardActivity.createHomeIntent(mContext);
                    }
                });
                successPopup.show();
            } else {
                String message = (String) msg.obj;
                Utilities.showErrorDialog(mContext,getString(R.string.label_error),message, false);
            }

        }
    };


    /**
     * Counts members flagged Y across all of searchList, not just the filtered rows, and shows the
     * count on the ticker. Because filtered rows are the same objects, toggles made during a
     * search are included.
     */
    private void calculateSelectedUsers() {
        int i= 0;
        for (SevakendraRegiMemModel.SevakendraRegiListBean item: searchList) {
            if (item.getIsOperator()!=null
                    && item.getIsOperator().equalsIgnoreCase("Y")){
                i+=1;
            }
        }
        tvSelectedRecordCount.setText(getString(R.string.selected_members));
        tickerView.setText(String.valueOf(i));
    }
}
