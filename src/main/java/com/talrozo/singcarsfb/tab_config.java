/*
 * Lets a user create or edit their account, then saves the result in three places: Firebase
 * Authentication, the users node of the Realtime Database, and an encrypted local config file. The
 * "show" intent extra picks the mode, and btnPost sends "insert" to signUp_insert and any other
 * value to signUp_edit. Both paths check the form, update the sign-in account, then meet in
 * writeNewUser, which caches the values on the singcars application object, writes the database
 * record and, on success, calls call_myinfo to save the file and leave the screen. btnPost stays
 * disabled while a submission runs. Storage permission is requested on creation, and a denied
 * storage or camera request closes the screen.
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
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cFunc;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.User;

import java.util.HashMap;

public class tab_config extends BaseActivity {

    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;

    String absolutePath = "";
    /**
     * Mode read from the "show" extra. It stays empty when the extra is absent, which gives the
     * add-mode title and still sends btnPost down the edit path.
     */
    String showstate = "";
    /**
     * Application object cast from getApplicationContext. The form is pre-filled from its cached
     * profile and token, and writeNewUser overwrites them.
     */
    singcars aCon;
    private static final String TAG = "msg1";

    private FirebaseAuth mAuth;
    /**
     * Starts as the database root. rewriteEmp and writeNewEmp reassign it to an emps child, and
     * writeNewUser resolves users/<uid> relative to wherever it then points.
     */
    private DatabaseReference mDatabase; //Firebase Database
    private StorageReference mStorage;  //Firebase storage

    private  ImageView mPhotoImageView;
    public Context  mContext;

    String filen="";
    EditText eEmailField ;
    EditText ePasswordField ;
    EditText eName ;
    EditText eTel ;
    EditText eReg ;
    Button btnPost ;

    LinearLayout lin ;
    private AlertDialog mDialog;

    /**
     * Built once when the activity object is constructed: the external storage directory, a slash,
     * cm.PATH_MAIN and a trailing slash.
     */
    public final String STRSAVEPATH = Environment.getExternalStorageDirectory() + "/"+ cm.PATH_MAIN +"/";

    String myNumber,myNumber2;

    cmf mf = new cmf();
    cFunc func = new cFunc();
    ProgressDialog pro ;


    /**
     * Wires the form, loads the registration token and, in edit mode, fills the fields from the
     * cached profile.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_config);
        aCon = (singcars) getApplicationContext();
        // Records this screen's identifier on the shared application object.
        aCon.setPg_cd("tab_config");

        //Firebase
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        mStorage = FirebaseStorage.getInstance().getReference();

        mContext = tab_config.this;

        eTel = (EditText) findViewById(R.id.editTel);
        eName = (EditText) findViewById(R.id.editName);
        eReg = (EditText) findViewById(R.id.editReg);
        ePasswordField = (EditText) findViewById(R.id.editPassword);
        eEmailField = (EditText) findViewById(R.id.editEmail);
        // The token field is never shown, but edit mode still fills it with the stored token.
        eReg.setVisibility(View.INVISIBLE);
        btnPost = (Button)findViewById(R.id.btnPost_config);
        btnPost.setEnabled(true);

        Intent intent = getIntent();
        // getStringExtra is checked first, so getExtras() is only read when the "show" extra
        // exists.
        if(intent.getStringExtra("show")!=null) {
            showstate = intent.getExtras().getString("show");
        }

        myNumber = "";
        eTel.setText(myNumber);

        String token = FirebaseInstanceId.getInstance().getToken();
        DLog.d("msg7", "MainActivity token:" + token);
        // The token is stored on aCon before the edit branch reads it back, so eReg and every
        // later writeNewUser call use this value.
        aCon.setRegid(token);
        DLog.d("msg7", "getRegid token2:" + aCon.getRegid());

        // Edit mode fills every field, the password included, from the cached profile, so
        // validateForm passes unless the user clears a field.
        if (showstate.equals("edit")) {
            eName.setText(aCon.getName());
            eTel.setText(aCon.getTel());
            eEmailField.setText(aCon.getEmail());
            ePasswordField.setText(aCon.getPassword());
            eReg.setText(aCon.getRegid());
            setTitle(getResources().getString(R.string.config_mod));
        } else {
            setTitle(getResources().getString(R.string.config_gaip));
        }

        eTel.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Only when the debug string resource is "yes" and the phone field holds exactly
                // three characters does a long press fill test data: typing 123 gives an email
                // starting user123, a name ending in 123, and a new phone number.
                if(getResources().getString(R.string.debug).equals("yes")) {  //디버그 모드일때만..
                    if (eTel.getText().toString().length() == 3) {
                        // Math.random() is in [0,1), so this yields 1000000 to 1999999, and the
                        // phone becomes "010" followed by seven digits starting with 1.
                        int randomNum = (int) (Math.random() * 1000000) + 1000000;
                        eEmailField.setText("user" + eTel.getText().toString() + "@gmail.com");
                        ePasswordField.setText("qqqwww");
                        eName.setText("사용자" + eTel.getText().toString());
                        eTel.setText("010" + randomNum);
                    }
                }
                // Returning false leaves the long press unconsumed, so the field's default
                // long-press handling still runs.
                return false;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Runs on every creation, and the answer arrives in onRequestPermissionsResult.
        set_permission(tab_config.this,"STORAGE");

    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart also runs each time the screen returns to the foreground, so the connection
        // warning can reappear then.
        if (!aCon.isConnect_Wifi_3g()){
            aCon.showAlertDialog(this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Takes a View so it can serve as a click handler. It closes the screen without saving.
     */
    public void btnCancel(View v){
        finish();
    }
    public void btnPost(View v){
        // Disabling first blocks a second tap from starting a parallel sign-up or update; failed
        // validation and the failure branches of the completion callbacks turn it back on.
        btnPost.setEnabled(false);
        Toast.makeText(this, getResources().getString(R.string.msg_wait),Toast.LENGTH_SHORT).show();

        // Only the exact string "insert" creates an account; "edit", an empty mode or any other
        // value updates the signed-in user.
        if(showstate.equals("insert")){
            signUp_insert();
        }else{
            signUp_edit();
        }
    }


    private void signUp_insert() {
        DLog.d(TAG, "signUp_insert");

        // Failed validation returns before any network call, so the button has to be re-enabled
        // here.
        if (!validateForm()) {
            btnPost.setEnabled(true);
            return;
        }
       showProgressDialog();

        final String email =eEmailField.getText().toString();
        final String password =ePasswordField.getText().toString();

        // Creates the sign-in account; its uid becomes the key of the users record.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(tab_config.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        DLog.d(TAG, "createUser:onComplete:" + task.isSuccessful());

                        // The dialog is hidden before writeNewUser runs, so the database write
                        // that follows happens without it; that write's callback hides it again.
                        hideProgressDialog();

                        if (task.isSuccessful()) { //member생성 성공
                            DLog.d(TAG, "task.getResult().getUser().toString():" + task.getResult().getUser().getUid().toString());

                            // The password is passed along for the local cache only; writeNewUser
                            // leaves it out of the stored User.
                            writeNewUser(task.getResult().getUser().getUid().toString(),
                                    eName.getText().toString(),eEmailField.getText().toString(),ePasswordField.getText().toString(),
                                    eTel.getText().toString(),"",aCon.getRegid());
                        }else{
                            Toast.makeText(tab_config.this,getResources().getString(R.string.msg_config_post_error), Toast.LENGTH_SHORT).show();
                            btnPost.setEnabled(true);
                        }

                    }
                })
                .addOnFailureListener(tab_config.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only FirebaseAuthException messages are shown here; other exception
                        // types reach this listener and produce no message.
                        if (e instanceof FirebaseAuthException){
                            FirebaseAuthException authException = (FirebaseAuthException) e;
                            DLog.d(TAG,"task.errorcode1:"+authException.getMessage());
                            Toast.makeText(tab_config.this, "error:"+authException.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    private void signUp_edit() {
        DLog.d(TAG, "aCon.getRegid() :" + aCon.getRegid() );
        DLog.d(TAG, "signUp_edit");

        if (!validateForm()) {
            btnPost.setEnabled(true);
            return;
        }

        showProgressDialog();

        final String email =eEmailField.getText().toString();
        final String password =ePasswordField.getText().toString();

        // Shared by both account steps. Success writes the database record and keeps the dialog up
        // until that write finishes; failure hides the dialog, shows the error toast and
        // re-enables the button.
        final OnCompleteListener<Void> accountUpdated = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    writeNewUser(getUid().toString(),
                            eName.getText().toString(),eEmailField.getText().toString(),ePasswordField.getText().toString(),
                            eTel.getText().toString(),"",aCon.getRegid());
                } else {
                    hideProgressDialog();
                    Toast.makeText(tab_config.this, getResources().getString(R.string.msg_config_post_error), Toast.LENGTH_SHORT).show();
                    btnPost.setEnabled(true);
                }
            }
        };
        // The sign-in account takes the e-mail, then the password, before the users record is written.
        final FirebaseUser user = mAuth.getCurrentUser();
        user.updateEmail(email).addOnCompleteListener(tab_config.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    user.updatePassword(password).addOnCompleteListener(tab_config.this, accountUpdated);
                } else {
                    // A failed email change passes its own failed task on, so the password is not
                    // touched and the common failure handling runs.
                    accountUpdated.onComplete(task);
                }
            }
        });
    }

    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());
    }

    /**
     * Pushes a changed display name to every emps entry whose userid matches, looking each one up
     * by its empid value.
     */
    public void rewriteEmp(final String  userid, final String  name){
        DLog.d("msg6","  (aCon.getUserid().toString(): " + userid );
        // One-time query with no lasting listener: emps children whose userid child equals the
        // given id.
        FirebaseDatabase.getInstance().getReference("emps").orderByChild("userid").equalTo(userid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg6","dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                if(dataSnapshot.getChildrenCount()>0) {
                    // Several entries can match; each one gets its own member_name update.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        String empkey = (String) postSnapshot.child("empid").getValue();
                        DLog.d("msg6","empkey:"+empkey);

                        HashMap<String, Object> result = new HashMap<>();
                        // The shared mDatabase field is reassigned here, so after the loop it
                        // points at the last emps node updated.
                        mDatabase = FirebaseDatabase.getInstance().getReference().child("emps").child(empkey);
                        result.put("member_name",name);
                        mDatabase.updateChildren(result);
                    }
                }
            }

            // A cancelled query is ignored, so the name simply stays unchanged in emps.
            @Override public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Caches the profile on aCon, writes users/<userId>, and on success moves on to the local file
     * and navigation.
     */
    private void writeNewUser(final String userId, final String name, String email,String password,String tel,String etc,String token) {
        User user = new User(userId, name, email,null,tel,etc,token); // the password stays with the sign-in account only

        // The cache is updated before the write completes, so aCon holds the new values even when
        // the database write fails.
        aCon.setName(name);
        aCon.setTel(tel);
        aCon.setUserid(userId);
        aCon.setEmail(email);
        aCon.setEtc(etc);
        aCon.setPassword(password);

        DLog.d(TAG, "getRegid ___:" + aCon.getRegid());

        // setValue replaces the whole users/<userId> node with the User fields rather than merging
        // into it.
        mDatabase.child("users").child(userId).setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                hideProgressDialog();
                if (databaseError != null) {
                    Toast.makeText(tab_config.this, getResources().getString(R.string.msg_config_post_error), Toast.LENGTH_SHORT).show();
                    DLog.d(TAG, "Data could not be saved " + databaseError.getMessage());
                    btnPost.setEnabled(true);
                } else {
                    Toast.makeText(tab_config.this, getResources().getString(R.string.msg_config_post_ing), Toast.LENGTH_SHORT).show();
                    DLog.d(TAG, "Data saved successfully.");

                    // Only edit mode copies the name into emps entries; a new account is not
                    // looked up there.
                    if (showstate.equals("edit")) {
                        rewriteEmp(userId,name);
                    }
                    call_myinfo();

                }
            }
        });
    }

    /**
     * Sets member_name on the emps child keyed directly by userId, reassigning mDatabase to that
     * node as rewriteEmp does.
     */
    private void writeNewEmp(String userId, String name) {
        DLog.d("msg5", "userid ___:" + userId);

        HashMap<String, Object> result = new HashMap<>();
        mDatabase = FirebaseDatabase.getInstance().getReference().child("emps").child(userId);
        result.put("member_name",name);
        mDatabase.updateChildren(result);
    }

    private boolean validateForm() {
        boolean result = true;
        // Both fields are checked without stopping early, so an empty email and an empty password
        // show their errors together. Name and phone are not checked.
        if (TextUtils.isEmpty(eEmailField.getText().toString())) {
            eEmailField.setError("Required");
            result = false;
        } else {
            eEmailField.setError(null);
        }

        if (TextUtils.isEmpty(ePasswordField.getText().toString())) {
            ePasswordField.setError("Required");
            result = false;
        } else {
            ePasswordField.setError(null);
        }

       // mImageCaptureUri is not assigned anywhere in this class, so this logs null.
       DLog.d(TAG, "mImageCaptureUri:" + mImageCaptureUri);

        return result;
    }
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    private Uri mImageCaptureUri;
    /**
     * Saves the profile to an encrypted local file, then either returns a result to the caller
     * (edit) or opens MainActivity (insert).
     */
    private void call_myinfo() { //설정이 완료 되었다.

        // The record built below joins name, phone, token and uid with "|": "Ann", "0101234567",
        // token T and uid U give "Ann|0101234567|T|U". A "|" inside the name or phone would shift
        // the fields.
        cmf.jdelay(200);

        //설정정보 파일로 만들기
        String str_config = eName.getText().toString()
                + "|" + eTel.getText().toString()
                + "|" + aCon.getRegid()
                + "|" + aCon.getUserid().toString();

        // If encryption throws, Contents stays empty and the empty string is what gets saved.
        String Contents="";
        try {
            Contents = AES.encrypt(str_config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Written through mf under the cm.PATH_MAIN folder with the cm.TBL_CFGMY name.
        mf.FileSave1_(cm.PATH_MAIN, cm.TBL_CFGMY, Contents, tab_config.this);

        // Sets the name again from the field, the same value writeNewUser already stored.
        aCon.setName(eName.getText().toString());

        cmf.jdelay(200);

        Toast.makeText(tab_config.this, getResources().getString(R.string.msg_finish),Toast.LENGTH_LONG).show();

        // Edit mode hands MainActivity.SUCCESS back to the caller and closes; insert mode opens a
        // fresh MainActivity and closes itself.
        if (showstate.equals("edit")) {
            Intent intent = new Intent();
            setResult(MainActivity.SUCCESS, intent);
            cmf.jdelay(1000);
            finish();
        } else {
            Intent intent = new Intent(tab_config.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Request codes matched in onRequestPermissionsResult; only REQUEST_STORAGE and REQUEST_CAMERA
     * are requested in this class.
     */
    public final int REQUEST_STORAGE = 1;
    public final int REQUEST_PHONE = 2;
    public final int REQUEST_CONTACTS = 3;
    public final int REQUEST_SMS = 4;
    public final int REQUEST_CAMERA = 5;

    /**
     * Both storage permissions are requested together when set_permission finds neither one
     * granted.
     */
    public final String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA

    };

    public final String[] PERMISSION_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    public final String[] PERMISSION_SMS = {
            Manifest.permission.SEND_SMS
    };
    public final String[] PERMISSION_PHONE = {
            Manifest.permission.CALL_PHONE
    };

    /**
     * Takes "STORAGE" or "CAMERA"; any other string does nothing. For each, it requests the
     * permission group only when the check fails.
     */
    public  void set_permission(final  Activity act, String M_state){ //권한 체크
        DLog.d("msg9", "  tag: " + M_state );

        if(M_state.equals("STORAGE")) {
            // Either storage permission being granted is enough to skip the request.
            if (checkpermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) || checkpermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE) ) { //앱이 파일에 접근 권한이 있는지 확인한다.
                DLog.d("msg9", "   set_permission STORAGE 권한있음1 ");

            } else {
                DLog.d("msg9", "   set_permission STORAGE 권한없음1 ");
                //권한 없으면 권한을 요구하는 Logic으로 간다. 화면 하단에 권한을 주겠냐고 물어보는 Dialog 팝업창이 나타난다.
                this.requestExternalPermissions_PERMISSION_STORAGE(act); // 권한을 요청한다. 하단에 권한을 요청하는 다이어로그 팝업창
            }
        }

        if(M_state.equals("CAMERA")) {
            if (checkpermissions(act, Manifest.permission.CAMERA)) { //앱이 카메라 권한이 있는지 확인한다.
                DLog.d("msg9", "   set_permission CAMERA 권한있음1 ");

            } else {
                DLog.d("msg9", "   set_permission CAMERA 권한없음1 ");
                //권한 없으면 권한을 요구하는 Logic으로 간다. 화면 하단에 권한을 주겠냐고 물어보는 Dialog 팝업창이 나타난다.
                this.requestExternalPermissions_PERMISSION_CAMERA(act); // 권한을 요청한다. 하단에 권한을 요청하는 다이어로그 팝업창
            }
        }

    }

    // Storage   사용 권한 설정
    public void requestExternalPermissions_PERMISSION_STORAGE(Activity act) {  //사용자에게 권한요청하는 창 즉, 권한 설정 창을 보여줌
        // The request is made on this activity whatever act is passed, so its answer always comes
        // back to this onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, REQUEST_STORAGE);

    }

    // CAMERA   사용 권한 설정
    public void requestExternalPermissions_PERMISSION_CAMERA(Activity act) {  //사용자에게 권한요청하는 창 즉, 권한 설정 창을 보여줌
        ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, REQUEST_CAMERA);

    }

    /**
     * True only when the system reports PERMISSION_GRANTED for that single permission.
     */
    public  boolean checkpermissions(Activity act,String pername){
        if (ContextCompat.checkSelfPermission(act, pername)  //List   특정항목    Permission 설정가져오기
                == PackageManager.PERMISSION_GRANTED) {
            return  true;
        }else{
            return false;
        }
    }

    //  권한설정 여부를 확인한다.
    public  boolean verifyPermission(int[] grantresults ){
        // An empty result array, as when the request is interrupted, counts as not granted.
        DLog.d("msg9", "   grantresults.length : " + grantresults.length );

        if (grantresults.length < 1) { //받은 결과가 없으면 권한이 설정되지 않은 것으로 본다.
            return false;
        }

        for (int result : grantresults) {  //받은 권한중에서 권한이 설정되었는지 하나하나 조사한다. 하나라도 권한 미설정인게 있을경우 false
            DLog.d("msg9", "   grantresults.toString : " + grantresults.toString() );
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so {0, -1} returns false at the
            // second entry; {0, 0} returns true.
            if (result != PackageManager.PERMISSION_GRANTED) {  //PERMISSION_GRANTED == android.content.pm.PackageManager; 여기 package에서 권한이 없으면 -1 있을때 0이 나오기 때문에
                return false;
            }
        }
        return true;
    }

    /**
     * A denied storage or camera request closes the screen through showRequestAgainDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DLog.d("msg9", "   requestCode :" + requestCode );
        if (requestCode == REQUEST_STORAGE) {     //requestcode : 예외처리로 구분, permission[] permission: 권한종류,      int[] grantresult : 권한설정했는지여부

            if (verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_STORAGE 권한 얻음1 ");

            } else {
                DLog.d("msg9", "   onRequestPermissionsResult   REQUEST_STORAGE 권한 못얻음1 ");
                showRequestAgainDialog(this, true);
            }
        }

        if (requestCode == REQUEST_CAMERA) {     //requestcode : 예외처리로 구분, permission[] permission: 권한종류,      int[] grantresult : 권한설정했는지여부

            if (verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CAMERA 권한 얻음1 ");

            } else {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_CAMERA 권한 못얻음1 ");
                showRequestAgainDialog(this, true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //권한이 없음을 알리고 화면을 닫는다.
    public void showRequestAgainDialog(Context mContext, Boolean result) {
        // No dialog is shown here: the toast appears, the activity finishes at once, and result is
        // only logged.
        DLog.d("msg9", "   showRequestAgainDialog :" + result );
        Toast.makeText(mContext, getResources().getString(R.string.msg_emp_obtain_grant), Toast.LENGTH_SHORT).show();
        finish();
    }

}
