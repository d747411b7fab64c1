/*
 * Signs a user in with Firebase email and password and routes them to the next screen. onCreate
 * wires the views and starts a one-time read of the aconfig node, which can show a notice, close
 * the screen on a long message, or send the user to the store when the installed version name
 * differs. If the screen stays open, the device is connected and a Firebase session already
 * exists, that read goes straight to onAuthSuccess. signIn reaches onAuthSuccess after a
 * successful password check. onAuthSuccess looks up the user's record under users by userid,
 * copies its fields into the shared application object aCon, saves an encrypted summary to a local
 * file, then opens groupmgr_main or MainActivity.
 */
package com.talrozo.singcarsfb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SignInActivity";

    private DatabaseReference mDatabase;

    /**
     * The application object, cast in onCreate; it carries the signed-in user's fields to the
     * screens opened afterwards.
     */
    private singcars aCon;

    private FirebaseAuth mAuth;

    /**
     * Reads and writes the local settings files used here for the tutorial flag and the saved
     * account summary.
     */
    cmf mf = new cmf();



    private EditText mEmailField;
    private EditText mPasswordField;

    private Button mSignInButton;
    private Button mSignUpButton;

    /**
     * Push-message extras copied from the launching intent in onAuthSuccess and passed on to
     * MainActivity.
     */
    private String fromId="";
    private String toId="";
    private String title="";
    private String body="";
    private String fromname="";
    private String toname="";
    private String regid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);


        // Logs the hash code of each signing certificate of this package; any failure is only
        // logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = info.signatures;
            for (Signature signature : signatures)
            {
                Log.d("msg9",
                        "Signature hashcode:" + signature.hashCode());
            }
        } catch (Exception e) {
            Log.d("msg9", e.getMessage());
        }


        // The cast requires the app's application class to be singcars, or it throws
        // ClassCastException.
        aCon = (singcars)getApplicationContext();

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mAuth = FirebaseAuth.getInstance();

        // Views
        mEmailField = (EditText) findViewById(R.id.field_email);
        mPasswordField = (EditText) findViewById(R.id.field_password);

        mSignInButton = (Button) findViewById(R.id.button_sign_in);
        mSignUpButton = (Button) findViewById(R.id.button_sign_up);

        // Click listeners
        mSignInButton.setOnClickListener(this);
        mSignUpButton.setOnClickListener(this);

        // Debug builds: a long press fills in a test account
        mEmailField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only when the debug string resource equals "yes": a three-character entry is
                // expanded into a full test address and the password is filled. Returning false
                // lets the default long-press handling still run.
                if (getResources().getString(R.string.debug).equals("yes") && mEmailField.getText().length()==3){
                    Math.random();
                    mEmailField.setText("user" + mEmailField.getText().toString() + "@gmail.com");
                    mPasswordField.setText("TEST_PASSWORD");


                }
                // This check sees the text as it stands after the branch above, so a two-character
                // "ja" entry fills a fixed tester account instead.
                if (getResources().getString(R.string.debug).equals("yes") && mEmailField.getText().toString().equals("ja")){
                    mEmailField.setText("tester01@example.com");
                    mPasswordField.setText("TEST_PASSWORD");
                }

                return false;
            }
        });

        // onStart_config calls goOffline before finishing, so coming online here undoes that for a
        // later launch in the same process.
        if (FirebaseDatabase.getInstance() != null) {
            FirebaseDatabase.getInstance().goOnline();
        }

        // The config read is asynchronous, so the tutorial check below runs without waiting for
        // it.
        onStart_config();

        // The tutorial shows once, on the app's first start.
        if (mf.FileRead1_(cm.PATH_MAIN, cm.TBL_CFGTU, this).length() == 0) {
            mf.FileSave1_(cm.PATH_MAIN, cm.TBL_CFGTU, "1", this);
            onStart_tutorial();
        }

    }
    @Override
    public void onStart() {
        super.onStart();

        // Resets the shared group code to "0" each time this screen becomes visible.
        aCon.setGr_cd("0");


    }

    public void onStart_config() {
        DLog.d("msg99", "onStart_config:");

        // A single-value listener reads aconfig once and then detaches, so later changes to the
        // node are not seen here.
        FirebaseDatabase.getInstance().getReference("aconfig").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                DLog.d("msg99", "dataSnapshot.getChildrenCount() :" + dataSnapshot.getChildrenCount());

                String ver="";

                // An empty aconfig node skips every check below, auto sign-in included.
                if (dataSnapshot.getChildrenCount() > 0) {

                    Context context = getApplicationContext();
                    PackageManager manager = context.getPackageManager();
                    String myVersionName = "not available"; // initialize String

                    try {
                        myVersionName = manager.getPackageInfo(context.getPackageName(),0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    String msg = "";

                    // Both ver and msg children must exist whenever aconfig has any children,
                    // because getValue() returns null for a missing child.
                    ver = dataSnapshot.child("ver").getValue().toString();
                    DLog.d("msg99", "myVersionName:"+ myVersionName);
                    msg = dataSnapshot.child("msg").getValue().toString();
                    DLog.d("msg99", "msg:"+ msg);
                    DLog.d("msg99", "ver:"+ ver);


                    // The message length picks the case. Up to 10 characters shows nothing; 11 to
                    // 20 shows a notice and continues, so a 15-character text just appears; over
                    // 20 shows the text, takes the database offline and closes, so a 25-character
                    // text stops the app.
                    if (msg.length()<=20 && msg.length()>10){
                        //사용자를 위한 공지

                        Toast.makeText(SignInActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                    if (msg.length()>20) {
                        Toast.makeText(SignInActivity.this, msg, Toast.LENGTH_LONG).show();
                        if (FirebaseDatabase.getInstance() != null) {
                            FirebaseDatabase.getInstance().goOffline();
                        }
                        finish();
                        return;
                    }

                    // Exact string comparison, so installed "1.2" against a stored "1.2.0" counts
                    // as a mismatch. The user is then sent to the store page for this package
                    // through a market URI.
                    if (!myVersionName.equals(ver)) {
                        Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_ver_error), Toast.LENGTH_LONG).show();
                        if (FirebaseDatabase.getInstance() != null) {
                            FirebaseDatabase.getInstance().goOffline();
                        }
                        finish();
                        //플레이 스토어로

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="+getPackageName()));
                        startActivity(intent);
                        return;
                    }


                    // Auto sign-in needs both connectivity and an existing Firebase session;
                    // otherwise the user stays on the form.
                    if (aCon.isConnect_Wifi_3g()) {
                        if (mAuth.getCurrentUser() != null) {
                            Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_loging), Toast.LENGTH_LONG).show();
                            onAuthSuccess(mAuth.getCurrentUser());
                        }
                    }

                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read only a toast is shown and the screen stays open.
                Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onStart_tutorial() {
        Intent gotointro = new Intent(SignInActivity.this, ScreenSlideActivity.class);
        startActivity(gotointro);


    }





      /**
       * The OK button shows an internet-error toast and closes this activity. A null status leaves
       * the icon unset.
       */
      public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        if(status != null)
            alertDialog.setIcon((status) ? R.drawable.singcar_icon : R.drawable.singcar_icon);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_internet_error), Toast.LENGTH_SHORT).show();
                finish();
        }
        });




        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * The completion listener is bound to this activity, so Firebase drops it when the activity
     * stops.
     */
    private void signIn() {
        DLog.d(TAG, "signIn");
        if (!validateForm()) {
            return;
        }

        showProgressDialog();
        String email = mEmailField.getText().toString();
        String password = mPasswordField.getText().toString();


        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        DLog.d(TAG, "signIn:onComplete:" + task.isSuccessful());
                        hideProgressDialog();

                        // Every failure, a wrong password included, shows the same network-error
                        // message.
                        if (task.isSuccessful()) {
                            onAuthSuccess(task.getResult().getUser());


                        } else {
                            Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_network_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Opens tab_config in insert mode and finishes at once, which removes sign-in from the back
     * stack.
     */
    private void signUp() {
        DLog.d(TAG, "signUp");

        //회원가입 유도 표시를 함.

        Intent gotoconfig = new Intent(SignInActivity.this, tab_config.class);
        gotoconfig.putExtra("show", "insert");
        startActivityForResult(gotoconfig, 40001);

        finish();
    }

    /**
     * Shared end point of manual and automatic sign-in. The uid goes into aCon first because the
     * users query below filters on it.
     */
    private void onAuthSuccess(FirebaseUser user) {
        aCon.setUserid(user.getUid().toString());
        DLog.d(TAG, "getUserid:" + aCon.getUserid().toString());

        usernameFromEmail(user.getEmail());

        //여기서 정보를 읽자.
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .orderByChild("userid")
                .equalTo(aCon.getUserid().toString())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        DLog.d("msg", "dataSnapshot.getKey():" + dataSnapshot.getKey() + ":" + (String)dataSnapshot.child("name").getValue());
                        //나의 정보를 아콘에 넣자.
                        aCon.setUserid((String)dataSnapshot.child("userid").getValue());
                        aCon.setName((String)dataSnapshot.child("name").getValue());
                        aCon.setEmail((String)dataSnapshot.child("email").getValue());
                        aCon.setTel((String)dataSnapshot.child("tel").getValue());
                        // The password comes from the form, so on auto sign-in it is whatever the
                        // field holds, possibly empty.
                        aCon.setPassword(mPasswordField.getText().toString()); // the record holds no password
                        aCon.setEtc((String)dataSnapshot.child("etc").getValue());


                        aCon.setProfileImageUrl((String)dataSnapshot.child("profileImageUrl").getValue());

                        // The settings file, as tab_config.call_myinfo writes it, holds the signed-in account.
                        String Contents="";
                        // Saved as name|tel|regid|userid, encrypted. If encryption throws,
                        // Contents stays empty and the empty string is saved.
                        try {
                            Contents = AES.encrypt(aCon.getName() + "|" + aCon.getTel()
                                    + "|" + dataSnapshot.child("regid").getValue() + "|" + aCon.getUserid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mf.FileSave1_(cm.PATH_MAIN, cm.TBL_CFGMY, Contents, SignInActivity.this);

                        // An etc value of "super" opens the group manager screen instead of
                        // MainActivity.
                        if (aCon.getEtc().equals("super")) {
                            startActivity(new Intent(SignInActivity.this, groupmgr_main.class));
                            finish();
                        } else {


                            //지금 푸시로 넘어 왔는가를 판단함.
                            Intent gotogroupjoin = getIntent();

                            title="";
                            toId="";
                            toname="";

                            // A toId extra marks a launch from a push message. Title is read and
                            // logged, but only the other six extras are forwarded, and
                            // MainActivity is started for a result with code 20011.
                            if (gotogroupjoin.getStringExtra("toId")!=null) {




                                toId = getIntent().getExtras().getString("toId");
                                DLog.d("msg_FS2", "toId:" + toId);
                                fromId = getIntent().getExtras().getString("fromId");
                                DLog.d("msg_FS2", "fromId:" + fromId);
                                title = getIntent().getExtras().getString("title");
                                DLog.d("msg_FS2", "title:" + title);
                                body = getIntent().getExtras().getString("body");
                                DLog.d("msg_FS2", "body:" + body);
                                fromname = getIntent().getExtras().getString("fromname");
                                DLog.d("msg_FS2", "fromname:" + fromname);
                                toname = getIntent().getExtras().getString("toname");
                                DLog.d("msg_FS2", "toname:" + toname);
                                regid = getIntent().getExtras().getString("regid");
                                DLog.d("msg_FS2", "regid:" + regid);

                                Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                                intent.putExtra("fromId",fromId);
                                intent.putExtra("toId",toId);
                                intent.putExtra("fromname",fromname);
                                intent.putExtra("toname",toname);
                                intent.putExtra("regid",regid);
                                intent.putExtra("body",body);
                                startActivityForResult(intent, 20011);
                            } else {
                                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                            }



                            // Finishing keeps the back button from returning to sign-in.
                            finish();
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        // Only the profile image URL is refreshed when a matching record changes;
                        // this keeps running after the activity finishes, as long as the listener
                        // stays attached.
                        DLog.d("msg_FS22", "s:" + s);
                        DLog.d("msg_FS22", "s2:" + (String)dataSnapshot.child("profileImageUrl").getValue());
                        aCon.setProfileImageUrl((String)dataSnapshot.child("profileImageUrl").getValue());
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {}

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(SignInActivity.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Returns the part before the first "@", so "abc@def" gives "abc"; text without "@" comes back
     * unchanged.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Both fields are checked even when the first fails, so both errors show at once;
     * setError(null) clears an earlier error.
     */
    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(mEmailField.getText().toString())) {
            mEmailField.setError("Required");
            result = false;
        } else {
            mEmailField.setError(null);
        }

        if (TextUtils.isEmpty(mPasswordField.getText().toString())) {
            mPasswordField.setError("Required");
            result = false;
        } else {
            mPasswordField.setError(null);
        }

        return result;
    }

    private void writeNewUser(String userId, String name, String email) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks on any other view are ignored.
        int i = v.getId();
        if (i == R.id.button_sign_in) {
            signIn();
        } else if (i == R.id.button_sign_up) {
            signUp();
        }
    }
}
