/*
 * Shows the members of the current group in a list that a child listener on the member node keeps
 * live, filtered by group code, and offers edit, delete, call and a status change for each row. A
 * row click stores its index in selectedImageId and in the app object, and the action dialog's
 * buttons read that index when pressed. Two lists are kept: mList_PhoneRead holds every loaded
 * member for searching, and mList_Phone feeds the adapter. Deleting runs a chain of asynchronous
 * steps: the local photo folder, the member node, the car's work nodes, then each work file in
 * storage, with finish called from the callbacks. Most paths that close the screen first set the
 * result code SUCCESS.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class member_main extends AppCompatActivity {
    public  static final String SELECTED_USERID= "selecteduserid";
    public  static final String SELECTED_NAME= "selectedname";
    public  static final String SELECTED_PHONE= "selectedphone";

    /**
     * Result codes passed to setResult. In number, FAIL equals Activity.RESULT_OK (-1) and SUCCESS
     * equals Activity.RESULT_FIRST_USER (1), so callers must compare against these constants and
     * not the platform ones.
     */
    public static final int FAIL = -1;
    public static final int SUCCESS = 1;

    singcars aCon;
    singcars aController;

    public ProgressDialog pro;
    ListView LvData;
    Handler handler;
    TextView tv1;
    ListView lview;
    PhoneAdapter mCustomAdapter_Phone;
    /**
     * Rows the adapter displays. A search replaces its contents, and the live listener appends to
     * it.
     */
    ArrayList<DataPhone> mList_Phone;
    /**
     * Never sorted, so it keeps the order in which members arrived from the listener.
     */
    ArrayList<DataPhone> mList_PhoneRead;
    private ListView listView;

    private String mFileName = null;
    private String mFilePath;
    private String dirPath = "";
    private String slip_num = "";
    private AlertDialog mDialog = null;
    private AlertDialog mDialog2 = null;
    private AlertDialog mDialog3 = null;

    /**
     * Index last chosen in the search condition dialog; it starts at 2.
     */
    int FindCond = 2;
    int val = 0;
    private String SetList = "N";

    String url_path="";
    String showstate="";
    EditText eFind;

    cmf mf = new cmf();
    private static String EXTERNAL_STORAGE_PATH = "";

    /**
     * Index into mList_Phone of the last clicked row. It is -1 until a row is clicked, and then
     * createDialog_workpop leaves the dialog buttons without handlers.
     */
    int selectedImageId = -1;
    /**
     * Both are filled from the selected row on the delete path; tel is then only logged.
     */
    String memberid="";
    String tel="";
    /**
     * Kept together so onDestroy can detach the same listener from the same query; observerMember
     * assigns both.
     */
    private Query memberQuery;
    private ChildEventListener memberListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The application object holds the session state: group code and name, grant, selected id
        // and screen tags.
        aCon = (singcars) getApplicationContext();
        eFind=(EditText)findViewById(R.id.eFind);
        mList_PhoneRead = new ArrayList<DataPhone>(); // 검색시 변동되지 않는 목록
        LvData = (ListView) findViewById(R.id.ListView1_Phone_mmber);

        mList_Phone = new ArrayList<DataPhone>();
        mCustomAdapter_Phone =new PhoneAdapter(this, R.layout.listview_phone, mList_Phone);
        LvData.setAdapter(mCustomAdapter_Phone );

        // The listener starts before any rows exist; rows then arrive asynchronously through
        // member_onChild.
        observerMember(aCon.getGr_cd().toString(), "member");
        this.setTitle(aCon.getGr_name());
        aCon.setDiv1("MEMBER");

        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                //Dialog를 통한 작업목록
                selectedImageId = (int)id;
                // The adapter's item id is stored, not the position, and later serves as an index
                // into mList_Phone. The two must agree for the adapter in use.
                aCon.setSel_id(selectedImageId);
                DLog.d("msg","position:"+position);
                DLog.d("msg","id:"+id);
                // A new dialog is built on every click. mDialog keeps it so the button handlers
                // can dismiss it.
                mDialog = createDialog_workpop(selectedImageId);
                mDialog.show();
            }
        });

        // The "show" extra may be missing. The value "plus" opens the insert screen at once,
        // and its result comes back through request code 30002.
        showstate = getIntent().getStringExtra("show");
        DLog.d("msg","showstate:"+showstate);
        if("plus".equals(showstate)){
            Intent intent = new Intent(this, member.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("mod", "ins");
            startActivityForResult(intent, 30002);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // memberQuery is non-null whenever memberListener is, because observerMember sets both.
        // Removing the listener stops callbacks into a destroyed activity.
        if (memberListener != null) memberQuery.removeEventListener(memberListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow finishes without calling setResult, so the caller gets the last result
            // set, or RESULT_CANCELED if none was set.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Layout click handler for the add button. It does the same insert launch as the show=plus
     * path in onCreate.
     */
    public void btnMemberClick(View v) {
        Intent intent = new Intent(this, member.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mod", "ins");
        startActivityForResult(intent, 30002);
    }

    /**
     * Builds the four-button action dialog. Each handler reads selectedImageId when its button is
     * pressed.
     */
    private AlertDialog createDialog_workpop(int position) {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.work_pop_row_member, null);

        Button mchoMod = (Button) dialogView.findViewById(R.id.btn_work_mod_member);
        Button mchoDelete = (Button) dialogView.findViewById(R.id.btn_work_delete_member);
        Button mchocall = (Button) dialogView.findViewById(R.id.btn_work_call_member);
        Button mchoipgo = (Button) dialogView.findViewById(R.id.btn_work_ipgo);

        mchoMod.setText(getResources().getString(R.string.member_mod));
        mchoDelete.setText(getResources().getString(R.string.member_del));
        mchocall.setText(getResources().getString(R.string.photo_tel));
        mchoipgo.setText(getResources().getString(R.string.btn_ipgo));


        // With no row chosen, the buttons get no handlers and only the title and layout appear.
        if(selectedImageId >= 0) {
            String carname = mList_Phone.get(selectedImageId).getCarname().toString();
            String carnum = mList_Phone.get(selectedImageId).getCarnum().toString();
            // cm.TCARNUM is shared static state. The delete path uses it as the local photo folder
            // name, as the key under work/<group> in the database and as the folder in storage.
            // Example: carname Van and carnum 12A3 give Van_12A3.
            cm.TCARNUM = carname +"_"+ carnum;
            DLog.d("msg9", "carname:" + carname +"_"+ carnum);
            mchoMod.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // btn_mod_member throws if any field read through toString is null. The
                    // exception is caught and printed, and the edit screen does not open.
                    try {
                        btn_mod_member(selectedImageId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            mchoDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Runs the leader check and the delete chain, then dismisses at once without
                    // waiting for the asynchronous steps.
                    btn_del_member_div(selectedImageId);
                    setDismiss(mDialog);
                }
            });

            mchocall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Read at press time, so it uses the row that selectedImageId points to at
                    // that moment.
                    String aphone = mList_Phone.get(selectedImageId).getPhone_number().toString();
                    performDial(aphone);
                    setDismiss(mDialog);
                }
            });

            mchoipgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the member's status on the server and closes the screen if the write
                    // succeeds; see call_serverdata_member_update.
                    String ipgo_memberid = mList_Phone.get(selectedImageId).getMemberid().toString();
                    call_serverdata_member_update(ipgo_memberid);
                    setDismiss(mDialog);

                }
            });

        }

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.btn_work_sel));
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, including a return from the edit or insert screen.
        if (!aCon.isConnect_Wifi_3g()) {
            aCon.showAlertDialog(this, getResources().getString(R.string.wifierr_title),
                    getResources().getString(R.string.wifierr_msg),
                    false, true);
        }
    }

    /**
     * Both delete methods act on selectedImageId.
     */
    public void btn_del_member_div(int id){
        btn_del_member_div_yes(selectedImageId);
    }

    public void btn_del_member_div_yes(int id){
        // 회원 삭제
        DLog.d("msg9", "  aCon.getGr_grant(): " + aCon.getGr_grant().trim().toString());
        DLog.d("msg9", "  aCon.getName(): " + aCon.getName().trim().toString());
        // Only a grant that contains the text leader may delete. contains also accepts any longer
        // grant string that holds it.
        if(aCon.getGr_grant().trim().toString().contains("leader")){
            Toast.makeText(member_main.this, getResources().getString(R.string.msg_data_init), Toast.LENGTH_SHORT).show();
            memberid = mList_Phone.get(selectedImageId).getMemberid().toString();
            tel = mList_Phone.get(selectedImageId).getPhone_number().toString();

            DLog.d("msg9", " memberid: " + memberid);
            DLog.d("msg9", " tel: " + tel);

            // 삭제 하기전에 업무사진 파일 삭제.
            String fullPath = mf.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO, this);
            aCon.dir_del_photo(fullPath + "/" + cm.TCARNUM);
            aCon.checkSDCard_(fullPath);

            // 위크,멤버: 다 지우고 성공하면 finish 실행
            call_serverdata_member_delete(memberid);

        }else{
            Toast.makeText(member_main.this, getResources().getString(R.string.msg_leader_delgrant), Toast.LENGTH_LONG).show();
        }
    }

    // member 삭제
    public void call_serverdata_member_delete(String ad_memberid) {
        // Deletes member/<id> by writing null. The chain goes on to the work records only on
        // success; on error it only logs and the screen stays open.
        DLog.d("msg9", "call_serverdata_member_delete memberid:" + ad_memberid);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = database.getReference();
        // A successful delete also fires onChildRemoved on this screen's live listener, which
        // drops the row from both lists.
        mDatabaseReference.child("member").child(ad_memberid).setValue(null, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    DLog.d("msg9", "member Data could not be delete " + databaseError.getMessage());
                } else {
                    call_serverdata_work_delete();
                }
            }
        });

    }

    // 작업 삭제(작업 조회)
    public void call_serverdata_work_delete() {
        // Reads work/<group>/<TCARNUM> once. cm.TCARNUM must still hold the value set when the
        // dialog opened for this row.
        DLog.d("msg9", "  (aCon.getGr_cd().toString(): " + aCon.getGr_cd().toString()+":m.TCARNUM:"+cm.TCARNUM);
        DatabaseReference currentRef = FirebaseDatabase.getInstance().getReference("work");

        currentRef.child(aCon.getGr_cd().toString()).child(cm.TCARNUM).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                // Each work child starts its own delete. Whichever storage delete finishes first,
                // with success or failure, calls finish.
                if(dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // workid and filename must be present. getValue returns null for a missing
                        // child, and toString would then throw.
                        String workid = snapshot.child("workid").getValue().toString();
                        String filename = snapshot.child("filename").getValue().toString();
                        String carname = (String) snapshot.child("carname").getValue();

                        DLog.d("msg9", "filename:" + filename + ":" + carname);
                        call_serverdata_delete(workid, filename);
                    }
                    DLog.d("msg9", "call_serverwork_file_delete html:" + tel + ".html");
                }else{
                    // With no work records the chain ends here and the screen closes.
                    Intent returnIntent = new Intent();
                    setResult(SUCCESS, returnIntent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still reports SUCCESS, because the member record is already
                // deleted by this point.
                Intent returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            }
        });
    }

    /**
     * Deletes one work record and, on success, its file in storage under the same group and car
     * path.
     */
    public void call_serverdata_delete(String workid, String filename) {
        DLog.d("msg9", "call_serverdata_delete workid:" + workid);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = database.getReference();
        mDatabaseReference.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(workid).setValue(null, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // On error the file stays in storage and the screen closes with SUCCESS.
                if (databaseError != null) {
                    DLog.d("msg", "work Data could not be delete " + databaseError.getMessage());
                    Intent returnIntent = new Intent();
                    setResult(SUCCESS, returnIntent);
                    finish();
                } else {
                    //여기서 storage filedelete 들어가야하고. 그 안에서 finish를 해야합니다.
                    call_serverwork_file_delete(filename);
                    DLog.d("msg", "work Data delete successfully.");
                }
            }
        });
    }

    // work 파일 삭제
    public void call_serverwork_file_delete(String arg_filename) {
        DLog.d("msg_FS5", "filename:" + arg_filename);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(arg_filename);
        storageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                DLog.d("msg_FS55", "file delete ok");
                Intent returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                Intent returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
                DLog.d("msg_FS55", "file delete error");
            }
        });
    }

    // 회원 상태 변경 (입고)
    public void call_serverdata_member_update(String ad_memberid) {

        // Writes only the part_nm child and leaves the rest of the member record. The live
        // listener then gets onChildChanged and rebuilds the row. On error it only logs and the
        // screen stays open.
        DLog.d("msg9", "memberid:" + ad_memberid);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabaseReference = database.getReference();
        mDatabaseReference.child("member").child(ad_memberid).child("part_nm").setValue("입고", new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    DLog.d("msg","member Data could not be delete " + databaseError.getMessage());
                } else {
                    DLog.d("msg","member Data delete successfully.");
                    Intent returnIntent = new Intent();
                    setResult(SUCCESS, returnIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Passes every field of the row to the edit screen with mod=mod, and the result comes back
     * under request code 10001. part_nm, in_dt, out_dt and sno go as they are; the rest go through
     * toString, so those must be non-null.
     */
    public void btn_mod_member(int id) throws Exception {
        DLog.d("msg","phone____:"+mList_Phone.get(id).getPhone_number().toString());
        Intent intent = new Intent(this, member.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("memberid",mList_Phone.get(id).getMemberid().toString());
        intent.putExtra("phone",mList_Phone.get(id).getPhone_number().toString());
        intent.putExtra("member_name",mList_Phone.get(id).getMember_name().toString());
        intent.putExtra("carnum",mList_Phone.get(id).getCarnum().toString());
        intent.putExtra("carname",mList_Phone.get(id).getCarname().toString());
        intent.putExtra("etc",mList_Phone.get(id).getEtc().toString());
        intent.putExtra("etc2",mList_Phone.get(id).getEtc2().toString());
        intent.putExtra("etc3",mList_Phone.get(id).getEtc3().toString());
        intent.putExtra("part_nm",mList_Phone.get(id).getPart_nm());
        intent.putExtra("in_dt",mList_Phone.get(id).getIn_dt());
        intent.putExtra("out_dt",mList_Phone.get(id).getOut_dt());
        intent.putExtra("sno",mList_Phone.get(id).getSno());
        intent.putExtra("mod", "mod");
        startActivityForResult(intent, 10001);
    }


    /**
     * ACTION_CALL dials at once and needs the CALL_PHONE permission. A SecurityException or a
     * missing dialer is caught and only printed. A null number does nothing.
     */
    public void performDial(String PhoneNumber){
        DLog.d("msg","aphone:"+PhoneNumber);
        if ( PhoneNumber != null )
        {
            Intent intent = new Intent( Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+PhoneNumber));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the SMS composer through the mms-sms type, with the number as address and an empty
     * body.
     */
    public void performDial_sms(String PhoneNumber){
        DLog.d("msg","address:"+PhoneNumber);

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("address",PhoneNumber);
        it.putExtra("sms_body","");
        it.setType("vnd.android-dir/mms-sms");
        startActivity(it);
    }

    /**
     * Accepts null or a dialog that is already dismissed, and then does nothing.
     */
    private void setDismiss(AlertDialog mdialog) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
    }

    /**
     * Both request codes end this screen with SUCCESS whatever the child returned. Other request
     * codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent returnIntent;
        if(requestCode == 10001){ // member mod return
            if (resultCode == SUCCESS) { // sucess
                returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            } else {
                returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            }
        }

        if(requestCode == 30002){ // member insert return
            if (resultCode == SUCCESS) { // sucess
                returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            } else {
                returnIntent = new Intent();
                setResult(SUCCESS, returnIntent);
                finish();
            }
        }
    }


    /** find btn handle */
    public void btnFind_Member(View v){ // 회원 검색버튼
        // An empty field is refused with a message, and the shown list stays as it is.
        if(eFind.getText().toString().length() > 0){
            getFilter_mList_Phone(eFind.getText().toString());
        }else{
            Toast.makeText(member_main.this, getResources().getString(R.string.msg_one_char_over),Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Clears the shown list and attaches a child listener for members whose gr_cd equals the
     * argument. The database sends onChildAdded for each existing match first and then for new
     * ones, so the first load and later inserts take the same path.
     */
    public void observerMember(final String gr_cd , final String tag) {
        DLog.d("msg6", " gr_cd_: " + gr_cd);
        mList_Phone.clear();
        DatabaseReference currentRef = FirebaseDatabase.getInstance().getReference("member");
        memberQuery = currentRef.orderByChild("gr_cd").equalTo(gr_cd);
        memberListener = memberQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String Memberid_ = (String) dataSnapshot.child("memberid").getValue();
                String Gr_cd_ = (String) dataSnapshot.child("gr_cd").getValue();

                // tag is member here, the only value member_onChild acts on.
                member_onChild(dataSnapshot, tag, gr_cd);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                String Memberid_ = (String) dataSnapshot.child("memberid").getValue();

                // A changed member goes through the same path as a new one; member_onChild drops
                // its old row first.
                member_onChild(dataSnapshot, tag, gr_cd);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // The removed snapshot still carries the old data, which gives the row to drop.
                if (dataSnapshot.getChildrenCount() > 0) {
                    String removed_memberid = (String) dataSnapshot.child("memberid").getValue();
                    String removed_gr_cd = (String) dataSnapshot.child("gr_cd").getValue();
                    DLog.d("msg61","removed gr_cd:"+removed_gr_cd);
                    DLog.d("msg61","removed memberid:"+removed_memberid);
                    reset_memberid(removed_memberid);
                    mCustomAdapter_Phone.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Rebuilds one member's row from a snapshot. Every field is cast to String, so each must be
     * stored as text or be absent, which yields null. sort_member calls compareToIgnoreCase on
     * out_dt, so out_dt must be present on every member.
     */
    public void member_onChild(DataSnapshot dataSnapshot_, String tag, String gr_cd_){
        if (dataSnapshot_.getChildrenCount() > 0) {

            String memberid = (String) dataSnapshot_.child("memberid").getValue();
            String gr_cd = (String) dataSnapshot_.child("gr_cd").getValue();
            String userid = (String) dataSnapshot_.child("userid").getValue();
            String phone_number = (String) dataSnapshot_.child("phone_number").getValue();
            String member_name = (String) dataSnapshot_.child("member_name").getValue();
            String etc = (String) dataSnapshot_.child("etc").getValue();
            String etc2 = (String) dataSnapshot_.child("etc2").getValue();
            String etc3 = (String) dataSnapshot_.child("etc3").getValue();
            String gr_name = (String) dataSnapshot_.child("gr_name").getValue();
            String carnum = (String) dataSnapshot_.child("carnum").getValue();
            String carname = (String) dataSnapshot_.child("carname").getValue();
            String in_dt = (String) dataSnapshot_.child("in_dt").getValue();
            String out_dt = (String) dataSnapshot_.child("out_dt").getValue();
            String part_nm = (String) dataSnapshot_.child("part_nm").getValue();

            DLog.d("msg61","gr_cd:"+gr_cd);
            DLog.d("msg61","part_nm:"+part_nm);

            // Any other tag leaves both lists untouched.
            if (tag.equals("member")) {

                // The same member is added to both lists. mList_PhoneRead is the unfiltered source
                // for searches, and mList_Phone is what the adapter shows. Rows loaded here always
                // carry sno 0. A row already there for this member is dropped first.
                reset_memberid(memberid);
                mList_PhoneRead.add(new DataPhone(memberid, gr_cd, phone_number, gr_name, member_name, etc, etc2, etc3, carnum, carname, part_nm, in_dt, out_dt, 0));
                mList_Phone.add(new DataPhone(memberid, gr_cd, phone_number, gr_name, member_name, etc, etc2, etc3, carnum, carname, part_nm, in_dt, out_dt, 0));
                // Only the shown list is sorted again, after each single insert. Rows also arrive
                // while a search filter is active and are added to the shown list regardless of
                // the filter.
                sort_member(mList_Phone);
                mCustomAdapter_Phone.notifyDataSetChanged();
            }
        }
    }

    /**
     * Walks each list from the end, so removing an element does not shift one that is still to be
     * checked. Every match is removed, duplicates included. memberid_ must be non-null. The
     * adapter is not notified here; callers do that.
     */
    public void reset_memberid(String memberid_) {
        for (int a = mList_PhoneRead.size() - 1; a >= 0; a--) {
            if (memberid_.equals(mList_PhoneRead.get(a).getMemberid())) mList_PhoneRead.remove(a);
        }
        for (int a = mList_Phone.size() - 1; a >= 0; a--) {
            if (memberid_.equals(mList_Phone.get(a).getMemberid())) mList_Phone.remove(a);
        }
    }

    /**
     * Orders rows by out_dt as text, ascending and ignoring case. Characters are compared, not
     * numbers: 10 sorts before 9 because 1 comes before 9. The raw list must hold only DataPhone
     * elements.
     */
    public void sort_member(ArrayList mGotoList) {
        Collections.sort(mGotoList, new Comparator<DataPhone>() {

            public int compare(DataPhone left, DataPhone right) {
                return left.getOut_dt().compareToIgnoreCase(right.getOut_dt());
            }
        });
    }

    /**
     * Click handler for a list dialog of search conditions. It logs the label at the chosen index
     * of menu.menuMember and keeps the index in FindCond.
     */
    class mainListListener_memberCond implements DialogInterface.OnClickListener {
        Activity activity;

        public  mainListListener_memberCond(Activity aactivity) {
            activity = aactivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            DLog.d("msg", "query:" +  menu.menuMember[item]);
            FindCond = item;
        }

    }

    /**
     * Rebuilds the shown list from mList_PhoneRead, case-sensitive. matches requires the whole
     * value to fit .*text.*, and the dot does not cross line breaks, so a value with a newline
     * around the text is not found. Results keep mList_PhoneRead's arrival order and are not
     * sorted.
     */
    private void getFilter_mList_Phone(String param_){
        // param 값으로 회원 명,차명,차번호 검색처리
        DLog.d("msg", "param: "+param_);
        mList_Phone.clear();
        // 입력값은 정규식이 아닌 문자 그대로 검색
        String quoted = Pattern.quote(param_);
        for(int i=0; i < mList_PhoneRead.size() ;i++){
            if(mList_PhoneRead.get(i).getMember_name().toString().matches(".*"+quoted+".*")
                    || mList_PhoneRead.get(i).getCarname().toString().matches(".*"+quoted+".*")
                    || mList_PhoneRead.get(i).getCarnum().toString().matches(".*"+quoted+".*")
                    ){
                // Copies are added with each field taken through toString, so a null field throws
                // here. sno is kept from the source row.
                mList_Phone.add(new DataPhone(mList_PhoneRead.get(i).getMemberid().toString(),
                        mList_PhoneRead.get(i).getGr_cd().toString(),
                        mList_PhoneRead.get(i).getPhone_number().toString(),
                        mList_PhoneRead.get(i).getGr_name().toString(),
                        mList_PhoneRead.get(i).getMember_name().toString(),
                        mList_PhoneRead.get(i).getEtc().toString(),
                        mList_PhoneRead.get(i).getEtc2().toString(),
                        mList_PhoneRead.get(i).getEtc3().toString(),
                        mList_PhoneRead.get(i).getCarnum().toString(),
                        mList_PhoneRead.get(i).getCarname().toString(),
                        mList_PhoneRead.get(i).getPart_nm().toString(),
                        mList_PhoneRead.get(i).getIn_dt().toString(),
                        mList_PhoneRead.get(i).getOut_dt().toString(),
                        mList_PhoneRead.get(i).getSno()
                        ));

                DLog.d("msg", "getMember_name: "+mList_PhoneRead.get(i).getMember_name().toString());
            }
        }
        DLog.d("msg", "mList_Phone.length dddd: "+mList_Phone.size());
        mCustomAdapter_Phone.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets SUCCESS and stores voice as pg_cd in the app object before the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //돌아가는 시스템 판단
            Intent returnIntent = new Intent();
            setResult(SUCCESS, returnIntent);
            aCon.setPg_cd("voice");
        }
        return super.onKeyDown(keyCode, event);
    }
}
