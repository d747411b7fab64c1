/*
 * Lists the members of the current group and acts on them. Rows live in appContext.mList_Phone, a
 * list held on the application object and drawn through PhoneEmpAdapter. Tapping a row stores its
 * id in selectedImageId and opens a dialog that can call, text, delete or promote that member.
 * Delete and promote run only when the current grant is "leader", and both write to the Firebase
 * node "emps/<id>". Adding a member starts ContactListActivity for result 10001, then runs a
 * one-time Firebase query so the same userid is never written twice. The contacts permission is
 * checked on open; if it is refused, the activity closes.
 */
package com.talrozo.singcarsfb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Emp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class emp_main extends AppCompatActivity {

  /**
   * Log tag used only by writeNewEmp.
   */
  private static final String TAG = "msg8";
    private DatabaseReference empRef, mDatabase;
    private ChildEventListener listener_emp;
    private ValueEventListener listener_empv;

    /**
     * Extra keys read from the result Intent in onActivityResult; the picker's result must use
     * these exact strings.
     */
    public static final String  SELECTED_USERID        = "selecteuserid";
    public static final String  SELECTED_NAME          = "selectedname";
    public static final String  SELECTED_PHONE         = "selectedphone";

    /**
     * onActivityResult accepts only a resultCode of exactly 1. The platform's Activity.RESULT_OK
     * is -1, so a picker that returns RESULT_OK is ignored.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    singcars aController;
    private ListView listView;
    private static String EXTERNAL_STORAGE_PATH ="";
    public ProgressDialog pro;
    private String slip_num ="";
    singcars appContext ;
    ListView LvData;
    TextView tv1;
    Handler handler ;
    private AlertDialog mDialog = null;
    int val =0;
    private String SetList ="N";
    String url_path ="";
    cmf commonUtil = new cmf();
    ListView lview;
    /**
     * Stays -1 until a row is tapped; afterwards it is the index into appContext.mList_Phone that
     * every dialog button and btnDelete_Contact reads.
     */
    int selectedImageId=-1;



  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_main);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        appContext = (singcars) getApplicationContext();
        appContext.setPg_cd("member");

        LvData  = (  ListView) this.findViewById(R.id.ListView1_Phone_emp);
        // A new list is created on each open, and the adapter is given that same list object, so
        // the ListView and the application object share one backing list.
        appContext.mList_Phone = new ArrayList<>();
        appContext.mCustomAdapterEmp_Phone = new PhoneEmpAdapter(emp_main.this,  R.layout.listview_emp,  appContext.mList_Phone);
        LvData.setAdapter( appContext.mCustomAdapterEmp_Phone);

        // Checks the contacts permission at once; a refusal ends in showRequestAgainDialog, which
        // closes this screen.
        set_permission(emp_main.this,   "CONTACTS");

        setTitle(appContext.getGr_name());

        appContext.observerEmp("emp",  getResources().getString(R.string.msg_all));

        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row id, not the position, becomes the shared index, so the dialog acts on
                // the right member only when the adapter reports a row's position as its id.
                selectedImageId = (int) id;
                appContext.setSel_id(selectedImageId);
                DLog.d("msg", "position:"+position);
                DLog.d("msg", "id:"+id);

                // A new dialog is built on each tap and kept in mDialog, so the button handlers
                // can close the one that is showing.
                mDialog = createDialog_workpop(selectedImageId);
                mDialog.show();

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing connection only raises an alert; the screen stays open and Firebase calls
        // still go ahead.
        if (!appContext.isConnect_Wifi_3g()){
            appContext.showAlertDialog(emp_main.this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg) , false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the action dialog from work_pop_row and relabels its buttons: the "mod" button places
     * a phone call, "del" removes the member, "sms" opens messaging and "grant" promotes. Every
     * handler reads the member at selectedImageId and then closes mDialog.
     */
    private AlertDialog createDialog_workpop( int position){

        ((MainActivity)MainActivity.mContext).set_permission(emp_main.this, "CALL_PHONE");

        LayoutInflater inflater = this.getLayoutInflater();
        final View view = inflater.inflate(R.layout.work_pop_row, null);
        Button btn_work_mod = (Button) view.findViewById(R.id.btn_work_mod);
        final Button btn_work_del = (Button) view.findViewById(R.id.btn_work_del);
        Button btn_work_sms = (Button) view.findViewById(R.id.btn_work_sms);
        Button btn_work_grant = (Button) view.findViewById(R.id.btn_work_grant);

        btn_work_del.setText(getResources().getString(R.string.btn_del_emp));
        btn_work_mod.setText(getResources().getString(R.string.photo_tel));

        btn_work_mod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String aphone = "";

                // If the index is out of range or the phone is null, aphone stays "", and
                // performDial still starts a call to "tel:".
                try{
                    aphone = appContext.mList_Phone.get(selectedImageId).getPhone_number().toString();
                }catch(Exception e){  e.printStackTrace();  }
                performDial(aphone);
                setDismiss(mDialog);
            }
        });

        btn_work_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                DLog.d("msg", "aCon.getGr_grant().toString()" +appContext.getGr_grant().toString());
                // The match is exact and case-sensitive after trimming, so only "leader" may
                // delete.
                if(appContext.getGr_grant().trim().toString().equals("leader")){
                    btnDelete_Contact();
                } else {
                    Toast.makeText(emp_main.this,  getResources().getString(R.string.msg_leader_delgrant), Toast.LENGTH_LONG).show();
                }
                setDismiss(mDialog);
            }
        });

        btn_work_sms.setText(getResources().getString(R.string.btn_sms));
        btn_work_sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String aphone = "";
                try{
                    aphone = appContext.mList_Phone.get(selectedImageId).getPhone_number().toString();
                }catch(Exception e){  e.printStackTrace();  }

                performDial_sms(aphone);
                setDismiss(mDialog);
            }
        });

        btn_work_grant.setText(getResources().getString(R.string.btn_grant));
        btn_work_grant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Unlike the call and SMS buttons, this lookup has no try, so a bad index throws
                // here.
                String empid = appContext.mList_Phone.get(selectedImageId).getMemberid().toString();

                DLog.d("msg", "getGr_grant:"+appContext.getGr_grant());
                DLog.d("msg", "empid:"+empid);
                if(appContext.getGr_grant().trim().toString().equals("leader")){

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference ref = database.getReference();
                    // updateChildren merges the values, so only the "etc" child becomes "leader2"
                    // and the member's other fields are left as they are.
                    DatabaseReference postsRefs = FirebaseDatabase.getInstance().getReference().child("emps").child(empid);
                    Map<String, Object> updates = new HashMap<String, Object>();
                    updates.put("etc", "leader2");
                    postsRefs.updateChildren(updates);
                    // The screen closes right away and does not wait for the write to finish.
                    finish();
                } else {
                    Toast.makeText(emp_main.this,  getResources().getString(R.string.msg_leader_delgrant), Toast.LENGTH_LONG).show();
                }
                setDismiss(mDialog);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(emp_main.this);
        builder.setTitle(getResources().getString(R.string.btn_work_sel));
        builder.setView(view);
        return builder.create();
    }


    /**
     * ACTION_CALL dials at once and needs the CALL_PHONE permission. A SecurityException or a
     * missing handler is caught and printed, and a null number starts nothing.
     */
    public void performDial( String aphone) {
        DLog.d("msg", "aphone:"+aphone);
        if(aphone!=null){
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+aphone));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void performDial_sms(String address) {

        DLog.d("msg", "address:"+address);
        // Opens the messaging app with the address filled in and an empty body; nothing is caught
        // here, so a device with no handler throws.
        Intent sendIntent = new Intent (Intent.ACTION_VIEW);
        sendIntent.putExtra("address", address);
        sendIntent.putExtra("sms_body", "");
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }
    private void setDismiss(AlertDialog dialog){
        // Covers both cases: no dialog has been built yet (null), or it is already closed.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void  btnDelete_Contact( ) {
        //컨택 삭제

        String aphone = "";
        aphone = appContext.mList_Phone.get(selectedImageId).getPhone_number().toString();

        // The toast appears before the removal is confirmed; the delete is keyed by the member id,
        // not the phone number.
        Toast.makeText(emp_main.this,  getResources().getString(R.string.msg_emp_delete), Toast.LENGTH_SHORT).show();
        call_serverdata_emp_delete (appContext.mList_Phone.get(selectedImageId).getMemberid().toString());

    }

    public void  call_serverdata_emp_delete(  String empid) {
        DLog.d("msg_FS5", "empid:"+empid);
        FirebaseDatabase mFirebaseInstance = FirebaseDatabase.getInstance();
        // Writing null removes the whole "emps/<empid>" node. On success the screen closes; on
        // failure the error is only logged and the screen stays open.
        mFirebaseInstance.getReference().child("emps").child(empid).setValue(null, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    DLog.d("msg", "empid Data delete successfully.");
                    finish();
                } else {
                    DLog.d("msg", "empid Data could not be delete " + databaseError.getMessage());
                }

            }
        });
    }


    public  void send_url(String address){
        // The invitation text begins with the current group name from get_gname(); any failure to
        // send is swallowed.
        String notice = appContext.get_gname() + " 님이 singcars로 초대.  https://play.google.com/store/apps/details?id=com.rrit.singcars";
        try {
            sendSmsMessage(address, notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same messaging Intent as performDial_sms but with a filled-in body; a failure to start it
     * reaches the caller through the declared Exception.
     */
    public void sendSmsMessage(String address, String body) throws Exception {

        Intent sendIntent = new Intent (Intent.ACTION_VIEW);
        sendIntent.putExtra("address", address);
        sendIntent.putExtra("sms_body", body);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    /**
     * Takes a View so it has the form Android needs for an XML onClick handler; the argument is
     * not used.
     */
    public void btnSendContact(View v) {
        showContactlist();
    }

    public void showContactlist() {
       ((MainActivity)MainActivity.mContext).set_permission(emp_main.this, "CONTACTS");
        Intent intent = new Intent(this, ContactListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 10001 is the request code that onActivityResult matches.
        startActivityForResult(intent, 10001);
    }


        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        DLog.d("msg", "requestCode:"+requestCode);
        DLog.d("msg", "resultCode:"+resultCode);
        if( requestCode == 10001){
            if ( resultCode == SUCCESS){

                DLog.d("msg6", "SELECTED_USERID:"+data.getStringExtra(SELECTED_USERID));
                DLog.d("msg6", "SELECTED_NAME:"+data.getStringExtra(SELECTED_NAME));

                String selectedName = data.getStringExtra(SELECTED_NAME);
                // The name must contain "_": "x_Kim" gives "Kim" as the member name, while "Kim"
                // alone gives one part, and nameParts[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] nameParts = selectedName.split("_");

                observerEmp_exists( data.getStringExtra(SELECTED_USERID), data.getStringExtra(SELECTED_PHONE), nameParts[1].toString());
            }
        }
    }

    private void writeNewEmp(String gr_cd, String  userid, String phone_number, String gr_name, String member_name) {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // push() makes a new unique child key locally; the same key names the node and is stored
        // inside the Emp.
        String empid = mDatabase.child("emps").push().getKey();
        // The last argument is a fixed member label given to every member added from this screen.
        Emp empInfo = new Emp(gr_cd, userid,  phone_number,  gr_name,  member_name, empid, "<직원>");

        DLog.d(TAG, "gr_cd ___:" +gr_cd);

        // The completion callback only logs the outcome, so the user is not told whether the save
        // failed.
        mDatabase.child("emps").child(empid).setValue(empInfo, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    DLog.d(TAG, "Data saved successfully.");
                } else {
                    DLog.d(TAG, "Data could not be saved " + databaseError.getMessage());
                }
            }
        });

    }

    public void observerEmp_exists(String userid_, String phone_, String name_) {

        DLog.d("msg6", " userid_: " + userid_);
        // Asks only once for members whose "userid" child equals the picked contact's id; it does
        // not keep listening.
        Query query = FirebaseDatabase.getInstance().getReference("emps").orderByChild("userid").equalTo(userid_);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg6", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                // Any match, even one in another group, blocks the add and shows a toast.
                if (dataSnapshot.getChildrenCount() > 0) {
                    Toast.makeText(emp_main.this,  getResources().getString(R.string.msg_emp_other_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // The group code is the signed-in user's id, and the group name is the literal
                    // text "gr_name".
                    writeNewEmp(appContext.getUserid().toString(), userid_, phone_, "gr_name", name_);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(emp_main.this,  getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
            }
        });
    }


    public void set_permission(Activity activity, String tag){

        DLog.d("msg9", "  tag: "+ tag );
        // Only the "CONTACTS" tag is acted on; any other tag is logged and ignored.
        if (tag.equals("CONTACTS")){

            // Holding either permission is enough to skip the request, but the request asks for
            // both.
            if (checkpermissions(activity, Manifest.permission.READ_CONTACTS) ||
                    checkpermissions(activity, Manifest.permission.GET_ACCOUNTS)  ){

                DLog.d("msg9", "  GET_ACCOUNTS set_permission 권한있음1 ");
            }else {
                DLog.d("msg9", "  GET_ACCOUNTS set_permission 권한없음1 ");
                requestExternalPermissions_PERMISSION_CONTACTS  (activity);
            }
        }
    }
    /**
     * Request code that onRequestPermissionsResult matches for the contacts request.
     */
    public final int REQUEST_CONTACTS = 3;

    public void requestExternalPermissions_PERMISSION_CONTACTS(Activity activity) {

        ActivityCompat.requestPermissions(emp_main.this, PERMISSION_CONTACTS, REQUEST_CONTACTS);
    }

    public final String[] PERMISSION_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS

    };

    public boolean checkpermissions(Activity activity, String permission) {
        //성공하면 0, 실패하면 -1
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        // Any value other than PERMISSION_GRANTED, including a denied result, counts as not held.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // 권한요청 PERMISSION_CONTACTS 에 대한 응답 결과 처리
    public boolean verifyPermission(int[] grantresults) {

        DLog.d("msg9", "   grantresults.length : "+ grantresults.length);
        // An empty result array, which the platform sends when a request is interrupted, counts as
        // refused.
        if (grantresults.length  < 1) {
            return false;
        }
        // Every requested permission must be granted; a single refusal fails the whole check.
        for (int result : grantresults) {
            DLog.d("msg9", "   grantresults.toString : "+ grantresults.toString());
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DLog.d("msg9", "   requestCode :"+ requestCode);
        // 퍼미션이 필요한 특정 요청에 대해 퍼미션 요청 결과를 받아서 처리
        switch (requestCode){
            case REQUEST_CONTACTS: {
                if (verifyPermission(grantResults)) {
                    // Permission Granted
                    DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CONTACTS 권한 얻음1 ");
                }else{
                    DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CONTACTS 권한 못얻음1 ");
                    // A refusal closes the screen through showRequestAgainDialog.
                    showRequestAgainDialog(emp_main.this, true);
                }
                break;
            }
            // Results for other request codes go to the superclass.
            default: {
                // Let super handle it.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Does not ask again: it shows a toast and closes the activity, and isOkEnabled is only
     * logged.
     */
    public void showRequestAgainDialog(Context context, Boolean isOkEnabled) {
        DLog.d("msg9", "   showRequestAgainDialog :" + isOkEnabled);

        Toast.makeText(context, getResources().getString(R.string.msg_emp_obtain_grant), Toast.LENGTH_SHORT).show();
        finish();
    }

}
