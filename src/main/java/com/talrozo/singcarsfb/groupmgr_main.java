/*
 * Shows the groups stored under the groups node, each with counts of its work records and its age,
 * and lets the user delete old photos or a whole group from Firebase. Loading is a chain of
 * callbacks. observerGroup_all reads groups once. For each group, observer_serverwork_count keeps
 * a live listener on its work records and computes the figures. observerUser then keeps a live
 * listener on the matching users entry, and that listener adds or replaces the group's row in
 * mList_GroupMgr, the list the adapter displays. Both kinds of listener are stored in maps keyed
 * by gr_cd so onDestroy can detach them.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A row only appears once the chain of callbacks reaches a users entry whose userid equals the
 * group's gr_cd, so a group with no such entry is never listed.
 */
public class groupmgr_main extends AppCompatActivity {

    public static final String SELECTED_NAME = "selectedname";
    public static final String SELECTED_PHONE = "selectedphone";
    public static final String SELECTED_USERID = "selecteduserid";

    /**
     * Result codes passed to setResult and compared with child results in onActivityResult; every
     * exit path shown here returns SUCCESS.
     */
    public static final int  FAIL = -1;
    public static final int SUCCESS = 1;

    singcars aController;

    /**
     * The application object, cast from getApplicationContext in onCreate; it receives the tapped
     * row index and page code, and supplies the connectivity check and alert used in onStart.
     */
    singcars aCon;

    EditText eFind;

    private String mFileName = null;
    private String mFilePath;
    private static String EXTERNAL_STORAGE_PATH = "";
    private String dirPath = "";
    private String slip_num = "";
    private AlertDialog mDialog = null;
    private AlertDialog mDialog2 = null;
    private AlertDialog mDialog3 = null;

    /**
     * Index of the search condition chosen through mainListListener_memberCond; it stays 2 until a
     * choice is made.
     */
    int FindCond = 2;
    int val = 0;

    private String SetList = "N";
    String url_path = "";
    String showstate = "";

    cmf mf = new cmf();
    /**
     * Index of the last tapped row, or -1 before any tap; createDialog_workpop and
     * btn_del_member_div read this field, not their own position argument, so a row must be tapped
     * before either runs.
     */
    int selectedImageId = -1;
    private FirebaseAuth mAuth;
    /**
     * Key given to call_serverdata_member_delete by btn_del_member_div_yes; it starts empty, and
     * that method returns without writing for an empty key.
     */
    String memberid = "";
    String tel = "";


    /**
     * Rows shown by the list; the adapter holds this same list object, so each change here is
     * followed by notifyDataSetChanged.
     */
    ArrayList<DataGroupMgr> mList_GroupMgr;
    ArrayList<DataGroupMgr> mList_GroupMgrRead;

    ListView LvData;
    groupmgrAdapter mCustomAdapter_groupmgr;
    TextView tv1;
    Handler handler;
    ListView lview;

    private ListView listView;
    public ProgressDialog pro;

    // The listeners that follow each shop's work and leader, by gr_cd; removed in onDestroy.
    HashMap<String, ValueEventListener> workListeners = new HashMap<String, ValueEventListener>();
    HashMap<String, ChildEventListener> userListeners = new HashMap<String, ChildEventListener>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmrg_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //toolbar back button생성

        mAuth = FirebaseAuth.getInstance();

        aCon = (singcars) getApplicationContext();

        eFind = (EditText) findViewById(R.id.eFind);

        mList_GroupMgrRead = new ArrayList<DataGroupMgr>();

        LvData = (ListView) findViewById(R.id.ListView1_groupmgr);

        mList_GroupMgr = new ArrayList<DataGroupMgr>();
        // The adapter is given mList_GroupMgr itself rather than a copy, which is why the
        // callbacks can add and remove rows in that list and then only notify the adapter.
        mCustomAdapter_groupmgr = new groupmgrAdapter(this, R.layout.listview_grouomgr, mList_GroupMgr);
        LvData.setAdapter(mCustomAdapter_groupmgr);


        // Loading starts only after the adapter is attached, because the callbacks it sets off
        // write into mList_GroupMgr and notify mCustomAdapter_groupmgr.
        observerGroup_all();
        setTitle("main ");
        aCon.setDiv1("GROUP");

        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id is cast to int and stored both here and in aCon, and the popup built
                // next reads the group at that index of mList_GroupMgr.
                selectedImageId = (int) id;

                aCon.setSel_id(selectedImageId);
                DLog.d("msg", "position:" + position);
                DLog.d("msg", "id:" + id);

                // A new popup is built on each tap so that its buttons capture the gr_cd of the
                // row just tapped.
                mDialog = createDialog_workpop(selectedImageId);
                mDialog.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Each stored listener is removed from the same path it was added to: work/gr_cd here, and
        // below the same users query rebuilt with gr_cd.
        for (String gr_cd : workListeners.keySet())
            FirebaseDatabase.getInstance().getReference("work").child(gr_cd).removeEventListener(workListeners.get(gr_cd));
        for (String gr_cd : userListeners.keySet())
            FirebaseDatabase.getInstance().getReference("users").orderByChild("userid").equalTo(gr_cd).removeEventListener(userListeners.get(gr_cd));
        super.onDestroy();
    }

    //logout
    public void btnLogout(View view) {
        // Only ends the Firebase Auth session; this method does not close the screen or change the
        // list.
        mAuth.signOut();
    }

    //toolbar back btn
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The case has no return, so after finish() control still reaches
                // super.onOptionsItemSelected.
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //멤버 추가
    public void btnMemberClick(View view) {
        // Opens the member screen with mod=ins; request code 30002 is answered in
        // onActivityResult, which closes this screen whatever the member screen returns.
        Intent intent = new Intent(this,member.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("mod", "ins");
        this.startActivityForResult(intent, 30002);
    }

    private AlertDialog createDialog_workpop(int position) {

        View popupView = getLayoutInflater().inflate(R.layout.work_pop_row_groupmgr,null);
        final Button btn_del_overphoto = (Button) popupView.findViewById(R.id.btn_del_overphoto);
        final Button btn_del_group = (Button) popupView.findViewById(R.id.btn_del_group);
        final Button btn_call_member = (Button) popupView.findViewById(R.id.btn_work_call_member);
        final Button btn_ipgo = (Button) popupView.findViewById(R.id.btn_work_ipgo);

        // The group code is taken from selectedImageId, not from the position argument, and is
        // captured once here, so both buttons act on the row tapped when the popup was built.
        final String gr_cd = mList_GroupMgr.get(selectedImageId).getGr_cd().toString();

        btn_del_overphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The try covers only attaching the read; the deletes run later in the Firebase
                // callback, outside this handler, and this popup stays open.
                try {
                    observer_serverwork_get_overdate(gr_cd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_del_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-group deletion runs only when overcnt3 parses to a positive number;
                // observerUser fills the row's last constructor argument from totover_group, the
                // days past the const_max_db limit. A zero, or a value that is not a number, does
                // nothing.
                if(Integer.parseInt( mList_GroupMgr.get(selectedImageId).getOvercnt3().toString()) > 0){
                    observer_serverwork_get_group_overdate(gr_cd);
                    // The popup is dismissed only after a group delete has started; for a group
                    // that is not over the limit it stays open.
                    setDismiss(mDialog);
                }
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.btn_work_sel));
        builder.setView(popupView);
        return builder.create();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Checked on every start, including a return from the member screen, so the network alert
        // can show more than once.
        if (!aCon.isConnect_Wifi_3g()) {
            aCon.showAlertDialog(this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
        }
    }

    public void btn_del_member_div(int position) {

        // Passes the tapped index on, but btn_del_member_div_yes deletes by the memberid field,
        // not by position.
        btn_del_member_div_yes(selectedImageId);

    }

    public void btn_del_member_div_yes(int position) {
        DLog.d("msg9", "  aCon.getGr_grant(): " + aCon.getGr_grant().trim().toString());
        DLog.d("msg9", "  aCon.getName(): " + aCon.getName().trim().toString());

        // The toast appears before the delete is sent; the delete's outcome is only logged.
        Toast.makeText(this, getResources().getString(R.string.msg_data_init), Toast.LENGTH_SHORT).show();
        call_serverdata_member_delete(memberid);
    }


    public void call_serverdata_member_delete(String memberid) {

        DLog.d("msg9", "call_serverdata_member_delete memberid:" + memberid);
        if (memberid.length() == 0) return; // an empty key would address the whole member node, as in the folder deletes below
        FirebaseDatabase.getInstance().getReference()
                .child("member")
                .child(memberid)
                .setValue(null, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {
                            DLog.d("msg9", "member Data could not be delete " + databaseError.getMessage());

                        } else {
                            DLog.d("msg", "member Data delete successfully.");
                        }
                    }
                });
    }


    /**
     * Reads the records under work/gr_cd/TCARNUM once, using aCon's group code and cm.TCARNUM.
     * When records are found, it deletes each record and its stored file and leaves the screen
     * open. When none are found, or the read is cancelled, it closes the screen with SUCCESS.
     */
    public void call_serverdata_work_delete() {
        DLog.d("msg9", "  (aCon.getGr_cd().toString(): " + aCon.getGr_cd().toString() + ":m.TCARNUM:" + cm.TCARNUM);
        FirebaseDatabase.getInstance().getReference("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                if (dataSnapshot.getChildrenCount() > 0) {

                    for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                        // workid and filename must both be present; toString on a missing child
                        // value would throw inside this callback.
                        String workid = singleSnapshot.child("workid").getValue().toString();
                        String filename = singleSnapshot.child("filename").getValue().toString();
                        String carname = (String) singleSnapshot.child("carname").getValue();
                        DLog.d("msg9", "filename:" + filename + ":" + carname);
                        call_serverdata_delete(aCon.getGr_cd().toString(), cm.TCARNUM, workid, filename);
                    }
                    DLog.d("msg9", "call_serverwork_file_delete html:" + tel + ".html");

                } else {
                    Intent intent = new Intent();
                    setResult(SUCCESS, intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Intent intent = new Intent();
                setResult(SUCCESS, intent);
                finish();
            }

        });

    }

    /**
     * Deletes one work record at work/gr_cd/car/workid and, only after that write succeeds,
     * deletes the matching Storage file. If the database delete fails, the file is kept. If the
     * file delete fails, the record is already gone, and both outcomes are only logged.
     */
    public void call_serverdata_delete(final String gr_cd, final String car, String workid, final String filename) {

        DLog.d("msg_FS5", "call_serverdata_delete gr_cd:" + gr_cd);
        DLog.d("msg_FS5", "call_serverdata_delete workid:" + workid);
        DLog.d("msg_FS5", "call_serverdata_delete filename:" + filename);
        FirebaseDatabase.getInstance().getReference()
                .child("work")
                .child(gr_cd)
                .child(car)
                .child(workid)
                .setValue(null, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {

                            DLog.d("msg_FS5", "work Data could not be delete " + databaseError.getMessage());

                        } else {

                            call_serverwork_file_delete(gr_cd, car, filename);

                            DLog.d("msg_FS5", "work Data delete successfully.");


                        }
                    }
                });
    }

    public void call_serverwork_file_delete(String gr_cd, String car, String filename) {

        DLog.d("msg_FS5", "gr_cd:" + gr_cd);
        DLog.d("msg_FS5", "filename:" + filename);

        StorageReference storageRef = FirebaseStorage.getInstance().getReference("work");

        // The Storage path mirrors the database layout, work/gr_cd/car/filename, so the filename
        // stored in the record must be the exact Storage object name.
        StorageReference deleteRef = storageRef.child(gr_cd).child(car).child(filename);

        deleteRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                DLog.d("msg_FS55", "file delete ok");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                DLog.d("msg_FS55", "file delete error" + exception.getMessage());
            }
        });

    }


    /**
     * Sets member/memberid/part_nm to the fixed string shown, then closes the screen with SUCCESS
     * once the write succeeds; on a failed write the screen stays open and the error is only
     * logged.
     */
    public void call_serverdata_member_update(String memberid) {

        DLog.d("msg9", "memberid:" + memberid);

        FirebaseDatabase.getInstance().getReference()
                .child("member")
                .child(memberid)
                .child("part_nm")
                .setValue("입고", new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {

                            DLog.d("msg", "member Data could not be delete " + databaseError.getMessage());

                        } else {
                            DLog.d("msg", "member Data delete successfully.");
                            Intent intent = new Intent();
                            setResult(SUCCESS, intent);
                            finish();

                        }
                    }
                });

    }

    /**
     * A null number is ignored. ACTION_CALL dials immediately and needs the CALL_PHONE permission;
     * any exception from startActivity, such as a missing permission, is printed and no call is
     * made.
     */
    public void performDial(String aphone) {

        DLog.d("msg","aphone:"+aphone);
        if (aphone != null) {
            //handle call
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + aphone));

            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void performDial_sms(String address) {


        DLog.d("msg", "address:" + address);

        // Opens the messaging app with the address filled in and an empty body; there is no try
        // here, so if no app handles this type, startActivity throws ActivityNotFoundException.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("address", address);
        smsIntent.putExtra("sms_body", "");
        smsIntent.setType("vnd.android-dir/mms-sms");
        startActivity(smsIntent);
    }

    /**
     * Guards against a dialog that was never built or is already gone, so it can be called from
     * any button without checking first.
     */
    private void setDismiss(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches set SUCCESS and finish, so this screen closes with SUCCESS whatever result
        // the child returned for 10001 or 30002.
        if (requestCode == 10001) {

            if (resultCode == SUCCESS) {

                Intent intent = new Intent();
                setResult(SUCCESS, intent);
                finish();
            } else {
                Intent intent = new Intent();
                setResult(SUCCESS, intent);
                finish();

            }
        }

        if (requestCode == 30002) {

            if (resultCode == SUCCESS) {

                Intent intent = new Intent();
                setResult(SUCCESS, intent);
                finish();
            } else {
                Intent intent = new Intent();
                setResult(SUCCESS, intent);
                finish();
            }
        }

    }

    //멤버 찾기 btnFind_Member
    public void btnFind_Member(View view) {

        // Empty input only shows a toast; text of one or more characters does nothing in this
        // method.
        if (eFind.getText().toString().length() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.msg_one_char_over), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dialog click listener that stores the chosen list index in FindCond and logs the matching
     * entry of menu.menuMember.
     */
    class mainListListener_memberCond implements DialogInterface.OnClickListener {
        Activity activity;

        public mainListListener_memberCond(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DLog.d("msg", "query:" + menu.menuMember[which]);
            FindCond = which;
        }
    }

    public void observerGroup_all() {
        // The list is cleared before the read, so rows appear again one by one as each group's
        // chain of callbacks completes.
        mList_GroupMgr.clear();

        // A single read of every group; each value is cast to String, so gr_cd, gr_name, maxcount
        // and timestamp must be stored as strings, because a numeric value would throw
        // ClassCastException here.
        FirebaseDatabase.getInstance().getReference("groups").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DLog.d("msg61", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                    String gr_cd = (String) singleSnapshot.child("gr_cd").getValue();
                    String gr_name = (String) singleSnapshot.child("gr_name").getValue();
                    String profileImageUrl = (String) singleSnapshot.child("profileImageUrl").getValue();
                    String kong = (String) singleSnapshot.child("kong").getValue();
                    String maxcount = (String) singleSnapshot.child("maxcount").getValue();
                    String timestamp = (String) singleSnapshot.child("timestamp").getValue();

                    DLog.d("msg61", "gr_cd:" + gr_cd);

                    // Called once per group; from here on that group's row is kept up to date by
                    // its work listener rather than by this read.
                    observer_serverwork_count( gr_cd, gr_name, maxcount, timestamp);
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(groupmgr_main.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Keeps a live listener on work/gr_cd. It fires once on attach and again on every change under
     * that path, and each time it recomputes the figures and hands them to observerUser.
     * addValueEventListener returns the listener it was given, which is what gets stored for
     * onDestroy.
     */
    public void observer_serverwork_count(final String gr_cd, final String gr_name, final String maxcount, final String timestamp) {
        DLog.d("msg9", "  (Gr_cd(): " + gr_cd);
        workListeners.put(gr_cd, FirebaseDatabase.getInstance().getReference("work").child(gr_cd).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());

                long cntover = 0;
                int cnt = 0;

                // Today's date in the device's default time zone, as yyyyMMdd, the same format
                // doDiffOfDate parses.
                String nowdattime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                DLog.d("msg9", "현재시간 년월일 = " + nowdattime);

                // Work data is two levels deep, work/gr_cd/car/record, so every record of every
                // car is counted; cnt ends up as the total across all cars.
                if (dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot car : dataSnapshot.getChildren())
                    for (DataSnapshot singleSnapshot : car.getChildren()) {

                        String workid = singleSnapshot.child("workid").getValue().toString();
                        String filename = singleSnapshot.child("filename").getValue().toString();
                        cnt += 1;

                        DLog.d("msg9", "filename  = " + filename);
                        // The filename needs at least one underscore, with yyyyMMdd right after
                        // the first one; for a name like name_yyyyMMdd_x.jpg, array[1] is the
                        // date. A name with no underscore has no array[1] and throws here. A
                        // second piece that does not parse gives a gap of 0.
                        String[] array = filename.split("_");
                        String work_dattime = array[1];
                        DLog.d("msg9", "array[1]  = " + work_dattime);

                        long work_dattime_gap = doDiffOfDate(work_dattime, nowdattime);
                        // The limit string is parsed on every record, and only a gap strictly
                        // above it counts: with a limit of 7, a photo 8 days old is counted and
                        // one 7 days old is not.
                        if (work_dattime_gap > Integer.parseInt(getResources().getString(R.string.const_max_photo))) {
                            cntover = cntover + 1;
                        }
                        DLog.d("msg9", "cntover:" + cntover);
                    }
                    DLog.d("msg9", "last:" + dataSnapshot.getChildrenCount());
                    DLog.d("msg9", "cnt:" + cnt);
                    DLog.d("msg9", "last cntover:" + cntover);

                }


                //언제 그룹 가입했는지 날짜비교

                String[] array = (timestamp == null ? nowdattime : timestamp).split("_");
                String timestamp_member = array[0];
                long cnt_member = doDiffOfDate(timestamp_member, nowdattime);
                // Days past the const_max_db limit: with a limit of 30, a group 45 days old gives
                // 15, while one 20 days old gives -10, which is then raised to 0.
                long totover_group = cnt_member - Integer.parseInt(getResources().getString(R.string.const_max_db));

                if (totover_group < 0)
                    totover_group = 0;


                // The counts are passed as strings: cnt is the number of records, cntover the
                // records past the photo limit, cnt_member the group's age in days, and
                // totover_group the days past the group limit.
                observerUser( gr_cd, gr_name, maxcount, timestamp, "" + cnt, "" + cntover, "" + cnt_member, "" + totover_group);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        }));
    }


    /**
     * Both arguments must be yyyyMMdd. The result is end minus start in whole days: two dates ten
     * days apart give 10, and reversed they give -10. The division truncates, so a span a few
     * hours short of a whole day, such as one crossing a daylight-saving change, counts one day
     * fewer. A string that fails to parse makes the method return 0.
     */
    public long doDiffOfDate(String start, String end) {

        // 날짜 포맷 지정
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        try {
            Date beginDate = format.parse(start);
            Date endDate = format.parse(end);

            long diff = endDate.getTime() - beginDate.getTime();

            long diffDays = diff / (24 * 60 * 60 * 1000);

            return diffDays;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps a child listener on the users entries whose userid equals gr_cd. The figures are fixed
     * into this listener when it is created, so each new set of counts needs a new listener.
     */
    public void observerUser(final String gr_cd, final String gr_name,  final String maxcount,  final String timestamp, final String cnt,  final String overcnt,final String overcnt2,final String overcnt3) {
        DLog.d("msg611", " users gr_cd: " + gr_cd);
        // Each work change brings new counts: the shop's earlier listener gives way to this one.
        Query users = FirebaseDatabase.getInstance().getReference("users").orderByChild("userid").equalTo(gr_cd);
        // Any listener left from an earlier work change for this group is detached first;
        // otherwise both listeners would fire and rebuild the row with different counts.
        if (userListeners.containsKey(gr_cd)) users.removeEventListener(userListeners.get(gr_cd));
        // A newly attached child listener reports every existing match through onChildAdded, and
        // that is what refreshes the row with the new counts.
        userListeners.put(gr_cd, users.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                DLog.d("msg611", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());

                String names = (String) dataSnapshot.child("name").getValue();
                String email = (String) dataSnapshot.child("email").getValue();
                String password = (String) dataSnapshot.child("password").getValue();

                DLog.d("msg9", "name:" + names);
                // The group's existing row is removed before the new one is added, so a repeat
                // callback replaces the row instead of adding a second.
                reset_groupmgr(gr_cd);
                // email and password from the users entry go into the row together with the
                // figures; hp and dae are fixed strings, and name is only logged.
                mList_GroupMgr.add(new DataGroupMgr(gr_cd, gr_name, "hp", "dae", email, password, timestamp, "" + cnt, "" + overcnt, "" + overcnt2, "" + overcnt3));
                mCustomAdapter_groupmgr.notifyDataSetChanged();

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // When the matching users entry is deleted, the group's row is dropped from the
                // list.
                reset_groupmgr(gr_cd);
                mCustomAdapter_groupmgr.notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }));
    }

    /**
     * Removes rows whose gr_cd matches the one given; the list changes in place and the caller
     * notifies the adapter.
     */
    public void reset_groupmgr(String gr_cd) {
        for (int i = 0; i < mList_GroupMgr.size(); i++) {
            if (mList_GroupMgr.get(i).getGr_cd().equals(gr_cd)) {
                mList_GroupMgr.remove(i);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key records SUCCESS and sets the page code to voice before super handles the
        // key and the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(SUCCESS,new Intent());
            aCon.setPg_cd("voice");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads work/gr_cd once and deletes only the records whose filename date is more than
     * const_max_photo days before today. It uses the same filename rule as
     * observer_serverwork_count, so the over-limit count that screen shows is what this removes.
     * The live work listener then recomputes the row.
     */
    public void observer_serverwork_get_overdate(final String gr_cd) {
        DLog.d("msg9", "  (Gr_cd(): " + gr_cd);
        FirebaseDatabase.getInstance().getReference("work").child(gr_cd).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());

                String nowdattime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                DLog.d("msg9", "현재시간 년월일 = " + nowdattime);

                if (dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot car : dataSnapshot.getChildren())
                    for (DataSnapshot singleSnapshot : car.getChildren()) {

                        String workid = singleSnapshot.child("workid").getValue().toString();
                        String filename = singleSnapshot.child("filename").getValue().toString();

                        String[] array = filename.split("_");
                        String work_dattime = array[1];

                        long work_dattime_gap = doDiffOfDate(work_dattime, nowdattime);
                        if (work_dattime_gap > Integer.parseInt(getResources().getString(R.string.const_max_photo))) {
                            DLog.d("msg_FS5", "workid  = " + workid);
                            // car.getKey() supplies the car level of the path, so the record is
                            // removed from whichever car it sits under.
                            call_serverdata_delete(gr_cd,car.getKey(),workid,filename);
                        }
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Starts five independent deletes for one group: its work records and files, its groups node,
     * members with this gr_cd, emps with this gr_cd along with their users entries, and the users
     * entry whose userid is gr_cd. None waits for another, and each result is only logged.
     */
    public void observer_serverwork_get_group_overdate(final String gr_cd) {
        //1  work 삭제
        call_serverdata_folder_work_delete(gr_cd);
        //2 groups 삭제
        call_serverdata_folder_group_delete(gr_cd);
        //3 member 삭제
        DLog.d("msg6", " gr_cd_: " + gr_cd);
        // onChildAdded fires once for each member already matching gr_cd, so every matching member
        // is deleted by its memberid.
        FirebaseDatabase.getInstance().getReference("member").orderByChild("gr_cd").equalTo(gr_cd).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                String memberid = (String) dataSnapshot.child("memberid").getValue();
                call_serverdata_folder_member_delete(memberid);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        //4 emps, users 삭제
        FirebaseDatabase.getInstance().getReference("emps").orderByChild("gr_cd").equalTo(gr_cd).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                // For each emp with this gr_cd, both the users entry named by its userid and the
                // emp record named by its empid are deleted.
                String userid = (String) dataSnapshot.child("userid").getValue();
                call_serverdata_folder_user_delete(userid);
                call_serverdata_folder_emp_delete((String) dataSnapshot.child("empid").getValue());
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        //5 users userid
        FirebaseDatabase.getInstance().getReference("users").orderByChild("userid").equalTo(gr_cd).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                // The group's own users entry is found by userid equal to gr_cd; deleting it also
                // fires onChildRemoved in observerUser, which drops the row from the list.
                String userid = (String) dataSnapshot.child("userid").getValue();

                // groups/gr_cd is deleted a second time here; deleting an already-deleted node
                // writes null again and causes no error.
                call_serverdata_folder_group_delete(gr_cd);
                call_serverdata_folder_user_delete(userid);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Same write as call_serverdata_member_delete, but with no empty-key check, so the id must be
     * non-empty when called.
     */
    public void call_serverdata_folder_member_delete(String memberid) {

        DLog.d("msg9", "call_serverdata_member_delete memberid:" + memberid);
        FirebaseDatabase.getInstance().getReference()
                .child("member")
                .child(memberid)
                .setValue(null, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                        if (databaseError != null) {
                            DLog.d("msg9", "member Data could not be delete " + databaseError.getMessage());

                        } else {
                            DLog.d("msg9", "member Data could  delete ");
                        }
                    }
                });
    }

    public void call_serverdata_folder_user_delete(String userid) {

        DLog.d("msg9", "call_serverdata_folder_user_delete userid:" + userid);
        // An empty id is skipped, so a missing key never turns into a delete of the whole users
        // node.
        if (userid.length() > 0) {
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(userid)
                    .setValue(null, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                            if (databaseError != null) {

                                DLog.d("msg9", "user Data could not be delete " + databaseError.getMessage());

                            } else {
                                DLog.d("msg9", "user Data could  delete ");
                            }
                        }
                    });

        }
    }
    /**
     * Deletes emps/empid when the id is non-empty; the outcome is only logged.
     */
    public void call_serverdata_folder_emp_delete(String empid) {

        DLog.d("msg9", "call_serverdata_folder_user_delete userid:" + empid);
        if (empid.length() > 0) {
            FirebaseDatabase.getInstance().getReference()
                    .child("emps")
                    .child(empid)
                    .setValue(null, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                            if (databaseError != null) {

                                DLog.d("msg9", "user Data could not be delete " + databaseError.getMessage());

                            } else {
                                DLog.d("msg9", "user Data could  delete ");
                            }
                        }
                    });

        }
    }
    /**
     * Deletes groups/gr_cd; an empty code is skipped for the same reason as the user and emp
     * deletes.
     */
    public void call_serverdata_folder_group_delete(String gr_cd) {
        if (gr_cd.length() > 0) {
            DLog.d("msg9", "call_serverdata_folder_group_delete gr_cd:" + gr_cd);

            FirebaseDatabase.getInstance().getReference()
                    .child("groups")
                    .child(gr_cd)
                    .setValue(null, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                            if (databaseError != null) {

                                DLog.d("msg9", "gr_cd Data could not be delete " + databaseError.getMessage());

                            } else {
                                DLog.d("msg9", "gr_cd Data could  delete ");
                            }
                        }
                    });
        }
    }
    /**
     * Unlike observer_serverwork_get_overdate, this deletes every record under every car of the
     * group regardless of date. It uses the record's key as workid, and each file is deleted only
     * after its record is gone.
     */
    public void call_serverdata_folder_work_delete(final String gr_cd) {
        DLog.d("msg_FS5", "call_serverdata_delete gr_cd:" + gr_cd);
        // storage has no folders to delete: each record is deleted with its file
        FirebaseDatabase.getInstance().getReference("work").child(gr_cd).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot car : dataSnapshot.getChildren())
                    for (DataSnapshot singleSnapshot : car.getChildren())
                        call_serverdata_delete(gr_cd, car.getKey(), singleSnapshot.getKey(), (String) singleSnapshot.child("filename").getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Deletes the Storage object at work/gr_cd; success or failure is only logged.
     */
    public void call_serverwork_folder_delete(String gr_cd) {

        DLog.d("msg_FS5", "gr_cd:" + gr_cd);

        StorageReference storageRef = FirebaseStorage.getInstance().getReference("work");
        StorageReference deleteRef = storageRef.child(gr_cd);
        deleteRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                DLog.d("msg_FS55", "file delete ok");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                DLog.d("msg_FS55", "file delete error" + exception.getMessage());
            }
        });

    }

    /**
     * Deletes the signed-in Firebase Auth account, after first reauthenticating it with the given
     * email and password because Firebase requires a recent sign-in to delete an account.
     */
    public void user_delete(final String username, final String password) {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Re-authenticate with email and password credentials before deleting the account
        AuthCredential credential = EmailAuthProvider.getCredential(username, password);

        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed reauthentication ends here with no log and no delete.
                        if (!task.isSuccessful()) return;
                        DLog.d("msg9", "User re-authenticated.");

                        // The current user is fetched again inside the callback rather than
                        // reusing user; the result of the delete is only logged.
                        FirebaseAuth.getInstance().getCurrentUser().delete()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            DLog.d("msg9", "User account deleted.");

                                        } else {

                                            DLog.d("msg9", "User account not deleted.");
                                        }
                                    }

                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                DLog.d("msg9", "User account not onFailure  deleted." + e.getMessage());
                            }
                        });
                    }
                });

    }

    public void btn_mod_member(int position) throws Exception {
    }


}
