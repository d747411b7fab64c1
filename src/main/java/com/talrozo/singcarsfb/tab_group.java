/*
 * Lets the signed-in user create or edit one group record at groups/<userid> in Firebase Realtime
 * Database. The user can add a photo from the camera or the gallery, which is uploaded to Firebase
 * Storage at photos/<userid>. onCreate disables the save button until observer_group's single read
 * fills the form and sets showstate to edit or insert. Saving runs validateForm, then
 * proc_fileUpload (upload, then download URL), then writeNewGroup; an insert also writes a leader
 * entry under emps through writeNewEmp, and call_myinfo ends the screen with a SUCCESS result.
 * mImageCaptureUri, profileImageUrl, showstate and Fmaxcount carry state between these
 * asynchronous steps.
 */
package com.talrozo.singcarsfb;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talrozo.singcarsfb.common.cFunc;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.common.util;
import com.talrozo.singcarsfb.models.Emp;
import com.talrozo.singcarsfb.models.Group;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Expects the application object to be singcars with a user id set, because onCreate,
 * observer_group, createSaveCropFile and every save path call aCon.getUserid().toString().
 */
public class tab_group extends AppCompatActivity {

    //file
    private StorageReference mStorage;
    private ImageView mPhotoImageView;
    /**
     * Reassigned to the database root in writeNewGroup and writeNewEmp before each write.
     */
    private DatabaseReference mDatabase;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult's switch.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final String TAG = "msg8";

    /**
     * File URI of the photo to upload; null means no new photo, so proc_fileUpload writes the
     * group with the current profileImageUrl. Both doTakePhotoAction and the album branch of
     * onActivityResult set it to the per-user file from createSaveCropFile.
     */
    private Uri mImageCaptureUri;
    private AlertDialog mDialog;

    private CharSequence mTitles;

    ProgressDialog pro;
    singcars aCon; // 앱화면 공유
    /**
     * maxcount as read from an existing group by observer_group; an edit writes it back unchanged,
     * while an insert always writes 20.
     */
    String Fmaxcount= "";
    String Fkong= "";
    /**
     * Empty until observer_group's read finishes, then insert or edit. It chooses the save path,
     * whether an emps leader entry is written, and which branch call_myinfo takes.
     */
    String showstate = "";
    String gr_cd;
    String absolutePath = "";
    String gr_name_chk;

    cmf mf = new cmf();
    cFunc func = new cFunc();

    Button btn_Group;
    EditText eHp, eGr_Name, eTel, eAddr, eDng, eKong, eDae;
    CheckBox chk1, chk2;

    /**
     * 0 marks no photo. observer_group replaces it with the stored URL and a successful upload
     * with the download URL; an insert without a photo stores 0 itself.
     */
    private String profileImageUrl = "0";

    /**
     * Request codes for ActivityCompat.requestPermissions, matched in onRequestPermissionsResult;
     * REQUEST_STORAGE shares the value 1 with PICK_FROM_ALBUM but arrives through a different
     * callback.
     */
    public final int REQUEST_STORAGE = 1;
    public final int REQUEST_CAMERA = 5;

    /**
     * Asked for as a pair, but set_permission treats storage as granted when either one is held.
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
     * The widgets are bound before observer_group's result is handled, because its callback writes
     * into them, into mPhotoImageView and into btn_Group; Firebase delivers it on the main thread
     * after onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group);
        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        aCon = (singcars)getApplicationContext();
        aCon.set_cpg("tab_group");

        String RootPath = mf.getAbsolutePath(cm.PATH_MAIN, this);
        aCon.checkSDCard_(RootPath);

        // Initialize Firebase components
        mStorage = FirebaseStorage.getInstance().getReference();

        btn_Group = (Button) findViewById(R.id.btn_group);

        // EditText
        eGr_Name = (EditText) findViewById(R.id.eGr_Name);
        eHp = (EditText) findViewById(R.id.eHp);
        eTel = (EditText) findViewById(R.id.eTel);
        eAddr = (EditText) findViewById(R.id.eAddr);
        eDng = (EditText) findViewById(R.id.eDng);
        eDae = (EditText) findViewById(R.id.eDae);
        eKong = (EditText) findViewById(R.id.eKong);
        chk1 = (CheckBox) findViewById(R.id.check1);
        chk2 = (CheckBox) findViewById(R.id.check2);

        chk1.setText(getResources().getString(R.string.group_check1));
        chk2.setText(getResources().getString(R.string.group_check2));

        // Enabled once observer_group's read has set showstate.
        btn_Group.setEnabled(false);

        // Debug builds: long-pressing a 3-digit number fills the form with sample data
        eDng.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View param) {
                if (getResources().getString(R.string.debug).equals("yes")) {
                    if (eDng.getText().toString().length()==3)
                    {
                        // Math.random() is in [0,1), so hpNum runs from 10000000 to 19999999; for
                        // 0.2345 it is 2345000 + 10000000 = 12345000, giving 01012345000.
                        int hpNum = (int) (Math.random() * 1E07) + 10000000;
                        eHp.setText("010"+hpNum);
                        // telNum runs from 1000000 to 10999999, so seven or eight digits follow
                        // 054.
                        int telNum = (int) (Math.random() * 1E07) + 1000000;
                        eTel.setText("054"+telNum);
                        eAddr.setText("주소 대구시"+eDng.getText().toString());
                        eDae.setText("대표자"+eDng.getText().toString());
                        eGr_Name.setText("회사명"+eDng.getText().toString());
                        // dngNum runs from 1000000 to 1999999, so eDng becomes 503 plus seven
                        // digits, ten characters in all, and a second long press no longer passes
                        // the length-3 check.
                        int dngNum = (int) (Math.random() * 1E06) + 1000000;
                        eDng.setText("503"+dngNum);

                    }
                }
                // Returning false leaves the long press unconsumed, so the EditText's own
                // long-click handling still runs.
                return false;
            }
        });
        observer_group();


        mPhotoImageView = (ImageView) findViewById(R.id.imageView_group);
        mPhotoImageView.setImageResource(android.R.drawable.ic_menu_gallery);
        // Tapping the image opens the same camera/gallery chooser as btnPhoto.
        mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = createDialog();
                mDialog.show();
            }
        });

        btn_Group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DLog.d(TAG, "showstate21:" + showstate);

                DLog.d(TAG, "signUp_insert");
                // Disabled before branching so a second tap cannot start another save while
                // uploads and writes are pending; each failure path before the group is saved
                // enables it again, and success closes the screen.
                btn_Group.setEnabled(false);
                // showstate is set by observer_group's async read, which enables the button.
                if (showstate.equals("insert"))
                    signUp_insert();
                else
                    signUp_edit();

            }
        });

        setTitle(getResources().getString(R.string.group_title));
        // Asks for the camera permission at start; a denial reaches showRequestAgainDialog, which
        // closes the screen.
        set_permission(this, "CAMERA"); }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on each start, not only the first, so the warning can reappear whenever the
        // screen returns to the foreground.
        if (!aCon.isConnect_Wifi_3g())
        {
            aCon.showAlertDialog(this,
                    getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg),false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            // Calls onBackPressed directly, so the up arrow still leaves the screen although
            // onKeyDown consumes the hardware back key.
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The (View) signature is the one android:onClick uses. It finishes without setResult, so the
     * caller receives RESULT_CANCELED.
     */
    public void btnCancel(View v) {

        finish();
    }

    /**
     * mDialog may be null or already closed, so it is dismissed only while showing.
     */
    private void setDismiss(AlertDialog dialog) {

        if(dialog != null && dialog.isShowing()) {

            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the hardware back key is consumed; the up arrow and btnCancel remain ways out.
        if(keyCode==KeyEvent.KEYCODE_BACK) {

            return true; // 이벤트를 삼킨다
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh dialog on each call and stores it in mDialog, which the chooser's buttons
     * dismiss after starting their activity.
     */
    public void btnPhoto(View v) {

        mDialog = createDialog();
        mDialog.show();
    }

    /**
     * Each button starts its activity first and then dismisses mDialog, so mDialog must already
     * hold this dialog; both callers assign it before show.
     */
    private AlertDialog createDialog() {

        View v = getLayoutInflater().inflate(R.layout.image_crop_row, null);

        Button btnCamera = (Button) v.findViewById(R.id.btn_camera_crop);
        Button btnGallery = (Button) v.findViewById(R.id.btn_gellary_crop);

        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                doTakePhotoAction();
                setDismiss(mDialog);
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                doTakeAlbumAction();
                setDismiss(mDialog);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.group_camera_option));
        builder.setView(v);

        return builder.create();
    }

    // 카메라에서 사진 촬영
    private void doTakePhotoAction() {

        DLog.d(TAG, "doTakePhotoAction()");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target URI is created and stored before the camera starts, because the result is
        // read back through mImageCaptureUri rather than through the returned intent.
        mImageCaptureUri = createSaveCropFile();

        DLog.d(TAG, "처음 mImageCaptureUri:" + mImageCaptureUri);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    // 앨범에서 이미지 가져오기
    private void doTakeAlbumAction() {

        DLog.d(TAG, "doTakeAlbumAction()");
        // ACTION_PICK returns the chosen image as a content URI in data.getData(), handled by the
        // PICK_FROM_ALBUM branch.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DLog.d(TAG, "onActivityResultX");
        DLog.d(TAG, "RESULT_OK:" + RESULT_OK);
        DLog.d(TAG, "requestCode:" + requestCode);
        DLog.d(TAG, "resultCode:" + resultCode);

        // Any result other than RESULT_OK returns here. A cancelled camera clears mImageCaptureUri,
        // which doTakePhotoAction set before the camera wrote anything, so a later save uploads no
        // photo; a cancelled picker leaves it as it was.
        if(resultCode != RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) mImageCaptureUri = null;
            return;
        }

        switch(requestCode) {

            case PICK_FROM_ALBUM: {

                DLog.d(TAG, "PICK_FROM_ALBUM");
                // The picked content URI is used only to look up the image's file path; it is then
                // replaced by the per-user file URI, so the later upload sends the local copy.
                mImageCaptureUri = data.getData();

                DLog.d("msg3", "getBitmapOfWidth1221 = " + util.getBitmapOfWidth(data.getData().toString()));
                DLog.d("msg3", "getBitmapOfHeight1221 = " + util.getBitmapOfHeight(data.getData().toString()));

                // getImageFile returns null when the query yields no row or no path, and copyFile
                // then returns false, so the destination keeps its earlier contents.
                File tempFile_from = getImageFile(mImageCaptureUri);
                // createSaveCropFile returns the same path on every call for a user, so this copy
                // overwrites any earlier capture or pick.
                mImageCaptureUri = createSaveCropFile();
                File f_to = new File(mImageCaptureUri.getPath());
                copyFile(tempFile_from, f_to);

                String sPath = mf.getAbsolutePath(cm.PATH_MAIN+"/photo_" + aCon.getUserid().toString()+".jpg", this);

                DLog.d("msg3", "sPath PICK_FROM_ALBUM:" + sPath);

                Bitmap srcBitmap = util.SafeDecodeBitmapFile(sPath, 600);
                util.SaveBitmapToFileCache(srcBitmap, sPath);

            }

            // The album branch has no break, so after its copy it also runs this branch, which
            // decodes and shows the file at mImageCaptureUri.
            case PICK_FROM_CAMERA: {

                DLog.d(TAG, "PICK_FROM_CAMERA");

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageCaptureUri, "image/*");
                intent.putExtra("output", mImageCaptureUri);

                DLog.d(TAG, "mImageCaptureUri = " + mImageCaptureUri);
                // On both routes this is the path of the createSaveCropFile URI, which is the file
                // decoded and shown below.
                String oldFileName = mImageCaptureUri.getPath();
                oldFileName.substring(4,oldFileName.length());
                DLog.d(TAG, "full_path = " + oldFileName);
                absolutePath = oldFileName;

                Bitmap originalBm = BitmapFactory.decodeFile(oldFileName);
                DLog.d(TAG, "getBitmapOfWidth = " + util.getBitmapOfWidth(oldFileName));
                DLog.d(TAG, "getBitmapOfHeight = " + util.getBitmapOfHeight(oldFileName));

                String sPath = mf.getAbsolutePath(cm.PATH_MAIN+"/photo_" + aCon.getUserid().toString()+".jpg", this);
                Bitmap srcBitmap =  util.SafeDecodeBitmapFile(sPath, 600);
                util.SaveBitmapToFileCache(srcBitmap, sPath);
                // Shows the decoded capture file directly; what reaches Firebase Storage is
                // whatever file mImageCaptureUri names when the user saves.
                mPhotoImageView.setImageBitmap(originalBm);

            } break;

            case CROP_FROM_CAMERA: {

                DLog.d(TAG, "CROP_FROM_CAMERA");
                DLog.d(TAG, "mImageCaptureUri = " + mImageCaptureUri);
                String oldFileName = mImageCaptureUri.getPath();
                oldFileName.substring(4,oldFileName.length());
                DLog.d(TAG, "full_path = " + oldFileName);
                absolutePath = oldFileName;

                Bitmap originalBm = BitmapFactory.decodeFile(oldFileName);
                DLog.d(TAG, "getBitmapOfWidth = " + util.getBitmapOfWidth(oldFileName));
                DLog.d(TAG, "getBitmapOfHeight = " + util.getBitmapOfHeight(oldFileName));

                String sPath = mf.getAbsolutePath(cm.PATH_MAIN+"/photo_" + aCon.getUserid().toString()+".jpg", this);

                Bitmap srcBitmap = util.SafeDecodeBitmapFile(sPath, 300);
                util.SaveBitmapToFileCache(srcBitmap, sPath);

                mPhotoImageView.setImageBitmap(originalBm);

            } break;
        }
    }


    /**
     * Builds one fixed name per user, <PATH_MAIN>/photo_<userid>.jpg, under
     * getExternalFilesDir(null) when external storage is mounted and under getFilesDir()
     * otherwise. Only the URI is built here; no file or directory is created.
     */
    private Uri createSaveCropFile(){

        Uri uri;
        String url = cm.PATH_MAIN+"/photo_" + aCon.getUserid().toString()+".jpg";
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

            // Android Data 디렉토리 밑에 저장 (ex: /Android/date/....) //
            uri = Uri.fromFile(new File(getExternalFilesDir(null), url));
        }
        else{
            uri = Uri.fromFile(new File(getFilesDir(), url));
        }
        return uri;
    }

    // 절대경로를 가져오는 메서드
    private File getImageFile(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // A null URI falls back to the whole external image table, and the DATE_MODIFIED desc
        // order then makes the first row the most recently modified image.
        if(uri == null) {
            uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        Cursor mCursor = getContentResolver().query(
                uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if(mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null) mCursor.close();
            return null; // no cursor or no record
        }
        // The projection asked for the DATA column, so the lookup does not throw for a result of
        // this query.
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();
        String path = mCursor.getString(column_index);

        if (mCursor!=null)
            mCursor.close();

        DLog.d(TAG, "path:" + path);

        // path is null when the DATA column is empty for this row, such as a cloud-backed item;
        // that counts as no file.
        return path == null ? null : new File(path);
    }
    /**
     * Returns false for a null source and on any IOException, such as a missing source; the caller
     * ignores the result.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        if (srcFile == null) return false;
        try {
            // The input stream is closed in finally even when copyToFile fails; an exception from
            // close is caught below and also yields false.
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Creates or truncates destFile and copies until read returns -1; a 10000-byte source is
     * written as 4096, 4096 and 1808 bytes. Any IOException, including failure to open destFile,
     * yields false, and a partly written file is left in place. The caller closes inputStream.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }



    private void signUp_insert() {

        // Runs before validation, so aCon's regid is set even when the form is rejected.
        aCon.setRegid("1");

        DLog.d(TAG, "signUp_insert");

        // onClick disabled the button, so a rejected form must enable it again or the user could
        // not retry.
        if (!validateForm()) {

            btn_Group.setEnabled(true);
            return;
        }

        // Sign user to group

        proc_fileUpload(aCon.getUserid().toString(), "insert");

    }

    /**
     * Same as signUp_insert apart from the regid and the edit tag; writeNewGroup uses the tag to
     * keep Fmaxcount.
     */
    private void signUp_edit() {

        DLog.d(TAG, "signUp_edit");
        if (!validateForm()) {
            btn_Group.setEnabled(true);
            return; }

        proc_fileUpload(aCon.getUserid().toString(),"edit");
    }

    /**
     * Publishes the current profileImageUrl to aCon first, so an edit without a new photo keeps
     * the URL read by observer_group and an insert without one stores 0.
     */
    public void proc_fileUpload(final String userid, final String tag) {

        aCon.setProfileImageUrl(profileImageUrl);
        if (mImageCaptureUri==null) {

            writeNewGroup(tag, eGr_Name.getText().toString(), eHp.getText().toString(),
                    eTel.getText().toString(), eAddr.getText().toString(),
                    eDng.getText().toString(), profileImageUrl,eKong.getText().toString(),eDae.getText().toString()); }
        else
        {
            DLog.d(TAG, "mImageCaptureUri :" + mImageCaptureUri.toString());
            Uri uri = mImageCaptureUri;
            DLog.d(TAG, "uri :" + uri.toString());
            DLog.d(TAG, "userId :" + userid.toString());

            // Uploads to photos/<userid>, one object per user, so a new photo replaces the stored
            // one. The form fields are read only when writeNewGroup is called inside the URL
            // callback, so text changed during the upload is what gets saved.
            mStorage.child("photos").child(userid).putFile(uri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_upload_ok),Toast.LENGTH_SHORT).show();
                            DLog.d(TAG, "Upload Done");

                            // The download URL is fetched only after the upload succeeds; if
                            // getDownloadUrl fails the group is not written and the button is
                            // enabled again.
                            mStorage.child("photos").child(userid).getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {

                                        @Override
                                        public void onSuccess(Uri downloadUri) {

                                                DLog.d("msg66", "downloadUri:" + downloadUri);
                                                // Stored in the field as well, so a later save from
                                                // this screen without a new photo reuses this URL.
                                                profileImageUrl = downloadUri.toString();
                                                DLog.d(TAG, "profileImageUrl:" + profileImageUrl);
                                                aCon.setProfileImageUrl(profileImageUrl);

                                                Picasso.with(tab_group.this).load(downloadUri)
                                                    .resize(1200, 800)
                                                    .centerCrop()
                                                    .into(mPhotoImageView);

                                                writeNewGroup(tag, eGr_Name.getText().toString(), eHp.getText().toString(),
                                                    eTel.getText().toString(), eAddr.getText().toString(),
                                                    eDng.getText().toString(), profileImageUrl,eKong.getText().toString(),eDae.getText().toString());
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_network_error),Toast.LENGTH_LONG).show();
                                            btn_Group.setEnabled(true);
                                        }
                                    });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_network_error),Toast.LENGTH_LONG).show();
                            DLog.d(TAG, "Upload error" + exception.getMessage());
                            // The screen stays open with the form as it was, so the user can save again.
                            btn_Group.setEnabled(true);

                        }
                    });
        }
    }

    /**
     * setValue writes the whole Group at groups/<userid>, replacing any existing children there,
     * and the group code kept in aCon is therefore the user id. The parameters arrive as kong then
     * dae, but the Group constructor receives dae before kong.
     */
    private void writeNewGroup(String tag, final String gr_name, final String hp, final String tel, final String juso, final String dng, final String profileImageUrl, final String kong, final String dae) {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        Group group;

        // tag comes from showstate at click time. An edit keeps the loaded maxcount (a stored 35
        // stays 35), while an insert starts at 20.
        if(tag.equals("edit"))
        {
            group = new Group(aCon.getUserid().toString(), gr_name, hp, tel, juso, dng, profileImageUrl,dae,kong,Fmaxcount);
        }
        else
            group = new Group(aCon.getUserid().toString(), gr_name, hp, tel, juso, dng,profileImageUrl,dae,kong,"20");


        DLog.d(TAG, "gr_cd ___:" + aCon.getUserid().toString());
        aCon.setGr_cd(aCon.getUserid().toString());

        mDatabase.child("groups").child(aCon.getUserid().toString()).setValue(group,
                        new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    DLog.d(TAG, "groups Data could not be saved " + databaseError.getMessage());

                                    Toast.makeText(tab_group.this, getResources().getString(R.string.msg_network_error),Toast.LENGTH_LONG).show();

                                    btn_Group.setEnabled(true);
                                } else {
                                    DLog.d(TAG, "groups Data saved successfully.");
                                    DLog.d(TAG, "showstate ___:" + showstate);
                                    if (showstate.equals("insert"))
                                    {
                                        // On insert call_myinfo runs from writeNewEmp's
                                        // completion, after the leader record is written.
                                        writeNewEmp(aCon.getUserid().toString(),aCon.getUserid().toString(),hp, gr_name,aCon.getName());
                                    }
                                    else
                                        call_myinfo();
                                }
                            }
                        });
    }

    /**
     * push().getKey() makes a unique key on the client without a round trip, so each insert adds a
     * new emps entry instead of replacing one. The Emp stores that key as its own id, with the
     * role leader.
     */
    private void writeNewEmp(final String userid, final String gr_cd, final String hp, final String gr_name, final String name) {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Push 로 ID생성
        String empid = mDatabase.child("emps").push().getKey();

        Emp emp = new Emp(userid, gr_cd, hp,gr_name,name,empid,"leader");

        DLog.d(TAG, "empid ___:" + empid);

        mDatabase.child("emps").child(empid).setValue(emp,
                new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // Both outcomes end in call_myinfo, so a failed emps write still closes
                        // the screen with SUCCESS once the group itself has been saved.
                        if (databaseError != null) {
                            DLog.d(TAG, "emps Data could not be saved " + databaseError.getMessage());

                            call_myinfo();
                        } else {
                            DLog.d(TAG, "emps Data saved successfully.");

                            call_myinfo();
                        }
                    }
                });
    }


    /**
     * Runs every check even after one fails, so all problems are marked at once; it returns true
     * only if every check passes.
     */
    private boolean validateForm() {
        boolean result = true;

        if (TextUtils.isEmpty(eGr_Name.getText().toString())) {
            eGr_Name.setError("Required");
            result = false;
        } else {
            eGr_Name.setError(null);
        }

        if (TextUtils.isEmpty(eKong.getText().toString())) {
            eKong.setError("Required");
            result = false;
        } else {
            eKong.setError(null);
        }
        // Because this runs after the empty check, it decides whether eKong ends with an error
        // mark; a filled-in eKong without the msg_part_reseved text fails here.
        if (!eKong.getText().toString().contains(getResources().getString(R.string.msg_part_reseved))) {
            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_group_kong_error), Toast.LENGTH_LONG).show();
            eKong.setError("Required");
            result = false;
        } else {
            eKong.setError(null);
        }

        if (TextUtils.isEmpty(eHp.getText().toString())) {
            eHp.setError("Required");
            result = false;
        } else {
            eHp.setError(null);
        }

        if (TextUtils.isEmpty(eDae.getText().toString())) {
            eDae.setError("Required");
            result = false;
        } else {
            eDae.setError(null);
        }

        if (TextUtils.isEmpty(eDng.getText().toString())) {
            eDng.setError("Required");
            result = false;
        } else {
            eDng.setError(null);
        }

        // Each unchecked box shows its own toast, so two unchecked boxes show msg_upload_error
        // twice.
        if (!chk1.isChecked()) {

            chk1.setError("Check Required");
            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_upload_error), Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            chk1.setError(null);
        }

        if (!chk2.isChecked()) {

            chk2.setError("Check Required");
            Toast.makeText(tab_group.this, getResources().getString(R.string.msg_upload_error), Toast.LENGTH_SHORT).show();

            result = false;
        } else {
            chk2.setError(null);
        }

        // Runs even when validation fails, so aCon's group name follows the form on each save
        // attempt.
        aCon.setGr_name(eGr_Name.getText().toString());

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

    /**
     * Reached only after groups/<userid> is saved (and, on insert, after the emps write completes
     * either way). The toast is shown before finish and stays on screen after the activity closes.
     */
    private void call_myinfo()
    {

        cmf.jdelay(200);
            Toast.makeText(this,getResources().getString(R.string.msg_finish), Toast.LENGTH_LONG).show();

        if (showstate.equals("edit")) {
            Intent data = new Intent();
            // Both branches return SUCCESS with an empty intent; the edit branch only adds a
            // longer pause before closing.
            setResult(MainActivity.SUCCESS, data);
            cmf.jdelay(1000);
            finish();

        }
        else
        {
            Intent data = new Intent();
            setResult(MainActivity.SUCCESS, data);
            finish();

        }
    }

    /**
     * Reads groups/<userid> once rather than listening, so changes made elsewhere later do not
     * refresh the form. A record with any children counts as existing: its fields fill the form
     * and showstate becomes edit. Otherwise eKong gets the group_kong default and showstate
     * becomes insert. Either way the save button is then enabled.
     */
    private void observer_group() {

        FirebaseDatabase.getInstance().getReference("groups").child(aCon.getUserid().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DLog.d(TAG, dataSnapshot.getKey());
                DLog.d(TAG, "dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());

                if (dataSnapshot.getChildrenCount() > 0) {
                    eDng.setText((String) dataSnapshot.child("dng").getValue());

                    eGr_Name.setText((String) dataSnapshot.child("gr_name").getValue());
                    eHp.setText((String) dataSnapshot.child("hp").getValue());
                    eTel.setText((String) dataSnapshot.child("tel").getValue());
                    eAddr.setText((String) dataSnapshot.child("addr").getValue());
                    eDae.setText((String) dataSnapshot.child("dae").getValue());

                    eKong.setText((String) dataSnapshot.child("kong").getValue());
                    Fkong = (String)  dataSnapshot.child("kong").getValue();

                    Fmaxcount =  (String)  dataSnapshot.child("maxcount").getValue();

                    eDae.setText((String) dataSnapshot.child("dae").getValue());

                    profileImageUrl = (String) dataSnapshot.child("profileImageUrl").getValue();
                    DLog.d(TAG, "profileImageUrl:" + profileImageUrl);


                    DLog.d(TAG, "gr_name:" + (String) dataSnapshot.child("gr_name").getValue());

                    // A stored 0 has length 1 and is skipped, leaving the gallery placeholder set
                    // in onCreate.
                    if (profileImageUrl.length()>10)
                        Picasso.with(tab_group.this).load(profileImageUrl)
                            .transform(new RoundedCornersTransform())
                            .resize(800, 800)
                            .centerCrop()
                            .into(mPhotoImageView);

                showstate = "edit"; }
                else
                {
                    showstate = "insert";
                    Fkong = getResources().getString(R.string.group_kong);
                    eKong.setText(getResources().getString(R.string.group_kong));

                }
                btn_Group.setEnabled(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(tab_group.this, getResources().getString(R.string.msg_network_error),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Acts only for STORAGE or CAMERA; any other type string does nothing. The request methods
     * below use this activity rather than act.
     */
    public void set_permission(Activity act, String type)
    {

        DLog.d("msg9", "  tag: " + type);

        if (type.equals("STORAGE"))
        {
            if (checkpermissions(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ||checkpermissions(act, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                DLog.d("msg9", "   set_permission STORAGE 권한있음1 ");
            }
            else
            {
                DLog.d("msg9", "   set_permission STORAGE 권한없음1 ");
                requestExternalPermissions_PERMISSION_STORAGE(act);
            }
        }
        if (type.equals("CAMERA"))
        {
            if (checkpermissions(act, Manifest.permission.CAMERA))
            {
                DLog.d("msg9", "   set_permission CAMERA 권한있음1 ");
            }
            else
            {
                DLog.d("msg9", "   set_permission CAMERA 권한없음1 ");
                requestExternalPermissions_PERMISSION_CAMERA(act);
            }
        }


    }
    public void requestExternalPermissions_PERMISSION_STORAGE(Activity act) {
        ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, REQUEST_STORAGE);

    }
    public void requestExternalPermissions_PERMISSION_CAMERA(Activity act) {
        ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, REQUEST_CAMERA);

    }

    /**
     * True only when the permission is currently granted to act.
     */
    public boolean checkpermissions(Activity act, String permission_type)
    {
        int permission = ContextCompat.checkSelfPermission(act, permission_type);

        return permission == PackageManager.PERMISSION_GRANTED;
}
    /**
     * An empty array, as when a request is interrupted, counts as denied; {GRANTED, DENIED}
     * returns false at its second entry.
     */
    public boolean verifyPermission(int[] grantresults) {

        DLog.d("msg9", "   grantresults.length : " + grantresults.length);
        if (grantresults.length < 1) {
            return false;
        }

        for (int result : grantresults) {

            DLog.d("msg9", "   grantresults.toString : " + grantresults.toString());
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Any denial ends the screen through showRequestAgainDialog. The final else pairs only with
     * the camera check, so a storage result (code 1) is also passed to super after it is handled
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DLog.d("msg9", "   requestCode :" + requestCode);

        if(requestCode == REQUEST_STORAGE) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_STORAGE 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult   REQUEST_STORAGE 권한 못얻음1 ");
                showRequestAgainDialog(this, true); }}

        if(requestCode == REQUEST_CAMERA) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CAMERA 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_CAMERA 권한 못얻음1 ");
                showRequestAgainDialog(this, true); }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults); }
    }

    /**
     * okonly is only logged; the method shows a toast and finishes without setting a result, so
     * the caller sees RESULT_CANCELED.
     */
    public void showRequestAgainDialog(Context context, Boolean okonly) {

        DLog.d("msg9", "   showRequestAgainDialog :" + okonly);
        Toast.makeText(context,getResources().getString(R.string.msg_emp_obtain_grant),Toast.LENGTH_SHORT).show();
        finish();

    }


}
