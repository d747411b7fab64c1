/*
 * Holds the app's process-wide session state and a set of storage, dialog and Firebase helpers
 * built on it. Most members are plain getter/setter pairs for the current user, group, car, photo
 * and GPS values, which screens write and read in turn. The Realtime Database helpers form a
 * chain: observerEmp finds the emps rows of the current userid and stores gr_cd. Then
 * observerGroup_do stores the group's name, image URL, kong and maxcount, observerUser reports a
 * name, and observer_serverwork_count compares the stored photo count with maxcount.
 * observerMember and observerEmp_do fill mList_Member and mList_Phone and notify their adapters,
 * so those lists, the adapters and MainActivity.mContext must be set before any observer fires.
 * The file helpers create folders on external storage, store a single string in a private file,
 * and delete photo folders recursively.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SimpleAdapter;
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

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Being an Application subclass, one instance lives for the whole process, so its instance fields
 * act as state shared by every component that obtains it. The static lists below are also shared
 * at class level.
 */
public class singcars extends Application {

    static ArrayList<HashMap<String, String>> hlist_group = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> hlist_group_phone = new ArrayList<HashMap<String, String>>();
    static ArrayList<HashMap<String, String>> hlist_exe = new ArrayList<HashMap<String, String>>();
    public SimpleAdapter groupAdapter, group_phoneAdapter;


    /**
     * These adapters have no initializer, and each observer calls notifyDataSetChanged on one of
     * them. They must be assigned before observerMember, observerMember2 or observerEmp_do runs,
     * or those calls throw NullPointerException.
     */
    PhoneAdapter mCustomAdapter_Member;
    PhoneEmpAdapter mCustomAdapterEmp_Phone;
    MediaController mc;
    Location myLocation;
    JSONArray array_chat;
    /**
     * Most of these strings start as "", so their getters return an empty string. userid, email,
     * name, tel, password, etc, profileImageUrl and regid start as null, and a later
     * getUserid().toString() throws if userid was never set.
     */
    String userid, email, name,tel,password,etc,profileImageUrl,regid,carnum="",carname="",work_dt="",
            Root_Drive_Id="",carfolder_Drive_Id="",Drive_Id="",html="",car_folder_title="",html_sms="",from="",
            Cust_Phonenumber="",send_gcm="",div1="",div2="",WIFI="",record_read="", rec_phone="", part_cd="",chat_file_nm="",
            room="", gr_cd="", gr_name="", gr_grant="",work_file_nm="",work_cd="",site_nm="",site_cd="",pg_cd="",act_cd="",image_file="";
    /**
     * List_Voice_dis, List_Voice, list_site and list_mypos have no initializer and stay null until
     * assigned. The remaining lists start empty.
     */
    List<String> List_Voice_dis, List_Voice, list_site, list_mypos, list_partnm = new ArrayList<>(), list_partcd = new ArrayList<>(),
            list_partnma = new ArrayList<>(), list_partcda = new ArrayList<>(), list_partcds = new ArrayList<>(), list_userphone = new ArrayList<>();

    ListView LvData;
    /**
     * mList_Phone receives the emps rows from observerEmp_do and mList_Member the member rows from
     * member_onChild. Both lists are cleared and read by the observers, so they must be created
     * before the observers are used.
     */
    ArrayList<DataPhone> mList_Phone, mList_MemberMain,mList_Member;
    ArrayList<DataGroup> mList_Group;
    ArrayList<DataPhoneMain> mList_PhoneMain;
    ArrayList<DataNativeG> mList_nativeG;
    ArrayList<DataNative> mList_native;
    ArrayAdapter<String> arrayAdapter;
    /**
     * backup_img is the only counter here that starts at 1; the others start at 0.
     */
    int sel_id=0, Sitemax=0, myposmax=0, min_store=0, max_store=0,backup_img=1,photo_type=0;
    String totalsize="",maxcount="",excedfile="",fdng="",my_data="",cameramax="",member_partnm="";
    String CameraFile;
    Uri CameraUri;
    int adapter_no =0;
    cmf mf = new cmf();
    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getCameraFile(){
        return CameraFile;
    }
    /**
     * getOutputMediaFile stores the full path of the photo it prepares here.
     */
    public void setCameraFile(String value){CameraFile= value; }
    public Uri getCameraUri(){
        return CameraUri;
    }
    public void setCameraUri(Uri val){CameraUri= val; }
    public String getExcedfile() {
        return excedfile;
    }
    /**
     * observer_serverwork_count sets this to the exceed message when the photo count is over
     * maxcount, and to "" otherwise.
     */
    public void setExcedfile(String excedfile) {
        this.excedfile = excedfile;
    }

    public String getMaxcount() {
        return maxcount;
    }

    /**
     * observerGroup_do stores the group's maxcount string here. observer_serverwork_count parses
     * it with Integer.parseInt, so it must hold a decimal integer by then; the starting "" or a
     * null would throw NumberFormatException.
     */
    public void setMaxcount(String maxcount) {
        this.maxcount = maxcount;
    }
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEtc() {
        return etc;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }



    public int getBackup_img() {
        return backup_img;
    }
    public int getPhoto_type() {
        return photo_type;
    }
    public void setPhoto_type(int photo_type) {
        this.photo_type = photo_type;
    }

    public void setBackup_img(int backup_img) {
        this.backup_img = backup_img;
    }

    public int getMin_store() {
        return min_store;
    }

    public void setMin_store(int min_store) {
        this.min_store = min_store;
    }

    public int getMax_store() {
        return max_store;
    }

    public void setMax_store(int max_store) {
        this.max_store = max_store;
    }

    public String getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(String totalsize) {
        this.totalsize = totalsize;
    }
    public String getRoot_Drive_Id() {
        return Root_Drive_Id;
    }

    public void setRoot_Drive_Id(String rootdriveid){Root_Drive_Id= rootdriveid;}
    public String getCarfolder_Drive_Id () {return carfolder_Drive_Id ;}
    public void setCarfolder_Drive_Id (String carfolder_Drive_Id) {
        this.carfolder_Drive_Id = carfolder_Drive_Id;
    }
    public String getDrive_Id() {
        return Drive_Id;
    }
    public void setDrive_Id(String driveid){Drive_Id= driveid;}

    public String getHtml() { return html ;    }

    public void setHtml(String html) {
        this.html = html;
    }
    public String getCar_folder_title() { return car_folder_title ;    }

    public void setCar_folder_title(String car_folder_title) {
        this.car_folder_title = car_folder_title;
    }

    public String getHtml_sms() { return html_sms ;    }

    public void setHtml_sms(String html_sms) {
        this.html_sms = html_sms;
    }
    public String getCarnum() { return carnum ;    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getSend_gcm() {
        return send_gcm;
    }

    public void setSend_gcm(String send_gcm) {
        this.send_gcm = send_gcm;
    }
    /**
     * kong is declared further down. observerGroup_do fills it from the group record's kong child.
     */
    public String getKong() {
        return kong;
    }

    public void setKong(String kong) {
        this.kong = kong;
    }
    public String getPart_cd() {
        return part_cd;
    }

    public void setPart_cd(String part_cd) {
        this.part_cd = part_cd;
    }
    public String getCameramax() {
        return cameramax;
    }

    public void setCameramax(String cameramax) {
        this.cameramax = cameramax;
    }
    public String getFdng() { return fdng ;    }

    public void setFdng(String fdng) {
        this.fdng = fdng;
    }

    public String getMy_data() { return my_data ;    }
    public void setMy_data(String my_data) {
        this.my_data = my_data;
    }
    public int getAdapter_no() { return adapter_no ;    }

    public void setAdapter_no(int adapter_no) {
        this.adapter_no = adapter_no;
    }
    /**
     * onCreate resets this to a single "999" entry. onTerminate does not touch it.
     */
    List<String> longList = new ArrayList<>();
    int sno=0;
    public int getSno() {        return sno;   }

    public void setSno(int sno) {
        this.sno = sno;
    }

    /**
     * The value comes from the part_nm field declared below. getOutputMediaFile puts it into the
     * photo file name, so it must not be null there.
     */
    public String getPart_nm() {
        return part_nm;
    }

    public void setPart_nm(String part_nm) {
        this.part_nm = part_nm;
    }

    String part_nm ="";
    public String getCust_Phonenumber() {return Cust_Phonenumber;   }

    public void setCust_Phonenumber(String cust_Phonenumber) {
        Cust_Phonenumber = cust_Phonenumber;
    }
    public String getDiv1() {
        return div1;
    }

    public void setDiv1(String div1) {
        this.div1 = div1;
    }
    public String getDiv2() {
        return div2;
    }

    public void setDiv2(String div2) {
        this.div2 = div2;
    }
    public String getRecord_read() {        return record_read;  }

    public void setRecord_read(String record_read) {
        this.record_read = record_read;
    }
    public String getRec_phone() {
        return rec_phone;
    }

    public void setRec_phone(String rec_phone) {
        this.rec_phone = rec_phone;
    }
    public String getGr_grant() {
        return gr_grant;
    }

    /**
     * observerEmp stores the emps row's etc child here, which can be null when that child is
     * missing. observerUser calls trim() on this value while logging, so a null here would throw.
     */
    public void setGr_grant(String gr_grant) {
        this.gr_grant = gr_grant;
    }
    public String getGr_cd() {
        return gr_cd;
    }

    /**
     * The Firebase observers set this from the emps row. call_serverwork_file_delete and
     * observer_serverwork_count use it as the group path segment and call toString() on it, so it
     * must be non-null before they run.
     */
    public void setGr_cd(String gr_cd) {
        this.gr_cd = gr_cd;
    }
    public String getGr_name() {        return gr_name;  }

    public void setGr_name(String gr_name) {
        this.gr_name = gr_name;
    }
    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getChat_file_nm() {
        return chat_file_nm;
    }

    public void setChat_file_nm(String chat_file_nm) {
        this.chat_file_nm = chat_file_nm;
    }
    /**
     * Declared after its accessors; Java allows a field to be used anywhere in its class, whatever
     * its position.
     */
    String kong = "";

    String group_cd="";
    String group_nm="";

    public void set_group_cd(String group_cd_) {
        group_cd = group_cd_;
    }

    public String get_group_cd() {
        return group_cd;
    }

    public void set_group_nm(String group_nm_) {
        group_nm = group_nm_;
    }

    public String get_group_nm() {
        return group_nm;
    }


    /**
     * Resets the session fields to the same values as their initializers: empty strings, and -1
     * for both GPS coordinates. It also seeds longList with its single default entry.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        group_cd="";
        group_nm="";
        greg_id="";
        gphone="";
        gname="";
        thread_read="";
        slip_read="";
        slip_detail_read="";
        slip_num="";
        gcm_0="";
        gcm_1="";
        cpg="";
        gps_lat=-1;
        gps_lon=-1;
        gps_addr="";
        internet="";

        longList.clear();
        longList.add("999");
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        group_cd="";
        group_nm="";
        greg_id="";
        gphone="";
        gname="";
        thread_read="";
        slip_read="";
        slip_detail_read="";
        slip_num="";
        gcm_0="";
        gcm_1="";
        cpg="";
        gps_lat=-1;
        gps_lon=-1;
        gps_addr="";
        internet="";
    }


    String greg_id="";
    public void set_greg_id(String greg_id_) {
        greg_id = greg_id_;
    }

    public String get_greg_id() {
        return greg_id;
    }

    String gphone="";
    public void set_gphone(String gphone_) {
        gphone = gphone_;
    }

    public String get_gphone() {
        return gphone;
    }
    String gname="";
    public void set_gname(String gname_) {
        gname = gname_;
    }

    public String get_gname() {
        return gname;
    }
    String slip_read="";
    public void set_slip_read(String slip_read_) {
        slip_read = slip_read_;
    }

    public String get_slip_read() {
        return slip_read;
    }

    String thread_read="";
    public void set_thread_read(String thread_read_) {
        thread_read = thread_read_;
    }

    public String get_thread_read() {
        return thread_read;
    }

    String slip_detail_read="";
    public void set_slip_detail_read(String slip_detail_read_) {
        slip_detail_read = slip_detail_read_;
    }

    public String get_slip_detail_read() {
        return slip_detail_read;
    }

    String slip_num="";
    public void set_slip_num(String slip_num_) {
        slip_num = slip_num_;
    }

    public String get_slip_num() {
        return slip_num;
    }

    String cpg="";
    public void set_cpg(String cpg_) {
        cpg = cpg_;
    }

    public String get_cpg() {
        return cpg;
    }
    String gcm_0="";
    public void set_gcm_0(String gcm_0_) {
        gcm_0 = gcm_0_;
    }

    public String get_gcm_0() {
        return gcm_0;
    }
    String gcm_1="";
    public void set_gcm_1(String gcm_1_) {
        gcm_1 = gcm_1_;
    }

    public String get_gcm_1() {
        return gcm_1;
    }


    /**
     * The -1 default is shared with onCreate and onTerminate, so readers can tell an unset
     * coordinate from one that has been stored.
     */
    double gps_lat=-1;
    public void set_gps_lat(double gps_lat_) {
        gps_lat = gps_lat_;
    }

    public double get_gps_lat() {
        return gps_lat;
    }

    double gps_lon=-1;
    public void set_gps_lon(double gps_lon_) {
        gps_lon = gps_lon_;
    }

    public double get_gps_lon() {
        return gps_lon;
    }
    String gps_addr="";
    public void set_gps_addr(String gps_addr_) {
        gps_addr = gps_addr_;
    }

    public String get_gps_addr() {
        return gps_addr;
    }

    String internet="";
    public void set_internet(String internet_){
        internet = internet_;
    }
    public String get_internet(){ return internet;   }
    String photo_title="";
    public void  setPhoto_title(String value){
        photo_title=value;
    }
    public String getPhoto_title(){ return photo_title;   }

    String photo_description="";
    public void  setPhoto_description(String value){
        photo_description=value;
    }
    public String getPhoto_description(){ return photo_description;   }

    String photo_image="";
    public void  setPhoto_image(String value){
        photo_image=value;
    }
    public String getPhoto_image(){ return photo_image;   }
    int gps_min=0,gps_max=0,gps_dismin=0, gps_call=0;
    public int  getGps_min(){ return gps_min;   }
    public int  getGps_max(){ return gps_max;   }
    public int  getGps_dismin(){ return gps_dismin;   }
    public int  getGps_call(){ return gps_call;   }

    public void setGps_min  (int gps_min_){ gps_min=gps_min_;   }
    public void setGps_max  (int gps_max_){ gps_max=gps_max_;   }
    public void setGps_dismin  (int gps_dismin_){ gps_dismin=gps_dismin_;   }
    public void setGps_call  (int gps_call_){ gps_call=gps_call_;   }


    /**
     * These start at 0, unlike gps_lat and gps_lon, and the lifecycle methods do not reset them.
     */
    double lat_pre=0, lon_pre=0;
    public void  setLat_pre(double lat_pre_){ lat_pre=lat_pre_;}
    public double getLat_pre(){ return lat_pre;}

    public void  setLon_pre(double lon_pre_){ lon_pre=lon_pre_;}
    public double getLon_pre(){ return lon_pre;}


    public String getWIFI(){ return WIFI;};
    public void setWIFI(String value){ WIFI =value;};

    public int  getmyposmax    (){ return myposmax;};
    public void setmyposmax    (int myposmax_){ };

    public int  getSitemax    (){ return Sitemax;};
    public void setSitemax    (int sitemax_){ Sitemax =sitemax_;};
    public void setSel_id    (int sel_id_){ sel_id =sel_id_;};

    String homework = "";
    public String getHomework() {
        return homework;
    }
    public void setHomework(String homework){
        this.homework = homework;
    }


    public String getWork_file_nm() {
        return work_file_nm;
    }

    public void setWork_file_nm(String work_file_nm) {        this.work_file_nm = work_file_nm;    }
    public String getWork_cd() {        return work_cd;    }
    public void setWork_cd(String work_cd)
    {        this.work_cd = work_cd;   }
    public String getWork_dt() {
        return work_dt;
    }
    public void setWork_dt(String work_dt) {
        this.work_dt = work_dt;
    }
    public String getSite_cd() {
        return site_cd;
    }
    public void setSite_cd(String site_cd) {
        this.site_cd = site_cd;
    }
    public String getSite_nm() { return site_nm; }

    public void setSite_nm(String site_nm)
    {
        this.site_nm = site_nm;
    }
    public String getPg_cd() {
        return pg_cd;
    }
    public void setPg_cd(String pg_cd) {
        this.pg_cd = pg_cd;
    }

    public String getAct_cd() {
        return act_cd;
    }
    public void setAct_cd(String act_cd) {
        this.act_cd = act_cd;
    }

    public String getImage_file() {
        return image_file;
    }
    public void setImage_file(String image_file) {        this.image_file = image_file;    }


    /**
     * Writes content to an app-private internal file as a single writeUTF record (a two-byte
     * length followed by modified UTF-8), replacing any earlier content. If the encoded text is
     * longer than 65535 bytes, writeUTF throws. The exception is only printed, and the file,
     * already opened and truncated, does not receive the content.
     */
    public void FileSave_Inter(String fileName, String content){

        try {
            // MODE_PRIVATE truncates an existing file of this name, so each save overwrites rather
            // than appends.
            FileOutputStream fos = this.openFileOutput(fileName, MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeUTF(content);
            dos.flush();
            dos.close(); // 반드시 마지막에 닫는다.
        } catch (Exception e) {e.printStackTrace();  }

    }

    /**
     * Reads back exactly one record written by FileSave_Inter. A missing file, or one not written
     * with writeUTF, raises an exception that is printed, and "" is returned. For example, after
     * FileSave_Inter("a", "x"), FileRead_Inter("a") returns "x" and FileRead_Inter("b") returns
     * "".
     */
    public String FileRead_Inter(String fileName){

        // fis stays open if readUTF throws, because din.close() is never reached on that path.
        FileInputStream fis = null;
        String content="";

        try {
            fis = this.openFileInput(fileName);
                DataInputStream din = new DataInputStream(fis);
                content = din.readUTF();
                din.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return content;
    }

    /**
     * Creates one folder directly under the external storage root, and only while that storage is
     * mounted. File.mkdir makes only the last path level, so name must not need missing parent
     * folders.
     */
    public void checkSDCard(String name) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ name;

            File askdir = new File(sdpath);
            if(!askdir.exists()) {
                boolean result = askdir.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }

        }

    }

    /**
     * Creates the folder <root>/<name>/ on external storage if it is missing. It then asks the
     * media scanner to index the given file path so gallery apps can see it. It does not create
     * the file itself.
     */
    public void checkSDCard_File(String name, String filename_) {

        // This first scan request for the storage root is sent whether or not external storage is
        // mounted.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();

            String sdpath_dir = sdpath+"/"+ name+"/";
            String sdpath_file = sdpath+"/"+ name+"/"+filename_;

            File askdir = new File(sdpath_dir);
            if(!askdir.exists()) {
                boolean result = askdir.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }

            File file = new File(sdpath_file);
            if (!file.exists()) {
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            }

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + sdpath_file)));

        }
    }

    /**
     * Builds the three-level folder <root>/<name>/<name2>/<name3> and then requests a media scan
     * of filename_ inside it.
     */
    public void checkSDCard_File3(String name, String name2, String name3, String filename_) {

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();

            String sdpath_file = sdpath+"/"+ name+"/"+name2+"/"+name3+"/"+filename_;
            String sdapth_1 = sdpath+"/"+ name+"/"+name2+"/"+name3;
            String sdapth_2 = sdpath+"/"+ name+"/"+name2;
            String sdapth_3 = sdpath+"/"+ name;

            // The levels are created outermost first because mkdir makes one level at a time.
            // Creating the deepest folder first would fail while its parents are missing.
            File ask0 = new File(sdapth_3);
            if(!ask0.exists()) {
                boolean result = ask0.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }

            File ask1 = new File(sdapth_2);
            if(!ask1.exists()) {
                boolean result = ask1.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }

            File ask2 = new File(sdapth_1);
            if(!ask2.exists()) {
                boolean result = ask2.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + sdpath_file)));

        }
    }

    /**
     * Creates only the inner folder name2. If <root>/<name> does not exist yet, mkdir returns
     * false and nothing is created, and that result is not checked.
     */
    public void checkSDCard2(String name, String name2) {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ name+"/"+name2;

            File askdir = new File(sdpath);
            if(!askdir.exists()) {
                boolean result = askdir.mkdir();
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);
            }
        }
    }

    /**
     * adir is a full path. Both branches run the same mkdir and differ only in their log text, so
     * the folder is attempted whether or not external storage is mounted. Only the last level is
     * created.
     */
    public void checkSDCard_(String adir){

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            DLog.d("msg888", "getExternalStorageState  adir : "+adir);
           File file = new File(adir);
            if(!file.exists()) {
                DLog.d("msg888", "getExternalStorageState mkdir  adir : "+adir);
                file.mkdir();
            }
        }
        else
        {
            DLog.d("msg888", "adir : "+adir);
            File file = new File(adir);
            if(!file.exists()) {
                DLog.d("msg888", "mkdir  adir : "+adir);
                file.mkdir();

            }

        }

        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri);

    }


    /**
     * Decodes in two passes. The first pass reads only the bounds, and the second decodes with a
     * sample size chosen from the height first and then, if still too wide, from the width.
     * Example: a 4000x3000 file with reqWidth 800 and reqHeight 600 gives round(3000/600)=5, and
     * 4000/5=800 is not above 800, so 5 is kept. A 4000x1000 file gives round(1000/600)=2, then
     * 4000/2=2000>800 changes it to round(4000/800)=5.
     */
    public Bitmap decodeSampledBitmapFromFile(String filePath  , int reqWidth , int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and fills only outWidth and
        // outHeight, so the size is known without allocating the pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath , options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int sampleSize = 1;
        if(height > reqHeight){
            sampleSize = Math.round((float) height / (float)reqHeight);
        }

        int expectedWidth = width / sampleSize;
        if(expectedWidth > reqWidth){
            sampleSize = Math.round((float) width / (float)reqWidth);
        }

        // BitmapFactory may round a sample size that is not a power of two down to one, so 5 can
        // act as 4. inJustDecodeBounds must be reset before the real decode, or null is returned
        // again.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath  , options);
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state, and false if the service or its list is null or none is connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * The OK button is added only when status is non-null; its value, true or false, is not
     * inspected. Without it, the dialog shows with no button. The context must be able to host a
     * window, such as an Activity. The button only shows a toast and relies on the default
     * dismissal of AlertDialog buttons.
     */
    public void showAlertDialog(final Context context, String title, String message, Boolean status, Boolean status2) {


        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);


        if(status != null)

            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context,getResources().getString(R.string.wifierr_msg), Toast.LENGTH_SHORT).show();

            }});

        alertDialog.show();
    }
    /**
     * Shows the permission dialog with a Settings button, which opens this app's details in the
     * system settings.
     */
    public void showRequestAgainDialog(final Activity context, String Value)  {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("권한");
        alertDialog.setMessage(Value+" 이 권한은 꼭 필요한 권한이므로 ,설정에서 활성화 바랍니다!");

        // A null Value still reaches the message above, where string concatenation turns it into
        // the text "null"; only the icon depends on this check.
        if (Value != null)
            alertDialog.setIcon(R.drawable.singcar_icon);


        alertDialog.setButton("설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DLog.d("msg9", "   ACTION_APPLICATION_DETAILS_SETTINGS 1 ");

                    Intent pintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + context.getPackageName()));    // 현재 패키지
                    context.startActivity(pintent);

                }catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    DLog.d("msg9", "   ACTION_APPLICATION_DETAILS_SETTINGS 1 err ");
                    // If no screen handles the package-specific request, the same settings action
                    // is retried without the package Uri.
                    Intent pintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    context.startActivity(pintent);

                }
            }
        });
        alertDialog.show();
    }

    /**
     * Attaches a persistent value listener on emps rows whose userid equals the current user, so
     * every change to such a row runs this body again. For each matching row, it stores gr_cd and
     * always starts observerGroup_do. With "emp" it also fills the phone list, and with "main" it
     * starts observerMember with partnm and stores the row's etc as the grant. Each rerun attaches
     * further child listeners through those calls. getUserid() and param_val must be non-null.
     */
    public void observerEmp(final String param_val, final String partnm)
    {
        DLog.d("msg_FS3", "  (aCon.getUserid().toString(): "+getUserid().toString());

        FirebaseDatabase fd = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = fd.getReference ("emps");

        databaseReference.orderByChild("userid").equalTo(getUserid().toString()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg_FS3", "dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                if(dataSnapshot.getChildrenCount()>0)
                {
                    Iterator<DataSnapshot> groupSnapshot = dataSnapshot.getChildren().iterator();
                    while(groupSnapshot.hasNext())
                    {
                        DataSnapshot snapshot = groupSnapshot.next();

                        // The casts assume string values in the database; a number or map stored
                        // under these keys would throw ClassCastException here.
                        String gr_cd = (String) snapshot.child("gr_cd").getValue();
                        String grant = (String) snapshot.child("etc").getValue();

                        DLog.d("msg_FS3", "gr_cd:"+gr_cd);

                        // Every matching row overwrites gr_cd, so with several rows for one user
                        // the last row iterated wins, while each row still starts its own group
                        // listener.
                        setGr_cd(gr_cd);

                        if (param_val.equals("emp")) {
                            observerEmp_do(gr_cd);
                        }
                        observerGroup_do(gr_cd);

                        if(param_val.equals("main")) {
                            observerMember(gr_cd, "main", partnm);
                            // The grant is stored after observerMember is started. The member
                            // listener's callbacks come later, so they already see the new value.
                            setGr_grant(grant);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }

    /**
     * Reads the emps rows of the current user once, then follows the same branch logic as
     * observerEmp. In the "main" case it passes a fixed part-name literal to observerMember
     * instead of a caller-supplied part, and further emps changes are not observed.
     */
    public void observerEmp_singleevent(final String param_val) {
        DLog.d("msg_FS3", "  (aCon.getUserid().toString(): "+getUserid().toString());

        FirebaseDatabase fd = FirebaseDatabase.getInstance();

        DatabaseReference databaseReference = fd.getReference ("emps");

        databaseReference.orderByChild("userid").equalTo(getUserid().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg6", "dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                if(dataSnapshot.getChildrenCount()>0)
                {

                    Iterator<DataSnapshot> groupSnapshot = dataSnapshot.getChildren().iterator();
                    while(groupSnapshot.hasNext())
                    {
                        DataSnapshot snapshot = groupSnapshot.next();



                        String gr_cd = (String) snapshot.child("gr_cd").getValue();

                        String grant = (String) snapshot.child("etc").getValue();

                        DLog.d("msg6", "gr_cd:"+gr_cd);

                        setGr_cd(gr_cd);

                        if (param_val.equals("emp")) {
                            observerEmp_do(gr_cd);
                        }

                        observerGroup_do(gr_cd);

                        if(param_val.equals("main")){
                            observerMember(gr_cd, "main", "전체");
                            setGr_grant(grant);
                        }

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }


    /**
     * Empties mList_Phone and attaches a child listener on emps rows of group gr_cd_, then adds
     * one DataPhone per row. It reads only added events, so later edits or removals in the
     * database do not change the list.
     */
    public void observerEmp_do(String gr_cd_)
    {
        DLog.d("msg_FS3", "  (aCon.getUserid().toString(): "+getUserid().toString());

        // The clear runs at once, while the rows arrive later through onChildAdded, so the list is
        // briefly empty and the adapter is not notified until the first row is added.
        mList_Phone.clear(); // 중복으로 안들어가기 위해서 다 삭제함.
        FirebaseDatabase fd = FirebaseDatabase.getInstance();

        DatabaseReference databaseReference = fd.getReference ("emps");

        databaseReference.orderByChild("gr_cd").equalTo(gr_cd_).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                DLog.d("msg61",dataSnapshot.getKey());
                DLog.d("msg61", "dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                if(dataSnapshot.getChildrenCount()>0)
                {
                        String gr_cd = (String) dataSnapshot.child("gr_cd").getValue();
                        String userid = (String) dataSnapshot.child("userid").getValue();
                        String phone_number = (String) dataSnapshot.child("phone_number").getValue();
                        String gr_name = (String) dataSnapshot.child("gr_name").getValue();
                        String member_name = (String) dataSnapshot.child("member_name").getValue();
                        String empid = (String) dataSnapshot.child("empid").getValue();
                        String etc = (String) dataSnapshot.child("etc").getValue();
                        String etc2 = (String) dataSnapshot.child("etc2").getValue();
                        String etc3 = (String) dataSnapshot.child("etc3").getValue();

                        DLog.d("msg61", "empid:"+empid);
                        DLog.d("msg61", "gr_cd:"+gr_cd);
                        DLog.d("msg61", "userid:"+userid);

                        // An entry that already has this empid is dropped before the new one is
                        // appended, so replaying the same row does not show it twice.
                        reset_empid(empid);

                        mList_Phone.add(new DataPhone(empid, gr_cd, phone_number, "-", member_name, etc, etc2, etc3, "", "", "-","","",0));
                        mCustomAdapterEmp_Phone.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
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
     * Attaches a child listener on groups rows with this gr_cd. Each added or changed row stores
     * the profile URL, name, kong and maxcount, hands the URL and name to MainActivity, and then
     * starts observerUser. The group code itself is passed as observerUser's userid filter.
     */
    public void observerGroup_do(String gr_cd_)
    {
        DLog.d("msg61", " groups gr_cd_: "+  gr_cd_);
        DLog.d("msg61", "  (aCon.getUserid().toString(): "+getUserid().toString());

        FirebaseDatabase fd = FirebaseDatabase.getInstance();

        DatabaseReference databaseReference = fd.getReference ("groups");

        databaseReference.orderByChild("gr_cd").equalTo(gr_cd_).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                DLog.d("msg61", "dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                    String gr_cd = (String) dataSnapshot.child("gr_cd").getValue();
                    String gr_name = (String) dataSnapshot.child("gr_name").getValue();
                    String profileImageUrl = (String) dataSnapshot.child("profileImageUrl").getValue();

                    String kong = (String) dataSnapshot.child("kong").getValue();
                    String maxcount = (String) dataSnapshot.child("maxcount").getValue();

                    setProfileImageUrl(profileImageUrl);

                    DLog.d("msg61", "empid:"+profileImageUrl);
                    DLog.d("msg61", "gr_cd:"+gr_cd);
                    DLog.d("msg61", "maxcount:"+maxcount);

                    setGr_name(gr_name);
                    setKong(kong);
                    // maxcount is stored before observerUser starts the count observer, which
                    // parses it.
                    setMaxcount(maxcount);

                    ((MainActivity)MainActivity.mContext).call_data(profileImageUrl, gr_name);

                    observerUser(gr_cd);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Changes are handled exactly as additions, so every edit to the group row also
                // attaches another users listener through observerUser.
                onChildAdded(dataSnapshot, s);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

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
     * Attaches a child listener on users rows whose userid equals userid_, passes each row's name
     * to MainActivity's call_data_leader, and starts a new observer_serverwork_count listener for
     * each added row. Changes and removals of users rows are ignored.
     */
    public void observerUser(String  userid_)
    {

        DLog.d("msg611", " users userid_: "+  userid_);

        FirebaseDatabase fd = FirebaseDatabase.getInstance();

        DatabaseReference databaseReference = fd.getReference ("users");

        databaseReference.orderByChild("userid").equalTo(userid_).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                DLog.d("msg611", "dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                String name = (String) dataSnapshot.child("name").getValue();
                DLog.d("msg9", "name:"+name);
                DLog.d("msg9", "  aCon.getGr_grant(): "+  getGr_grant().trim().toString());

                ((MainActivity)MainActivity.mContext).call_data_leader(name);

                observer_serverwork_count();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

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
     * Clears the member list, then attaches a child listener on member filtered by gr_cd. Every
     * call adds another listener and none is ever removed, so repeated calls deliver each event
     * several times; all of them filter by the part of the latest call (member_partnm).
     */
    public void observerMember(final String gr_cd_, final String from_, final String partnm)
    {
        DLog.d("msg_FS3", " gr_cd_: "+  gr_cd_);
        DLog.d("msg_FS3", " observerMember partnm: "+  partnm);

        // The list is emptied and the adapter told at once, so rows from an earlier group or part
        // disappear before the new listener delivers its rows.
        mList_Member.clear();
        mCustomAdapter_Member.notifyDataSetChanged();
        // The listener callbacks read this field rather than the partnm parameter, so a later call
        // changes the filter for listeners attached earlier.
        member_partnm = partnm;

        FirebaseDatabase fd = FirebaseDatabase.getInstance();

        DatabaseReference databaseReference = fd.getReference ("member");

        databaseReference.orderByChild("gr_cd").equalTo(gr_cd_).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {

                String memberid = (String) dataSnapshot.child("memberid").getValue();
                String gr_cd = (String) dataSnapshot.child("gr_cd").getValue();
                String part_nm = (String) dataSnapshot.child("part_nm").getValue();

                // The part name equal to the all-parts resource string lets every member through.
                // Any other value keeps only rows whose part_nm matches exactly, and a row without
                // part_nm throws NullPointerException on that comparison.
                if(member_partnm.equals(getResources().getString(R.string.msg_all))) {

                    member_onChild(dataSnapshot, from_, gr_cd_);
                }
                else {
                    if(part_nm.equals(member_partnm))
                    member_onChild(dataSnapshot, from_, gr_cd_);
                }
            }


            // A change drops the old row and goes through the part filter as an add does.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

              String memberid = (String) dataSnapshot.child("memberid").getValue();
                reset_memberid(memberid);
                mCustomAdapter_Member.notifyDataSetChanged();
                onChildAdded(dataSnapshot, s);

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                // Only a removed row that still has children is processed, since its memberid is
                // read from them.
                if(dataSnapshot.getChildrenCount()>0)
                {
                    String memberid = (String) dataSnapshot.child("memberid").getValue();
                    DLog.d("msg61", "removed gr_cd:"+ dataSnapshot.child("gr_cd").getValue());
                    DLog.d("msg61", "removed memberid:"+memberid);
                    reset_memberid(memberid);
                    mCustomAdapter_Member.notifyDataSetChanged();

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
     * Turns one member snapshot into a DataPhone row. First it removes any row with the same
     * memberid, so an update replaces the old row rather than duplicating it. With from_ "main",
     * the row is added only if its part_nm does not contain the reserved-part resource text and
     * its gr_cd equals gr_cd_. With "member", it is added unconditionally, and any other from_
     * value only removes. Each add re-sorts the list by out_dt.
     */
    public void member_onChild(DataSnapshot snapshot, String from_, String gr_cd_)
    {
        if (snapshot.getChildrenCount() > 0) {

            String memberid = (String) snapshot.child("memberid").getValue();
            String gr_cd = (String) snapshot.child("gr_cd").getValue();
            String userid_phonenumber = (String) snapshot.child("userid").getValue();

            String phone_number = (String) snapshot.child("phone_number").getValue();
            String member_name = (String) snapshot.child("member_name").getValue();

            String etc = (String) snapshot.child("etc").getValue();
            String etc2 = (String) snapshot.child("etc2").getValue();
            String etc3 = (String) snapshot.child("etc3").getValue();

            String gr_name = (String) snapshot.child("gr_name").getValue();
            String carnum = (String) snapshot.child("carnum").getValue();
            String carname = (String) snapshot.child("carname").getValue();

            String in_dt = (String) snapshot.child("in_dt").getValue();
            String out_dt = (String) snapshot.child("out_dt").getValue();

            String part_nm = (String) snapshot.child("part_nm").getValue();

            DLog.d("msg61", "gr_cd:" + gr_cd);
            DLog.d("msg61", "part_nm:" + part_nm);


            // The removal runs before the filters, so a changed row that now fails the "main"
            // filter disappears from the list instead of keeping its old values.
            reset_memberid(memberid);


            // part_nm and gr_cd are dereferenced here, so a member row missing either child throws
            // NullPointerException on the "main" path.
            if(from_.equals("main") && !part_nm.contains(getResources().getString(R.string.msg_part_reseved))  && gr_cd.equals(gr_cd_)) {
                mList_Member.add(new DataPhone(memberid, gr_cd, phone_number, gr_name, member_name, etc, etc2, etc3, carnum, carname,part_nm, in_dt, out_dt,0));

                sort_member(mList_Member);
                mCustomAdapter_Member.notifyDataSetChanged();

            }

            if (from_.equals("member")) {
                mList_Member.add(new DataPhone(memberid, gr_cd, phone_number, gr_name, member_name, etc, etc2, etc3, carnum, carname,part_nm, in_dt, out_dt,0));

                sort_member(mList_Member);
                mCustomAdapter_Member.notifyDataSetChanged();

            }

        }
    }
    /**
     * Scans mList_Phone by index and removes the entry whose memberid equals empid. A null
     * memberid stored in the list would throw on the equals call.
     */
    public void reset_empid(String empid)
    {

        for(int a=0; a<mList_Phone.size(); a++)
        {
            if(mList_Phone.get(a).getMemberid().equals(empid)){

                mList_Phone.remove(a);
            }

        }
    }
    /**
     * Same scan as reset_empid, applied to mList_Member.
     */
    public void reset_memberid(String memberid)
    {

        for(int a=0; a<mList_Member.size(); a++)
        {
            if(mList_Member.get(a).getMemberid().equals(memberid)){

                mList_Member.remove(a);
            }

        }
    }
    /**
     * Sorts the list in place by out_dt, ascending and ignoring case; for example "b", "A", "c"
     * become "A", "b", "c". The raw ArrayList must contain only DataPhone items, and each must
     * have a non-null out_dt, or the comparator throws.
     */
    public void sort_member(ArrayList  aList)
    {
        Collections.sort(aList, new Comparator<DataPhone>() {
            @Override public int compare(DataPhone p1, DataPhone p2) {
                return p1.getOut_dt().compareToIgnoreCase(p2.getOut_dt());
            }
        });
    }
    /**
     * Like observerMember but with no part filter. For every member row added or changed in group
     * gr_cd_, it rereads that row's node once and passes the fresh snapshot to member_onChild. The
     * list is cleared without notifying the adapter, so the old rows stay on screen until the
     * first add.
     */
    public void observerMember2(String gr_cd_, final String from_)
    {
        DLog.d("msg6", " gr_cd_: "+  gr_cd_);


        mList_Member.clear();

        FirebaseDatabase fd = FirebaseDatabase.getInstance();

            DatabaseReference databaseReference = fd.getReference("member");

            databaseReference.orderByChild("gr_cd").equalTo(gr_cd_).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {

                    String memberid = (String) dataSnapshot.child("memberid").getValue();
                    String gr_cd = (String) dataSnapshot.child("gr_cd").getValue();

                    // The member's own node (memberid is its key), read once.
                    Query phoneQuery = databaseReference.child(memberid);

                    phoneQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            DLog.d("msg61", "onChildAdded dataSnapshot2.getChildrenCount():" + dataSnapshot.getChildrenCount());

                            member_onChild(dataSnapshot, from_, gr_cd_);


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }


                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    String memberid = (String) dataSnapshot.child("memberid").getValue();


                    // The lookup uses memberid as the child key under member, so a row whose
                    // memberid differs from its key yields an empty snapshot, which member_onChild
                    // skips.
                    Query phoneQuery = databaseReference.child(memberid);
                    String gr_cd = (String) dataSnapshot.child("gr_cd").getValue();

                    phoneQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            DLog.d("msg61", "onChildChanged dataSnapshot2.getChildrenCount():" + dataSnapshot.getChildrenCount());

                            // Changes pass the row's own gr_cd, not gr_cd_, so the "main" group
                            // check compares the row with itself.
                            member_onChild(dataSnapshot, from_, gr_cd);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getChildrenCount() > 0) {
                        String memberid = (String) dataSnapshot.child("memberid").getValue();
                        DLog.d("msg61", "removed gr_cd:" + dataSnapshot.child("gr_cd").getValue());
                        DLog.d("msg61", "removed memberid:" + memberid);
                        reset_memberid(memberid);
                        mCustomAdapter_Member.notifyDataSetChanged();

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
     * Deletes the Storage object work/<gr_cd>/<cm.TCARNUM>/<filename>. Success and failure are
     * only logged, and callers are not told the outcome.
     */
    public void call_serverwork_file_delete(String filename) {
        DLog.d("msg_FS5", "filename:"+filename);

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference("work");

        storageRef.child (getGr_cd().toString()).child (cm.TCARNUM).child(filename).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                DLog.d("msg_FS55", "file delete ok");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                DLog.d("msg_FS55", "file delete error");

            }
        });
    }
    /**
     * Builds the relative path cm.PATH_MAIN/cm.PATH_PHOTO/folder_, passes it to
     * mf.getAbsolutePath, and deletes the result recursively if it exists.
     */
    public void dir_del(String folder_)
    {
        DLog.d("msg9", "folder:"+folder_);
        String path3= cm.PATH_MAIN+"/"+     cm.PATH_PHOTO+"/"+ folder_;

        String mdir2 = mf.getAbsolutePath(path3, this);

        DLog.d("msg9", " mdir2 :"+mdir2);

        File fileorg = new File(mdir2);
        if (fileorg.exists()) {
            delete_dir(fileorg);
        }

    }
    /**
     * Takes an absolute path, unlike dir_del, and deletes it recursively if it exists.
     */
    public void dir_del_photo(String folder_)
    {
        DLog.d("msg9", "folder:"+folder_);
        File fileorg = new File(folder_);
        if (fileorg.exists()) {
            delete_dir(fileorg);
        }

    }

    /**
     * Deletes depth-first. A plain file is deleted at once, and an empty folder is deleted.
     * Otherwise each child is deleted first, and the folder is deleted only if a fresh listing
     * shows it empty, so a child that cannot be deleted keeps its parents. If list() returns null,
     * as it can for an unreadable folder, the length check throws NullPointerException.
     */
    public  void delete_dir(File path)
    {
        if(!path.isDirectory())
        {
            path.delete();
            DLog.d("msg9", "File is deleted : " + path.getAbsolutePath());
            return;
        }

        if(path.list().length == 0 )
        {
            path.delete();
            DLog.d("msg9", "Directory is deleted : "+ path.getAbsolutePath());

        }
        else
        {

            String list[] = path.list();
            for(String dir : list)
            {

                File temp = new File(path, dir);
                delete_dir(temp);
            }

            if(path.list().length == 0 )
            {
                path.delete();
                DLog.d("msg9", "Directory is deleted : "+ path.getAbsolutePath());
            }
        }

    }
    /**
     * Counts the photos of every car under work/<gr_cd> and reports either an "exceeded" message or
     * "count/max" to MainActivity. The listener is persistent, so it updates on every change.
     */
    public void observer_serverwork_count() {

        FirebaseDatabase fd = FirebaseDatabase.getInstance();
        DLog.d("msg9", "  (aCon.getGr_cd().toString(): "+getGr_cd().toString());

        // getGr_cd() must be set before this runs; the path segment is the current group code.
        Query workQuery = fd.getReference ("work").child(getGr_cd().toString());

        workQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    DLog.d("msg9", "observer_serverwork_count dataSnapshot.getChildrenCount():"+dataSnapshot.getChildrenCount());

                    // With no work entries the count shows 0.
                    {
                        // The photos of every car under work/<gr_cd> are counted.
                        int count=0;

                        Iterator<DataSnapshot> groupSnapshot = dataSnapshot.getChildren().iterator();
                        while(groupSnapshot.hasNext())
                        {
                            DataSnapshot snapshot = groupSnapshot.next();

                            // Each child of work/<gr_cd> is one car, and its own child count is
                            // its photo count; for example, two cars with 3 and 4 photos give 7.
                            count += snapshot.getChildrenCount();
                        }
                        DLog.d("msg9", "last:"+dataSnapshot.getChildrenCount());

                            // With maxcount "10": a count of 7 shows "7/10", a count of 10 is not
                            // over the limit and shows "10/10", and 11 sets the exceed message. A
                            // maxcount that is not a number throws NumberFormatException inside
                            // the callback.
                            if(Integer.parseInt(getMaxcount()) < count) {
                            setExcedfile(getResources().getString(R.string.msg_main_exceed_upload));
                            ((MainActivity) MainActivity.mContext).call_data_workcnt(getResources().getString(R.string.msg_main_exceed_upload));
                        }
                        else {
                            setExcedfile("");
                            ((MainActivity) MainActivity.mContext).call_data_workcnt(count + "/" + getMaxcount());
                        }
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) { }
        });

    }
    /**
     * Returns a file Uri for PATH_MAIN/PATH_PHOTO/TCARNUM/<trimmed filename> under the
     * app-specific external files folder when external storage is mounted, and under the internal
     * files folder otherwise. It does not create the file or its folders, and filename_ must be
     * non-null.
     */
    public Uri StringToUri(String filename_)
    {
        String refname = cm.PATH_MAIN+"/"+ cm.PATH_PHOTO+"/" + cm.TCARNUM+"/"+ filename_.trim();
        String state = Environment.getExternalStorageState(); Uri capturedImageUri;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
             capturedImageUri = Uri.fromFile(new File(getExternalFilesDir(null), refname));

        } else {

            capturedImageUri = Uri.fromFile(new File(getFilesDir(), refname));
        }

        return capturedImageUri;
    }

    /**
     * getOutputMediaFile fills these. proc_compress reads mFileName_jpg, so it sees a real name
     * only after a photo file has been prepared.
     */
    private String mFileName_jpg ="";
    private String furl ="";
    private String furl2 ="";
    /**
     * Builds IMG_<yyyyMMdd_HHmmss>_<part_nm>.jpg under PATH_MAIN/PATH_PHOTO/TCARNUM, for example
     * IMG_20240101_093000_A.jpg. It creates the directories and records the path in CameraFile and the
     * name in image_file.
     */
    private File getOutputMediaFile() {

        Date curDateTime = new Date();
        // The timestamp uses the device's default time zone and has one-second resolution.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String formattedDate = formatter.format(curDateTime);

        mFileName_jpg = "IMG_" + formattedDate+"_"+getPart_nm().toString()+".jpg";

        String path3= mf.getAbsolutePath(  cm.PATH_MAIN+"/"+ cm.PATH_PHOTO+"/" + cm.TCARNUM+"/"+mFileName_jpg,this);

        String mdir2=  mf.getAbsolutePath(  cm.PATH_MAIN+"/"+ cm.PATH_PHOTO+"/" + cm.TCARNUM,this);


        File mdir = new File(mdir2);

        if (!mdir.exists()) {

            // mkdirs creates every missing parent as well, unlike the single-level mkdir in the
            // checkSDCard helpers.
            boolean result = mdir.mkdirs();

        }

        setCameraFile(path3);
        setImage_file(mFileName_jpg);

        File mediaFile = new File(path3);
        // A file with the same name is deleted first. Two photos with the same part in the same
        // second therefore share a name, and the later one replaces the earlier.
        if(mediaFile.exists()) mediaFile.delete();

        furl = path3;
        furl2 = mFileName_jpg;
        return mediaFile;

    }

    /**
     * Only files longer than 1024 bytes and shorter than 15 MiB (15 x 1024 x 1024 = 15,728,640
     * bytes) reach the else branch. A missing file has length 0 and falls into the first branch.
     * The else branch rebuilds the path from mFileName_jpg, so it depends on getOutputMediaFile
     * having run first.
     */
    public void proc_compress(File mFile)
    {

        long fsize = mFile.length();
        Log.d("msg1", " mFile.length() = "+ fsize);
        if (mFile.length() >= (1024 * 1024 * 15) || mFile.length() <= (1024)) {

        }
        else{

            String sPath2 =  mf.getAbsolutePath(  cm.PATH_MAIN+"/"+ cm.PATH_PHOTO+"/" + cm.TCARNUM+"/"+mFileName_jpg,this);

            DLog.d("msg1", "sPath2= "+ sPath2);
        }
    }

    public boolean isConnect_Wifi_3g() {
        return true;
    }

}
