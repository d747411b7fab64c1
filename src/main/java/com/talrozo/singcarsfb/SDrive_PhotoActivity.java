/*
 * Runs a customer's vehicle photo screen: it shows how many photos are stored locally and on the
 * server, dials or texts the customer, saves a memo, and shares a generated web page of the car's
 * work photos by SMS. The sharing path is btnSms, then the SEND_SMS permission check, then
 * observer_serverwork, which queries work/<gr_cd>/<TCARNUM> in Firebase Realtime Database and
 * fills aCon.mList_nativeG. SEND_PRE turns that list into HTML and saves it locally,
 * proc_fileUpload puts it in Firebase Storage, and btn_send_sms opens a prefilled message
 * containing the download URL. State is shared through the application object aCon and the static
 * car key cm.TCARNUM. Call_read refreshes both photo counters at startup and whenever a launched
 * child screen returns.
 */
package com.talrozo.singcarsfb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SDrive_PhotoActivity extends Activity {
    private static final String TAG = "PhotoActivity";

    TextView edt_Title;
    TextView txt_carnum,txt_etc;
    TextView txt_photo1;
    TextView txt_photo2;
    EditText edt_Des;
    EditText edt_Etc;
    Button btn_add_photo;
    Button btn_image_crop_photo;
    Button btnSms;
    Button btnTel;
    /**
     * Application-wide object, cast from getApplicationContext in onCreate; it holds the work
     * list, group code and name, customer phone number and generated HTML that the methods below
     * read and write.
     */
    singcars aCon;
    cmf mf   = new cmf();
    String  image_file_tile="IMAGE_05";
    ProgressDialog pro;
    String FImgNM ="";
    private String absolutePath = "";
    private String img_file     = "";
    private int rcnt=0;
    private int IMG_MAX = 500;
    private String image_;
    private String description_;
    private String title_;
    private String full_path_;
    private String upload_;
    String mdir2;
    private Uri mImageCaptureUri;
    private Bitmap mBitmapToSave;
    private AlertDialog mDialog;
    String memberid;
    private ArrayList<String> mFileArrayList = new ArrayList<>();
    Boolean IsRegister = false;
    private int sid=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdrive_photo_main);

        edt_Title = (TextView) findViewById(R.id.edt_title);
        txt_carnum =(TextView)findViewById(R.id.txt_carnum);
        txt_photo1 =(TextView)findViewById(R.id.txt_photo1);
        txt_photo2 =(TextView)findViewById(R.id.txt_photo2);
        edt_Etc =(EditText) findViewById(R.id.edt_etc);
        // Asks for the camera permission as soon as the screen opens; if the user denies it,
        // onRequestPermissionsResult ends up in showRequestAgainDialog, which closes this screen.
        set_permission(SDrive_PhotoActivity.this,"CAMERA");
        IsRegister=false;
        aCon = (singcars) getApplicationContext();
        Intent intent = getIntent();
        // Starts empty so the dial handlers pass "" rather than null when no "phone" extra was
        // sent.
        phone ="";

        // Only "phone" is tested, yet memberid, carname, carnum, etc and part_nm are all read with
        // toString; when phone is present, any of them that is missing throws a
        // NullPointerException.
        if(intent.getStringExtra("phone")!=null){
              phone = intent.getStringExtra("phone").toString();
              memberid = intent.getStringExtra("memberid").toString();
              txt_carnum.setText(intent.getStringExtra("carname").toString()+" =>"+intent.getStringExtra("carnum").toString()+"  님의 고객페이지");
              edt_Etc.setText(intent.getStringExtra("etc").toString());
              edt_Title.setText(intent.getStringExtra("part_nm").toString());
              aCon.setPart_nm(intent.getStringExtra("part_nm").toString());
        }
        btnTel =(Button) findViewById(R.id.btnTel);
        // A long press and a normal click both dial the same number; setDismiss then closes
        // mDialog only if it exists and is showing.
        btnTel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                performDial(phone);
                setDismiss(mDialog);

                return true;
            }
        });

        // Replaces the shared list with a new empty one, so no entries from an earlier screen
        // reach SEND_PRE.
        aCon.mList_nativeG = new ArrayList<>();
        aCon.mList_nativeG.clear();
        btnSms =(Button) findViewById(R.id.btnSms);
        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted the share flow starts at once; otherwise a
                // request is made, and the flow resumes from onRequestPermissionsResult when
                // REQUEST_SMS is granted.
                if( checkpermissions( SDrive_PhotoActivity.this,Manifest.permission.SEND_SMS) ){
                    DLog.d("msg9","   set_permission SEND_SMS 권한있음1 ");
                    observer_serverwork();
                }else{
                    set_permission(SDrive_PhotoActivity.this,"SEND_SMS");
                }
            }
        });


        btnTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performDial(phone);
                setDismiss(mDialog);
            }
        });


        setTitle(getResources().getString(R.string.sd_title));


         // Local photo folder for this car, built from the cm path constants plus the car key; it
         // is the same folder that Call_read counts and that SEND_PRE saves the HTML page into.
         mdir2 = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/" +cm.TCARNUM, SDrive_PhotoActivity.this);
         aCon.checkSDCard_(mdir2);
        // Fills both counters: local jpg files in txt_photo2 and server records in txt_photo1.
        Call_read();
        DLog.d("msg8","mdir2:"+mdir2);



    }




    private void setDismiss(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 인터넷연결확인
        if(!aCon.isConnect_Wifi_3g()){
            aCon.showAlertDialog(SDrive_PhotoActivity.this,  getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false,true);
        }

    }
    /**
     * Server 접속
     */
    public void observer_serverwork(){

        Toast.makeText(SDrive_PhotoActivity.this, getResources().getString(R.string.msg_link_create), Toast.LENGTH_LONG).show();
        DLog.d("msg9","  (aCon.getGr_cd().toString(): "+ aCon.getGr_cd().toString());

        // Records live under work/<group code>/<car key>; the query below keeps only children
        // whose "carname" equals that same car key.
        DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM);
        // Emptied before the one-time query so that, after the loop, the list size can be compared
        // with the number of children returned.
        aCon.mList_nativeG.clear();
        firebaseRef.orderByChild("carname").equalTo(cm.TCARNUM).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9","dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                // With zero matching records nothing more happens: no page is built and no message
                // is opened, only the toast above is shown.
                if(dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // workid, filename and filenameUri must exist on every record, because
                        // getValue() returns null for a missing child and toString then throws;
                        // carname and desc are cast and may be null.
                        String workid  =  child.child("workid").getValue().toString();
                        String filename =  child.child("filename").getValue().toString();
                        String filenameUri =  child.child("filenameUri").getValue().toString();
                        String carname =  (String) child.child("carname").getValue();
                        String desc =  (String) child.child("desc").getValue();
                        DLog.d("msg9","filename:" + filename + ":" + filenameUri);
                        aCon.mList_nativeG.add(new DataNativeG( workid, desc, filename, filenameUri));
                        DLog.d("msg9","aCon.mList_nativeG:" + aCon.mList_nativeG.size());
                    }
                    DLog.d("msg9","mArrayList lat:" + aCon.mList_nativeG.size());

                    // Sizes match when the list held only this query's entries; for example, 3
                    // children give 3 added entries and the page is built.
                    if (dataSnapshot.getChildrenCount() == aCon.mList_nativeG.size()) {
                        DLog.d("msg9","mArrayList lat send:" + aCon.mList_nativeG.size());
                        SEND_PRE();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Builds one XHTML page: a header with the group name, then one block per work entry with car
     * info, date_time, part title and the image, using aCon.mList_nativeG in list order.
     */
    public void SEND_PRE(){
        String html = "";
        html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">";
        html += "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                "<meta name=\"robots\" content=\"noindex, nofollow\">" +
                "<title>"+getResources().getString(R.string.html_head)+" </title>" +
                "<style type=\"text/css\">" +
                "* {  padding: 0; margin: 0; }" +
                " body{\ttext-align:left;\tpadding:10px;\tfont-size:18px;}" +
                ".top{\tfont-size:25px;\t}" +
                ".company{\tfont-size:20px;\tfloat:right;" +
                "} " +
                ".wrap{\twidth:100% auto;\tclear:both; " +
                "padding-top:60px;}" +
                ".tit{\tfont-weight:bold;} " +
                ".cont{  font-size:15px;\tmargin-left:21px;\t" +
                "color:#333;} " +
                "img{\twidth:100%;}" +
                "</style>" +
                "</head>";
        html += "<body>";
        // Values from data are HTML-escaped with TextUtils.htmlEncode; the resource strings are
        // inserted as they are.
        html += "<div>" +
                "<div class=\"top\">"+getResources().getString(R.string.html_sms_desc)+" </div>" +
                "<div class=\"company\"> "+ TextUtils.htmlEncode(aCon.getGr_name().toString()) +"</div>" +
                "</div>";

        for(int i=0; i <  aCon.mList_nativeG.size();i++){
             String upload = aCon.mList_nativeG.get(i).getUpload().toString();
             String image = aCon.mList_nativeG.get(i).getImage().toString();
             image.replace(".jpg","").replace("IMG","");
             // The image name must have at least four underscore-separated fields, or the indexing
             // below throws; for example "P_111_222_door.jpg" gives dt "111", tme "222" and title
             // "door.jpg", and the dot split then leaves "door".
             String[] ary1 =image.split("[_]");
             String prefix = ary1[0];
             String dt = ary1[1];
             String tme = ary1[2];
             String title =ary1[3];
             ary1 =title.split("[.]");
             title =ary1[0];

             // The car key must be "name_number"; for example "sedan_1234" gives carname "sedan"
             // and carnumber "1234", and a key with no underscore throws at ary1[1].
             ary1 =(cm.TCARNUM).split("[_]");
             String carname = ary1[0];
             String carnumber = ary1[1];

             html += "<div class=\"wrap\">" +
                   "<div>" +
                   "<span class=\"tit\">(" +
                    getResources().getString(R.string.html_carinfo) +
                    " )</span>" +
                   "<span class=\"cont\">" +TextUtils.htmlEncode(carname)+"("+TextUtils.htmlEncode(carnumber)+")"+
                   "</span>" +
                   "</div>";
          html +=  "<div>" +
                  "<span class=\"tit\">"+getResources().getString(R.string.html_dt)+" </span>" +
                  "<span class=\"cont\">" +TextUtils.htmlEncode(dt)+"_"+TextUtils.htmlEncode(tme)+
                  "</span>" +
                  "</div>"+
                   "<div>" +
                   "<span class=\"tit\">"+getResources().getString(R.string.html_part)+" </span>" +
                   "<span class=\"cont\">" +TextUtils.htmlEncode(title)+
                   "</span>" +
                   "</div>";
            html +=  "<div>"+
                   "<img src=\""+TextUtils.htmlEncode(upload)+"\"/>" +
                   "  </div>";
        }
        html+="</div>";
        html+="</body></html>";
        // Replaces every "download" anywhere in the page, image URLs included, with "view".
        html = html.replace("download","view");
        aCon.setHtml(html);



        DLog.d("msg", "html" + " = " + html);

        // Same folder as mdir2; the page is named after the customer's phone number, so sending
        // again to the same customer overwrites the earlier page.
        String fullpath = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/" +cm.TCARNUM, this);
        String dest = aCon.Cust_Phonenumber;
        fileSave(fullpath,dest+".html",html);
        String sfile=dest+".html";
        // Only the bare file name is passed, not fullpath; proc_fileUpload uses it both for
        // aCon.StringToUri and as the Storage object name.
        proc_fileUpload(sfile);

    }

    /**
     * Uploads to Storage under work/<group code>/<car key>/<filename>, the same layout as the
     * database path. After a successful upload it asks for the file's download URL and passes that
     * URL to btn_send_sms.
     */
    public void proc_fileUpload(String filename) {

        Uri file = aCon.StringToUri(filename);
        StorageReference mStorage;
        mStorage = FirebaseStorage.getInstance().getReference();
        final StorageReference fileReference = mStorage.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filename);
        fileReference.putFile(file)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                  @Override
                  public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                      mStorage.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filename)
                              .getDownloadUrl()
                              .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        DLog.d("msg66","downloadUri:"+uri);
                                        try{

                                          DLog.d("msg", "img_file  : " + uri);
                                          // btn_send_sms declares Exception, so the call is
                                          // wrapped here; an error is only printed and no message
                                          // is opened.
                                          btn_send_sms( uri.toString());

                                          }catch(Exception e){
                                              e.printStackTrace();
                                          }
                                    }
                                });

                      }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Only the upload itself reports failure to the user, with a network-error
                        // toast.
                        Toast.makeText(SDrive_PhotoActivity.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
                    }
                })
            ;
    }

    /**
     * Builds the text as group name, then the description resource, then the page URL, with no
     * separators added, and hands it to sendSmsMessage; errors there are caught and printed.
     */
    public void btn_send_sms(String pageUrl) throws Exception {


        String phonenumber = aCon.Cust_Phonenumber;
        DLog.d("msg", "phonenumber2  : " + phonenumber);
        AES.encrypt(aCon.getSno() + "");
        String wmsg = "" + aCon.gr_name.toString() + getResources().getString(R.string.html_sms_desc) + "" + pageUrl;
        DLog.d("msg", "message  : " + wmsg);
        // The length is only logged; long text is not split or shortened here.
        DLog.d("msg", "message length : " + wmsg.length());

       try {
           sendSmsMessage(phonenumber, wmsg);
       }catch(Exception e){
           e.printStackTrace();
       }

    }

    /**
     * ACTION_VIEW with the mms-sms type opens the messaging app prefilled with address and body;
     * the user sends it from there, as this code does not send it directly.
     */
    public void sendSmsMessage(String phoneNumber, String message) throws Exception {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", phoneNumber);
        sendIntent.putExtra("sms_body", message);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    /**
     * Writes contents plus a trailing CRLF to dir/file in the platform default charset. An
     * existing file is overwritten because FileOutputStream opens it in non-append mode; a new one
     * is created first. The two branches show different error toasts, so the message tells whether
     * the file already existed.
     */
    private  void fileSave(String dir,String file,String contents) {
        String rPath = dir+"/"+file;
        File fpath = new File(rPath);
        DLog.d("msg", "rPath" + " : " + rPath);

        if(fpath.exists()) {

            try{
                FileOutputStream fos = new FileOutputStream(fpath);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                out.append(contents+"\r\n");
                out.flush();
                out.close();
                fos.close();

             }catch (Exception e) {
                Toast.makeText(SDrive_PhotoActivity.this,  getResources().getString(R.string.msg_filesave_error), Toast.LENGTH_LONG).show();
             }
        }
        else
        {

            try{
                fpath.createNewFile();
                FileOutputStream fos = new FileOutputStream(fpath);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                out.append(contents+"\r\n");
                out.flush();
                out.close();
                fos.close();

            }catch (Exception e) {
                Toast.makeText(SDrive_PhotoActivity.this,  getResources().getString(R.string.msg_filesave_error2), Toast.LENGTH_LONG).show();
            }
         }
    }



    String phone;
    /**
     * Opens the messaging app for the given address with an empty body.
     */
    public void performDial_sms(String address){
        DLog.d("msg","address:" +address);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", address );
        sendIntent.putExtra("sms_body", "");
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up action closes this screen.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 고객 메모(etc) 서버 저장
     */
    public void btnPost_member_etc_mod(View v) throws Exception {
        if(( (edt_Etc.getText().toString()).length()>=0)){

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference();
            // Writes only the "etc" child of member/<memberid> with updateChildren, leaving the
            // member's other fields untouched; memberid comes from the intent extras in onCreate.
            DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("member").child(memberid);
            DLog.d(TAG,"edt_Etc.getText().toString() "+edt_Etc.getText().toString());
            Map<String, Object> postValues = new HashMap<>();
            postValues.put("etc",edt_Etc.getText().toString());
            postRef.updateChildren(postValues);

        }else{
            Toast.makeText(SDrive_PhotoActivity.this, getResources().getString(R.string.msg_etc__currect_ok), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs the local count synchronously, then starts the asynchronous server count; the file
     * array that getFileList returns is not used here.
     */
    public void Call_read(){

         String mdir = mf.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/" +cm.TCARNUM, this);
         getFileList(mdir);
         observer_serverwork_count();

    }


    /**
     * 전화걸기
     */

    public void performDial(String address){
                // CALL_PHONE is requested without waiting for the answer; while it is not granted,
                // starting ACTION_CALL throws a SecurityException, which the catch below prints.
                // An empty address yields the URI "tel:".
                DLog.d("msg","aphone:" +address);
             set_permission(SDrive_PhotoActivity.this, "CALL_PHONE");

            if (address != null) {
                Intent i = new Intent(Intent.ACTION_CALL);
                i.setData(Uri.parse("tel:" + address));
                try {
                    startActivity(i); //전화걸기 과정
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    /**
     * Opens the photo list screen; on return onActivityResult refreshes the counters for request
     * code 61500 whatever the result code.
     */
    public void btnView(View v) {

        Intent intent = new Intent(SDrive_PhotoActivity.this, SDrive_ListPhoto2.class);


        startActivityForResult(intent, 61500);
    }

    public void btn_phone(View v) {
         // Opening the upload list is blocked while aCon.getExcedfile() equals the exceed-upload
         // resource string; otherwise memberid is passed on, and counters refresh only when the
         // screen returns result code 1.
         if(aCon.getExcedfile().equals(getResources().getString(R.string.msg_main_exceed_upload))){
           Toast.makeText(SDrive_PhotoActivity.this, getResources().getString(R.string.msg_main_exceed_size), Toast.LENGTH_LONG).show();
         }else{
         Intent intent  = new Intent(SDrive_PhotoActivity.this, SDrive_ListPhoto1.class);
          intent.putExtra("memberid",memberid);
         startActivityForResult(intent, 61100);
         }
    }

    /**
     * 카메라 호출
     * @param v
     */
    public void btnAddPhoto(View v) {

         // The type is set to 1 just before the check, so the capture screen always starts;
         // counters refresh on return for 31110 whatever the result.
         aCon.setPhoto_type(1);
        if(aCon.getPhoto_type()==1){
            Log.d("msg","VERSION  "  + Build.VERSION.SDK_INT);
            startActivityForResult(new Intent(SDrive_PhotoActivity.this, photocaptureActivity.class), 31110);
        }




    }

    /**
     * 카메라 호출후 Return 값
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("msg","requestCode  "  + requestCode);
        Log.d("msg","resultCode  "  + resultCode);

        // Each request code launched from this screen leads to Call_read; 61100 and 61550 do so
        // only when the result code is 1.
        if(requestCode==31110) {
            Call_read();
        }


        if(requestCode==61100 && resultCode==1) {
            Call_read();
        }
        if(requestCode==61500) {
            Call_read();
        }

        if(requestCode==61550 && resultCode==1) {
            Call_read();
        }
        DLog.d(TAG,"onActivityResultX");
        if (resultCode != RESULT_OK) {
            return;
        }

    }

    /**
     * 로컬 파일 목록 조회 및 개수 화면에 출력
     * @param path
     */
    public String[] getFileList(String path){
        // Returns null when the path is not a directory; otherwise returns every entry name,
        // sorted case-insensitively, and shows the count of photo files.
        File mdir = new File(path);
        if(!mdir.isDirectory()){
            return null;
        }
        String[] mListFiles = mdir.list();
        Integer cnt=0;
        for(int i=0;i<mListFiles.length;i++){
            // Only photo files ("jpg") count; names containing "**" are left out of the count but stay in the returned array.
            if(!mListFiles[i].contains("**") && mListFiles[i].contains("jpg")){
               cnt=cnt+1;
            }

        }

        // The sort runs after counting, so it affects only the order of the returned array, not
        // the count.
        Arrays.sort(mListFiles, String.CASE_INSENSITIVE_ORDER);

        txt_photo2.setText(getString(R.string.photo_localcnt) + " : " + cnt);
        return mListFiles;
    }


    /**
     * Tag must be exactly "CAMERA", "SEND_SMS" or "CALL_PHONE"; each one requests its permission
     * only when it is not already granted, and other tags do nothing.
     */
    public void set_permission(Activity activity, String tag) {
        DLog.d("msg9", "  tag: " + tag);
        if( tag.equals("CAMERA") ){
            if( checkpermissions( activity, Manifest.permission.CAMERA) ){
                DLog.d("msg9","   set_permission CAMERA 권한있음1 ");
            }else{
                DLog.d("msg9","   set_permission CAMERA 권한없음1 ");
                requestExternalPermissions_PERMISSION_CAMERA (activity);
            }

        }

        if( tag.equals("SEND_SMS") ){
            if( checkpermissions( activity, Manifest.permission.SEND_SMS) ){
                DLog.d("msg9","   set_permission SEND_SMS 권한있음1 ");
            }else{
                DLog.d("msg9","   set_permission SEND_SMS 권한없음1 ");
                requestExternalPermissions_PERMISSION_SMS (activity);
            }


        }

        if( tag.equals("CALL_PHONE") ){
            if( checkpermissions( activity, Manifest.permission.CALL_PHONE) ){
                DLog.d("msg9","   set_permission CALL_PHONE 권한있음1 ");
            }else{
                DLog.d("msg9","   set_permission CALL_PHONE 권한없음1 ");
                requestExternalPermissions_PERMISSION_PHONE (activity);
            }
        }
    }

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE = 1;
    public final int REQUEST_PHONE = 2;
    public final int REQUEST_CONTACTS = 3;
    public final int REQUEST_SMS = 4;
    public final int REQUEST_CAMERA = 5;

    public final String[] PERMISSION_STORAGE = {      //Storage 권한
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//외부저장소 쓰기 권한
            Manifest.permission.READ_EXTERNAL_STORAGE      //외부저장소 읽기 권한
    };

    public final String[] PERMISSION_CAMERA = {            //카메라 권한
            Manifest.permission.CAMERA
    };

    public final String[] PERMISSION_CONTACTS = {          //연락처 권한
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    public final String[] PERMISSION_SMS = {          //SMS 권한
            Manifest.permission.SEND_SMS
    };

    public final String[] PERMISSION_PHONE = {          //전화 권한
            Manifest.permission.CALL_PHONE
    };


    /**
     * The activity argument is not used; each request is made on this activity with its matching
     * request code.
     */
    public void requestExternalPermissions_PERMISSION_CAMERA(Activity activity) {
        ActivityCompat.requestPermissions(SDrive_PhotoActivity.this, PERMISSION_CAMERA, REQUEST_CAMERA);
    }

    public void requestExternalPermissions_PERMISSION_SMS(Activity activity) {
        ActivityCompat.requestPermissions(SDrive_PhotoActivity.this, PERMISSION_SMS, REQUEST_SMS);
    }

    public void requestExternalPermissions_PERMISSION_PHONE(Activity activity) {
        ActivityCompat.requestPermissions(SDrive_PhotoActivity.this, PERMISSION_PHONE, REQUEST_PHONE);
    }


    /**
     * True only when the single given permission is PERMISSION_GRANTED for the activity.
     */
    public boolean checkpermissions(Activity activity,String sper) {
        boolean b=false;
        int permissionCheck = ContextCompat.checkSelfPermission(activity, sper);
        if( permissionCheck == PackageManager.PERMISSION_GRANTED ){
            b=true;
        }
        return  b;
    }

    public boolean verifyPermission(int[] grantresults) {
        boolean b=false;
        DLog.d("msg9","   grantresults.length : " + grantresults.length);
        //요청을 취소하였을때는 0결과 배열이 수신되어 아래 코드가 실행됨.
        if (grantresults.length < 1) {
            return b;
        }

        // Every result must be granted; for example {GRANTED, DENIED} returns false at the second
        // entry.
        for (int result : grantresults) {
            DLog.d("msg9","   grantresults.toString : " + grantresults.toString());
            if (result != PackageManager.PERMISSION_GRANTED) {
                b= false;
                return b;
            }
        }
        b= true;
        return b;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DLog.d("msg9","   requestCode :" + requestCode);

        // A granted SMS permission resumes the share flow that btnSms could not start.
        if (requestCode == REQUEST_SMS) {

            if (verifyPermission(grantResults)) {
                DLog.d("msg9","   onRequestPermissionsResult REQUEST_SMS  권한 얻음1 ");

                observer_serverwork();
            } else {

                DLog.d("msg9","   onRequestPermissionsResult REQUEST_SMS  권한 못얻음1 ");
                showRequestAgainDialog(SDrive_PhotoActivity.this, true);
            }
        }

        if (requestCode == REQUEST_PHONE) {

            if (verifyPermission(grantResults)) {
                DLog.d("msg9","   onRequestPermissionsResult REQUEST_PHONE 권한 얻음1 ");
            } else {

                DLog.d("msg9","   onRequestPermissionsResult REQUEST_PHONE 권한 못얻음1 ");
                showRequestAgainDialog(SDrive_PhotoActivity.this, true);
            }
        }

        // The else belongs only to this camera check, so super is called for every code except
        // REQUEST_CAMERA, including REQUEST_SMS and REQUEST_PHONE after they are handled above.
        if (requestCode == REQUEST_CAMERA) {

            if (verifyPermission(grantResults)) {
                DLog.d("msg9","   onRequestPermissionsResult REQUEST_CAMERA 권한 얻음1 ");
            } else {

                DLog.d("msg9","   onRequestPermissionsResult  REQUEST_CAMERA 권한 못얻음1 ");
                showRequestAgainDialog(SDrive_PhotoActivity.this, true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Any denied permission reaches this method; the cancel flag is only logged, and the screen
     * always shows a toast and finishes.
     */
    public void showRequestAgainDialog(Context aContext, Boolean cancel) {      //권한이 없을때 안내 후 화면 종료
        DLog.d("msg9","   showRequestAgainDialog :" + cancel);
//권한을 얻지 못할경우 화면을 종료한다.

        Toast.makeText(SDrive_PhotoActivity.this,  getResources().getString(R.string.msg_emp_obtain_grant), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Runs the same query as observer_serverwork but only shows the number of matching records in
     * txt_photo1, leaving the shared list untouched; a cancelled query leaves the counter as it
     * was.
     */
    public void observer_serverwork_count(){


        DLog.d("msg9","  (aCon.getGr_cd().toString(): "+ aCon.getGr_cd().toString());

        DatabaseReference firebaseRef = FirebaseDatabase.getInstance().getReference("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM);

        firebaseRef.orderByChild("carname").equalTo(cm.TCARNUM).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9","dataSnapshot.getChildrenCount():" + dataSnapshot.getChildrenCount());
                txt_photo1.setText(getString(R.string.photo_servercnt) + " : " + dataSnapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }



}
