/*
 * Runs the app's main screen: a navigation drawer, a header that shows the group name, the leader
 * and the upload count, and a list of members. On creation it reads an encrypted local profile
 * into the shared application object (aCon), stores the device messaging token and builds the
 * member list view. Tapping a member copies that member's fields into aCon and then offers a task
 * menu that opens the photo screen or the edit screen, passing the member's data as extras. Child
 * screens report back through request codes 30001, 40001 and 40005, and the header and list
 * refresh only when the result code equals SUCCESS. The drawer also offers self-removal, which
 * runs chained database checks, deletes records and then deletes the signed-in account.
 */
package com.talrozo.singcarsfb;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.talrozo.singcarsfb.common.AES;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.common.util_permissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most state shared with other screens lives in the singcars application object rather than in
 * this activity. Only navItemIndex, CURRENT_TAG and mContext are static and outlive a single
 * instance.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. loadHomeFragment looks up a fragment under this tag,
     * and onCreate resets it to TAG_HOME only when there is no saved state.
     */
    public static String CURRENT_TAG = "SingCar Plus";
    /**
     * Set to the newest instance in onCreate. As a static field it keeps referring to that
     * activity after the activity finishes, until the next onCreate replaces it.
     */
    public static Context mContext;
    /**
     * These are compared with resultCode in onActivityResult. A child screen must finish with
     * result 1 to trigger a refresh. Activity.RESULT_OK is -1, which is the same value as FAIL, so
     * it matches no branch.
     */
    public static final int FAIL = -1;
    public static final int SUCCESS = 1;

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;

    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;
    private Handler mHandler;
    /**
     * Cast from the application context in onCreate. It holds the user, group and selected-member
     * fields, plus the member list and its adapter, so it must be assigned before readData1 and
     * Call_phone run.
     */
    singcars aCon;
    /**
     * Helper for resolving app folder paths and reading the local profile file; used by onCreate,
     * the photo-folder drawer item and readData1.
     */
    cmf mf = new cmf();
    private FirebaseAuth mAuth;

    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tags used to attach the fragments

    private static final String TAG_HOME = "SingCar Plus";
    private static final String TAG_PHOTOS = "photos";
    private static final String TAG_MOVIES = "movies";
    private static final String TAG_NOTIFICATIONS = "notifications";
    private static final String TAG_SETTINGS = "settings";

    // toolbar
    private Toolbar toolbar;

    // navigation view header
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private View navHeader;
    private ImageView imgNavHeaderBg, imgProfile;
    /**
     * txtName also works as a gate. While it still contains the placeholder company text set in
     * loadNavHeader, the FAB, btnAddMember, the member drawer items and call_data all refuse
     * member actions and show a toast.
     */
    private TextView txtName, txtWebsite, txtCnt;

    // Member Main
    ListView LvGroup, LvPhoneMain;
    TextView txt_result, txt_result2;
    Button btnFilter;

    // urls to load navigation header background image
    // and profile image
    private String urlNavHeaderBg = "http://api.androidhive.info/images/nav-menu-header-bg.jpg";
    private String urlProfileImg = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/20160724_120403.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

    // Select Member
    int selectedImageId = -1;  // -1 이면  행 선택 안됨
    String partcda;

    // FAB Button
    private FloatingActionButton fab;

    public MainActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // goOnline pairs with the goOffline call in confirmAppExit, so the shared database
        // connection comes back when the activity is created again in the same process.
        if (FirebaseDatabase.getInstance() != null) {
            FirebaseDatabase.getInstance().goOnline();
        }
        // Throws ClassCastException unless the application class declared for this app is
        // singcars.
        aCon = (singcars) getApplicationContext();
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        mContext = this;
        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Navigation view header
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Header view 0 is the drawer header layout. Its views are filled by loadNavHeader at
        // start and updated later by call_data, call_data_leader and call_data_workcnt.
        navHeader = navigationView.getHeaderView(0);
        txtName = (TextView) navHeader.findViewById(R.id.name);
        txtWebsite = (TextView) navHeader.findViewById(R.id.website);
        txtCnt = (TextView) navHeader.findViewById(R.id.txtcnt);

        imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
        imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);
        // Storage permission is requested before the folder checks at the end of onCreate touch
        // the app's directories.
        util_permissions.set_permission(MainActivity.this, "STORAGE");

        // Fab button OnClickListener
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a group name replaces the placeholder in txtName, adding a member is
                // refused. Because the test uses contains, a group name that itself includes the
                // placeholder text would also be refused.
                if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))){
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, getResources().getString(R.string.msg_main_add_member), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing member_main instance
                    // on the task stack instead of stacking a second one. Request 30001 is shared
                    // with btnAddMember and the drawer member item, and all three are refreshed by
                    // the same onActivityResult branch.
                    Intent intent = new Intent(MainActivity.this, member_main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("show", "plus");
                    startActivityForResult(intent, 30001);
                }
            }
        });

        // load nav menu header data
        loadNavHeader();

        // initializing navigation menu
        setUpNavigationView();

        // navItemIndex is static and survives re-creation, so it is reset only on a fresh start; a
        // restored instance keeps the previous index.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }

        // Each creation replaces the phone list on the application object with a new, empty one.
        aCon.mList_Phone = new ArrayList<>();

        // readData1 loads the name, phone and user id into aCon and stores the messaging token
        // before Call_phone creates the member list, its adapter and the row click handler.
        readData1();
        Call_phone();

        // The main folder is checked before its photo subfolder. The drawer's file-delete item
        // uses the same photo path.
        String mdir3 = mf.getAbsolutePath(cm.PATH_MAIN, this);
        DLog.d("msg888", "mdir3 : " + mdir3);
        aCon.checkSDCard_(mdir3);

        String mdir = mf.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO, this);
        DLog.d("msg888", "mdir : " + mdir);
        aCon.checkSDCard_(mdir);  //폴더 확인

        setTitle(" SingCar Plus");
        DLog.d("msg9", "  aCon.getGr_grant(): " + aCon.getGr_grant().trim().toString());
        DLog.d("msg9", "  aCon.getName(): " + aCon.getName().trim().toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs every time the activity becomes visible, including returns from child screens, so
        // connectivity is checked again on each return.
        if (!aCon.isConnect_Wifi_3g()) {
            aCon.showAlertDialog(MainActivity.this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
        }
    }

    /**
     * The icon is added whenever status is non-null, including Boolean.FALSE. Pressing OK shows
     * the internet-error toast and closes this activity.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if (status != null)
            // 아이콘 설정
            alertDialog.setIcon(R.drawable.singcar_icon);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_internet_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        alertDialog.show();      // Showing Alert Message
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /***
     * Load navigation menu header information
     * like background image, profile image
     * name, website, notifications action view (dot)
     */
    private void loadNavHeader() {
        // name, website
        txtName.setText(getResources().getString(R.string.msg_main_compay_contain));
        // The placeholder company text set just above is what every member gate tests against
        // until call_data or onActivityResult writes a group name.
        txtWebsite.setText(getResources().getString(R.string.msg_main_website));

        // loading header background image
        urlNavHeaderBg = "";

        // The header background starts with the non-... drawable; call_data later chooses between
        // two drawables based on the group's maximum count.
        Glide.with(this).load(R.drawable.singcar_slide_non)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgNavHeaderBg);

        // Loading profile image
        Glide.with(this).load(urlProfileImg)
                .crossFade()
                .thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgProfile);

        // showing dot next to the fourth menu item
        navigationView.getMenu().getItem(3).setActionView(R.layout.menu_dot);

    }

    /**
     * No fragment is added here. The method checks the drawer item for navItemIndex, closes the
     * drawer and shows or hides the FAB. When no fragment exists under CURRENT_TAG, it also
     * invalidates the options menu so that onCreateOptionsMenu runs again for the current index.
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();

            // show or hide the fab button
            toggleFab();
            return;
        }

        toggleFab();
        drawer.closeDrawers();
        // Invalidating the menu makes onCreateOptionsMenu re-read navItemIndex, which decides
        // whether the main menu is inflated.
        invalidateOptionsMenu();
    }

    private void selectNavMenu() {
        // navItemIndex must be a valid position in the drawer menu; this file only ever assigns 0.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Only some branches use this; the items that open a screen create their own
                // intents.
                Intent intent = null;

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // Only the home item and unknown items fall through to the checked-state code
                    // and loadHomeFragment below. Every other case returns true early.
                    case R.id.home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;
                    // Self-removal runs behind a confirmation dialog; see self_remove.
                    case R.id.action_temp_self_remove:
                        self_remove();
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_temp_filedelete:
                        // The photo folder is deleted and then passed through the same folder
                        // check that onCreate runs.
                        String mdir_ = mf.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO, MainActivity.this);
                        aCon.dir_del_photo(mdir_);
                        aCon.checkSDCard_(mdir_);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_settings_emp:
                        // Same company-placeholder gate as the FAB, and the gr_grant role check
                        // follows it. The drawer is closed whether or not the screen opens.
                        if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))){
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
                        } else {
                            DLog.d("msg9", "  aCon.getName(): " + aCon.getName().trim().toString());
                            // The role string is trimmed and must equal "leader" exactly, so case
                            // or spelling variants are treated as non-leaders.
                            if (aCon.getGr_grant().trim().toString().equals("leader")){
                                intent = new Intent(MainActivity.this, emp_main.class);
                                startActivity(intent);
                                drawer.closeDrawers();
                            } else {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_leader_usegrant), Toast.LENGTH_LONG).show();
                            }
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_settings_user:
                        // Opens personal settings in edit mode. Request 40001 returns to
                        // onActivityResult, which updates the header name and leader line and
                        // reloads the list.
                        Intent intent1 = new Intent(MainActivity.this, tab_config.class);
                        intent1.putExtra("show", "edit");  // 정보수정
                        startActivityForResult(intent1, 40001);
                        return true;
                    case R.id.nav_settings_company:
                        //그룹 레더 정보수정
                        DLog.d("msg9", "  aCon.getGr_grant(): " + aCon.getGr_grant().trim().toString());
                        DLog.d("msg9", "  aCon.getName(): " + aCon.getName().trim().toString());
                        // Leaders always reach group editing, with request 40005.
                        if (aCon.getGr_grant().trim().toString().equals("leader")){
                            intent1 = new Intent(MainActivity.this, tab_group.class);
                            intent1.putExtra("show", "edit");  // 정보수정
                            startActivityForResult(intent1, 40005);
                            drawer.closeDrawers();
                        } else {
                            // A non-leader reaches group editing only while the website header
                            // still contains this fixed site string. That text is set in
                            // loadNavHeader and replaced by call_data_leader.
                            if (txtWebsite.getText().toString().contains("www.company.example")){
                                intent1 = new Intent(MainActivity.this, tab_group.class);
                                intent1.putExtra("show", "edit");  // 정보수정
                                startActivityForResult(intent1, 40005);
                            } else {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_leader_usegrant), Toast.LENGTH_LONG).show();
                            }
                        }
                        return true;
                    case R.id.nav_settings_member:
                        if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))){
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
                        } else {
                            // Opens member_main with "show" set to "main", which is the same
                            // request code as the FAB path but a different extra.
                            intent = new Intent(MainActivity.this, member_main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("show", "main");
                            startActivityForResult(intent, 30001);
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_memory_delete:
                        // Ends other running processes; see allKillRunningApps.
                        allKillRunningApps();
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_help:
                        // launch new intent instead of loading fragment
                        startActivity(new Intent(MainActivity.this, HelpUsActivity.class));
                        drawer.closeDrawers();
                        return true;
                    default:
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whichever way the toggle above went, the item ends up checked.
                menuItem.setChecked(true);

                loadHomeFragment();

                return true;
            }
        });


        // The drawer toggle ties the toolbar's navigation icon to opening and closing the drawer;
        // both overrides only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress) {
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                // From any non-home index, back returns to home instead of leaving the screen.
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // show menu only when home fragment is selected
        if (navItemIndex == 0) {
            // The main menu is inflated only on the home index. The method still returns true, so
            // on other indexes an empty menu is kept.
            getMenuInflater().inflate(R.menu.main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The department picker filters the member list through aCon.observerEmp; see
        // PartListListener.
        if (item.getItemId() == R.id.action_sel_part) {
            // 소속을 선택
            showPart();
            drawer.closeDrawers();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // show or hide the fab
    private void toggleFab() {
        // The FAB is shown only on the home index, matching the options menu rule.
        if (navItemIndex == 0)
            fab.show();
        else
            fab.hide();
    }


    private void setToolbarTitle() { }


    /***
     * 그룹 소속 부서 선택
     */

    public void showPart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.member_part_sel));

        // The list is refilled before the adapter is built, so the dialog always shows the current
        // part names.
        showPart_db(); //db select

        builder.setAdapter(
                new ArrayAdapter(
                        this, android.R.layout.simple_expandable_list_item_1, aCon.list_partnm),
                new PartListListener(this));

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
        builder.show();
    }

    public void showPart_db() {
        aCon.list_partnm.clear();
        // Splitting on commas gives one entry per department. For example, "A,B" produces the list
        // [all-label, A, B]. An empty string splits to one empty entry, so the list becomes
        // [all-label, ""].
        String[] str_kong = aCon.getKong().toString().split(",");
        // The "all" label always sits at position 0, so the department names start at index 1.
        aCon.list_partnm.add(getResources().getString(R.string.msg_all));
        for(int x = 0; x <str_kong.length ; x++){
            aCon.list_partnm.add(str_kong[x]);
        }
    }

    /**
     * which is the tapped position in list_partnm, the same list the dialog adapter shows. Picking
     * position 0 passes the "all" label, which is the same value registerDevice uses.
     */
    class PartListListener implements DialogInterface.OnClickListener {
        Activity activity;

        public PartListListener(Activity activity) {
            this.activity = activity;
        }
        public void onClick(DialogInterface dialog, int which) {
            String items_ = aCon.list_partnm.get(which).toString();
            DLog.d("msg_FS3", "partnm select:" + items_);
            // Hands the chosen part name to the application object under the "main" key; the list
            // contents that follow come from observerEmp.
            aCon.observerEmp("main", items_);
        }
    }


    /***
     * 현재 실행되고 있는 어플리케이션을 모두 종료한다.
     */

    void allKillRunningApps(){
        // Walks the running-process list and, for each entry whose process name differs from this
        // app's package, sends a kill signal and also asks killBackgroundProcesses to stop it.
        ActivityManager am=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> app_list;
        app_list = am.getRunningAppProcesses();

        DLog.d("msg", "Try kill process..");
        DLog.d("msg", "app_list.size()"+app_list.size());
        for (int i = 0; i < app_list.size(); i++){
            DLog.d("msg", "["+app_list.get(i).processName+"]"+" processName:"+app_list.get(i).processName+", importance: "+app_list.get(i).importance);
            // The comparison is on the exact process name, so this app's main process is skipped,
            // but a process with a suffixed name (package:service) is not skipped.
            if(!"com.talrozo.singcarsfb".equals(app_list.get(i).processName)){
                android.os.Process.sendSignal(app_list.get(i).pid, android.os.Process.SIGNAL_KILL);
                am.killBackgroundProcesses(app_list.get(i).processName);
            }
        }
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }


    /***
     * 회원전화번호 리스트 함수
     */

    public void Call_phone(){
        LvPhoneMain = (ListView) findViewById(R.id.ListView1_main_member);
        // Each call creates a new member list and a new adapter on aCon, so the refreshes after
        // 30001 and 40001 attach a fresh adapter rather than updating the old one.
        aCon.mList_Member = new ArrayList<>();

        //PhoneAdapter클래스와 mList를 연결해서 ListView에서 사용할 수 있도록 해줌
        aCon.mCustomAdapter_Member = new PhoneAdapter(this, R.layout.listview_phone, aCon.mList_Member);
        //mListView에 Adapter를 연결
        LvPhoneMain.setAdapter(aCon.mCustomAdapter_Member);
        // Marks the list mode as MEMBER on the shared object before rows are clicked.
        aCon.setDiv1("MEMBER");

        LvPhoneMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as an index into mList_Member, so the adapter's ids must
                // equal list positions. This value stays stored for showMenu3_3 and showMenu3_4.
                selectedImageId = (int) id;
                aCon.setSel_id(selectedImageId);
                cm.TSNO = aCon.mList_Member.get(selectedImageId).getSno();

                aCon.setGr_cd(aCon.mList_Member.get(selectedImageId).getGr_cd().toString());
                aCon.setGr_name(aCon.mList_Member.get(selectedImageId).getGr_name().toString());

                aCon.setCarname(aCon.mList_Member.get(selectedImageId).getCarname());
                aCon.setCarnum(aCon.mList_Member.get(selectedImageId).getCarnum());
                // The site name is filled from the car name, the same value given to setCarname
                // just above.
                aCon.setSite_nm(aCon.mList_Member.get(selectedImageId).getCarname());
                DLog.d("msg", "getPhone_number:"+aCon.mList_Member.get(selectedImageId).getPhone_number().toString());
                // The key is the car name and number joined by an underscore. For example,
                // "Sonata" and "1234" give "Sonata_1234", and the work file becomes
                // "work_Sonata_1234.txt".
                cm.TCARNUM = aCon.getCarname().toString() + "_" + aCon.getCarnum().toString();
                aCon.setWork_file_nm("work_" + cm.TCARNUM + ".txt"); // 현장용 이름으로 바꿈
                DLog.d("msg9", "MainActiveity cm.TCARNUM =" + cm.TCARNUM);

                DLog.d("msg", "getPhone_number:"+aCon.mList_Member.get(selectedImageId).getPhone_number().toString());
                aCon.setCust_Phonenumber(aCon.mList_Member.get(selectedImageId).getPhone_number().toString());

                aCon.setSno(aCon.mList_Member.get(selectedImageId).getSno());
                aCon.setPart_nm(aCon.mList_Member.get(selectedImageId).getPart_nm().toString());

                // The task menu opens only after all of the member's fields have been copied into
                // aCon and cm.
                showAlbum(selectedImageId);
            }
        });
    }

    /**
     * Same gate and request code as the FAB, but no "show" extra is sent.
     */
    public void btnAddMember(View view){
        if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))){
            Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(new Intent(MainActivity.this, member_main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  |  Intent.FLAG_ACTIVITY_SINGLE_TOP), 30001);
        }
    }

    /**
     * 업무 선택
     */
    public void showAlbum(int seln) {
        // The dialog items come from menu.menuAlbum. Only the two entries matched in
        // albumListListener do anything when tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("업무 선택");
        builder.setAdapter(
                new ArrayAdapter(
                        this, android.R.layout.simple_expandable_list_item_1, menu.menuAlbum),
                new MainActivity.albumListListener(this));

        builder.setNegativeButton("취소", null);
        builder.show();
    }


    class albumListListener implements DialogInterface.OnClickListener {
        Activity activity;

        public albumListListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // which indexes menu.menuAlbum, the same array the dialog adapter was built from.
            String query = menu.menuAlbum[which] ;
            DLog.d("msg", "query:" + query);
            // Entries are matched by their displayed string resource text, not by position, so
            // reordering the array does not change behaviour.
            if(query.equals(getResources().getString(R.string.msg_main_work_photo))){
                showMenu3_4();
            } else if(query.equals(getResources().getString(R.string.msg_main_work_kongchange))){
                try {
                    // Any exception from building the edit intent is caught and only printed; the
                    // dialog closes either way.
                    showMenu3_3();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /***
     * 회원 레코드 변경
     * @throws Exception
     */
    public void showMenu3_3() throws Exception {
        // The edit screen needs connectivity; the photo screen in showMenu3_4 opens without this
        // check.
        if (!aCon.isConnect_Wifi_3g()) {
            aCon.showAlertDialog(MainActivity.this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
        } else {
            Intent intent = new Intent(MainActivity.this, member_mod.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This depends on a prior row click. With selectedImageId still at -1, the get call
            // throws.
            intent.putExtra("memberid", aCon.mList_Member.get(selectedImageId).getMemberid());
            intent.putExtra("phone", aCon.mList_Member.get(selectedImageId).getPhone_number().toString());
            intent.putExtra("member_name", aCon.mList_Member.get(selectedImageId).getMember_name().toString());
            intent.putExtra("carnum", aCon.mList_Member.get(selectedImageId).getCarnum().toString());
            intent.putExtra("carname", aCon.mList_Member.get(selectedImageId).getCarname().toString());
            intent.putExtra("etc", aCon.mList_Member.get(selectedImageId).getEtc().toString());

            intent.putExtra("part_nm", aCon.mList_Member.get(selectedImageId).getPart_nm());
            intent.putExtra("in_dt", aCon.mList_Member.get(selectedImageId).getIn_dt());
            intent.putExtra("out_dt", aCon.mList_Member.get(selectedImageId).getOut_dt());
            // onActivityResult has no branch for 10002, so returning from the edit screen does not
            // reload the list.
            startActivityForResult(intent, 10002);
        }
    }


    /***
     * 이미지 선택
     */
    public void showMenu3_4() {
        // Sends the same member extras as showMenu3_3. Request 31110 likewise has no branch in
        // onActivityResult.
        Intent intent = new Intent(MainActivity.this, SDrive_PhotoActivity.class);
        intent.putExtra("memberid", aCon.mList_Member.get(selectedImageId).getMemberid());
        intent.putExtra("phone", aCon.mList_Member.get(selectedImageId).getPhone_number().toString());
        intent.putExtra("member_name", aCon.mList_Member.get(selectedImageId).getMember_name().toString());
        intent.putExtra("carnum", aCon.mList_Member.get(selectedImageId).getCarnum().toString());
        intent.putExtra("carname", aCon.mList_Member.get(selectedImageId).getCarname().toString());
        intent.putExtra("etc", aCon.mList_Member.get(selectedImageId).getEtc().toString());

        intent.putExtra("part_nm", aCon.mList_Member.get(selectedImageId).getPart_nm());
        intent.putExtra("in_dt", aCon.mList_Member.get(selectedImageId).getIn_dt());
        intent.putExtra("out_dt", aCon.mList_Member.get(selectedImageId).getOut_dt());
        startActivityForResult(intent, 31110);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        DLog.d("msg5", "requestCode:" + requestCode);
        DLog.d("msg5", "resultCode:" + resultCode);

        // Members were added, so the profile is read again and the list rebuilt.
        if (requestCode == 30001) {
            if(resultCode == SUCCESS) {    // 회원 추가
                readData1();
                Call_phone();
            }
        }

        if (requestCode == 40001) { // 개인정보 수정
            if(resultCode == SUCCESS) {
                // The header name is replaced only when the group name is longer than 2
                // characters. A 2-character name such as "AB" is skipped here but is accepted by
                // the 40005 branch, which only requires length > 0.
                if (aCon.getGr_name().toString() != null && aCon.getGr_name().toString().length() > 2) {
                    txtName.setText(aCon.getGr_name().toString());
                }

                // The leader line is written only after a real group name has replaced the
                // placeholder; otherwise the gate toast is shown.
                if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
                } else {
                    call_data_leader(aCon.getName().toString());
                }
                // The profile is re-read and the list rebuilt whether or not the header changed.
                readData1();
                Call_phone();
            }
        }

        if (requestCode == 40005) { // 그룹설정 수정
            if(resultCode == SUCCESS) {
                DLog.d("msg5", "aCon.getGr_name().toString(:" + aCon.getGr_name().toString());
                DLog.d("msg5", "aCon.getProfileImageUrl().toString(:" + aCon.getProfileImageUrl().toString());
                // Any non-empty group name replaces the header text here.
                if (aCon.getGr_name().toString() != null && aCon.getGr_name().toString().length() > 0) {
                    txtName.setText(aCon.getGr_name().toString());
                }

                // The leader line is always rewritten after a group edit, which also replaces the
                // fixed site text tested by the company drawer item.
                call_data_leader(aCon.getName().toString());

                // The avatar and background are refreshed only when the profile image URL is
                // longer than 10 characters.
                if (aCon.getGr_name().toString() != null &&
                        aCon.getProfileImageUrl().toString() != null && aCon.getProfileImageUrl().toString().length() > 10) {
                    call_data(aCon.getProfileImageUrl().toString(), aCon.getGr_name().toString()); //이미지 그룹명
                }

            }
        }
    }

    public void Firebase_User_disConnect_System() {     // 그룹원 사용 중지
        // Only a group code longer than 10 characters is written, so short or empty codes such as
        // "0" skip the update.
        if (aCon.getGr_cd().toString().length() > 10) { //그룹의 마지막 접속 일시 저장
            DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference("groups").child(aCon.getGr_cd().toString());
            Map<String, Object> childUpdates = new HashMap<>();
            Date now = new Date();
            // The timestamp is stored as an 8-digit date, an underscore and a 6-digit time, in the
            // device's local time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            childUpdates.put("timestamp", formatter.format(now));
            // updateChildren changes only the timestamp key and leaves the group's other fields
            // alone.
            groupRef.updateChildren(childUpdates);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so exiting always goes through the confirmation dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmAppExit() {
        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage("프로그램을 종료하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 최고 관리자의 경우는 Disconnect로 바꾸지 못하도록 함
                        if(!aCon.getEtc().equals("super") && !aCon.getGr_cd().equals("0")) {
                            Firebase_User_disConnect_System(); // 사용자체크 종료업데이트
                        }

                        if (FirebaseDatabase.getInstance() != null) {
                            // The connection is dropped before finishing; the next onCreate calls
                            // goOnline again.
                            FirebaseDatabase.getInstance().goOffline();
                        }
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    /***
     * 로컬 파일에서 데이터 읽기
     */

    public void readData1(){
        Boolean resultBln = false;
        try
        {

            // Reads the encrypted profile file from the main folder; decryption happens below.
            String strMsg = mf.FileRead1_(cm.PATH_MAIN, cm.TBL_CFGMY, this);

            String strResult = "";
            try {
                // If decryption fails, strResult stays empty and the else branch runs, so no
                // fields are set.
                strResult = AES.decrypt(strMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(strResult.length() > 0 && strResult.matches(".*|.*")){
                // "[|]" is a character class, so the split is on a literal pipe. For example,
                // "a|b|c|d" sets name a, phone b and user id d; part 2 is not used.
                String[] str_0 = strResult.split("[|]");
                aCon.setName(str_0[0]);
                aCon.setTel(str_0[1]);
                // With fewer than 4 parts this throws ArrayIndexOutOfBoundsException, which the
                // outer catch absorbs after name and phone may already have been set.
                aCon.setUserid(str_0[3]);
            } else {
                resultBln = true;
            }
            DLog.d("msg", "getUserid(): " + aCon.getUserid().toString());

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // The token is registered even when the profile could not be read.
        registerDevice();

        // The greeting toast uses the name loaded above and appears only when a user id is
        // present.
        if (aCon.getUserid().length() != 0 && aCon.getUserid().length() != 0){
            Toast.makeText(MainActivity.this, aCon.getName() + getResources().getString(R.string.msg_main_bye), Toast.LENGTH_SHORT).show();
        } else {
            resultBln = true;
        }
    }

    private void registerDevice() {
        // getToken can return null before the instance ID has been generated; in that case nothing
        // is stored and the member query is not started.
        String token = FirebaseInstanceId.getInstance().getToken();
        DLog.d("msg7", "getRegid token:" + token);
        if (token != null) {
            aCon.setRegid(token);
            DLog.d("msg7", "getRegid:" + aCon.getRegid().toString());
            // Starts the member query for the "all" part, the same label that position 0 of the
            // department picker passes.
            aCon.observerEmp("main", getResources().getString(R.string.msg_all));
        }
    }

    public void call_finish(String fin_code){
        finish();
    }

    /***
     * 이미지와 회사명
     */
    public void call_data(String imgProfile_, String gr_name){
        DLog.d("msg5", "getRegid imgProfile_:" + imgProfile_);
        DLog.d("msg5", "gr_name:" + gr_name);
        DLog.d("msg5", "aCon.getMaxcount():" + aCon.getMaxcount());

        // A null or empty name leaves the current header text, and the placeholder gate below then
        // decides what happens next.
        if(gr_name != null && gr_name.length() > 0){
            txtName.setText(gr_name);
        }

        if (txtName.getText().toString().contains(getResources().getString(R.string.msg_main_compay_contain))){
            Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_compay_before), Toast.LENGTH_SHORT).show();
        } else {
            // An empty max count leaves the background unchanged. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if(aCon.getMaxcount().length() > 0 ) {
                // Counts above 20 switch to the ...ver drawable. For example, "25" picks that one,
                // while "20" keeps the ...non drawable.
                if (Integer.parseInt(aCon.getMaxcount()) > 20) {
                    Glide.with(MainActivity.this).load(R.drawable.singcar_slide_ver)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgNavHeaderBg);
                } else {
                    Glide.with(MainActivity.this).load(R.drawable.singcar_slide_non)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgNavHeaderBg);
                }
            }

            // Only URLs longer than 10 characters are loaded, drawn as a circle with a half-size
            // thumbnail first.
            if(imgProfile_ != null && imgProfile_.length() > 10) {
                Glide.with(this)
                        .load(imgProfile_)
                        .crossFade()
                        .thumbnail(0.5f)
                        .bitmapTransform(new CircleTransform(MainActivity.this))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgProfile);
            }
        }
    }

    /**
     * 그룹리더정보
     * @param leader_name_
     */
    public void call_data_leader(String leader_name_){
        // Replaces the website line with "<leader label>: <name>". The company drawer item tests
        // this same text.
        txtWebsite.setText(getResources().getString(R.string.msg_main_leader) + ": " + leader_name_);
    }

    /***
     * 업로드 건수
     * @param cnt
     */
    public void call_data_workcnt(String cnt){
        // The count string is shown as given. When it equals the exceed marker resource, a long
        // toast warns about the size limit.
        txtCnt.setText(getResources().getString(R.string.msg_main_upload_cnt) + ": " + cnt);
        if(cnt.equals(getResources().getString(R.string.msg_main_exceed_upload))){
            Toast.makeText(MainActivity.this, getResources().getString(R.string.msg_main_exceed_size), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 디바이스 권한 체크
     */
    public final int REQUEST_STORAGE = 1;
    /**
     * The request codes tell onRequestPermissionsResult which prompt a result belongs to.
     */
    public final int REQUEST_PHONE= 2;
    public final int REQUEST_CONTACTS= 3;
    public final int REQUEST_SMS= 4;
    public final int REQUEST_CAMERA= 5;

    /**
     * Each group is requested together in one prompt, and verifyPermission needs every entry
     * granted.
     */
    public final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public final String[] PERMISSION_CAMERA= new String[]{Manifest.permission.CAMERA};
    public final String[] PERMISSION_CONTACTS=new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    public final String[] PERMISSION_SMS= new String[]{Manifest.permission.SEND_SMS};
    public final String[] PERMISSION_PHONE= new String[]{Manifest.permission.CALL_PHONE};

    /**
     * chk names one group. An unrecognized string matches no branch, so nothing is requested.
     */
    public void set_permission(Activity activitys , String chk){
        // 여기에  권한 설졍
        DLog.d("msg9", "  tag: " + chk);
        if(chk.equals("STORAGE")){
            // Storage and contacts are requested only when both permissions in the pair are
            // missing; if either one is already granted, no prompt appears.
            if( !checkpermissions(activitys, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !checkpermissions(activitys, Manifest.permission.READ_EXTERNAL_STORAGE)) {    // 권한 없음
                DLog.d("msg9", "   set_permission STORAGE 권한없음1 ");
                requestExternalPermissions_PERMISSION_STORAGE(activitys);
            } else {
                DLog.d("msg9", "   set_permission STORAGE 권한있음1 ");
            }
        }
        if(chk.equals("CAMERA")){
            if(checkpermissions(activitys, Manifest.permission.CAMERA)){    // 권한 있음
                DLog.d("msg9", "   set_permission CAMERA 권한있음1 ");
            } else {
                DLog.d("msg9", "   set_permission CAMERA 권한없음1 ");
                requestExternalPermissions_PERMISSION_CAMERA(activitys);
            }
        }
        if(chk.equals("CONTACTS")){
            if( !checkpermissions(activitys, Manifest.permission.READ_CONTACTS) &&
                    !checkpermissions(activitys, Manifest.permission.GET_ACCOUNTS)){    // 권한 없음
                DLog.d("msg9", "  GET_ACCOUNTS set_permission 권한없음1 ");
                requestExternalPermissions_PERMISSION_CONTACTS(activitys);
            } else {
                DLog.d("msg9", "  GET_ACCOUNTS set_permission 권한있음1 ");
            }
        }
        if(chk.equals("SEND_SMS")){
            if(checkpermissions(activitys, Manifest.permission.SEND_SMS)){    // 권한 있음
                DLog.d("msg9", "   set_permission SEND_SMS 권한있음1 ");
            } else {
                DLog.d("msg9", "   set_permission SEND_SMS 권한없음1 ");
                requestExternalPermissions_PERMISSION_SMS(activitys);
            }
        }
        if(chk.equals("CALL_PHONE")){
            if(checkpermissions(activitys, Manifest.permission.CALL_PHONE)){    // 권한 있음
                DLog.d("msg9", "   set_permission CALL_PHONE 권한있음1 ");
            } else {
                DLog.d("msg9", "   set_permission CALL_PHONE 권한없음1 ");
                requestExternalPermissions_PERMISSION_PHONE(activitys);
            }
        }
    }

    public void requestExternalPermissions_PERMISSION_STORAGE(Activity activitys) {
        // The answer arrives in onRequestPermissionsResult with code REQUEST_STORAGE; the other
        // request methods follow the same pattern with their own codes.
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_STORAGE, REQUEST_STORAGE);
    }

    public void requestExternalPermissions_PERMISSION_CAMERA(Activity activitys) {
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_CAMERA, REQUEST_CAMERA);
    }

    public void requestExternalPermissions_PERMISSION_CONTACTS(Activity activitys) {
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_CONTACTS, REQUEST_CONTACTS);
    }

    public void requestExternalPermissions_PERMISSION_SMS(Activity activitys) {
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_SMS, REQUEST_SMS);
    }

    public void requestExternalPermissions_PERMISSION_PHONE(Activity activitys) {
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_PHONE, REQUEST_PHONE);
    }

    // 권한이 있으면 true
    public boolean checkpermissions(Activity activity,String check){
        // Returns true only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(activity, check) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean verifyPermission(int[] grantresults){
        DLog.d("msg9", "   grantresults.length : " + grantresults.length);
        // An empty result array, which happens when the prompt is interrupted, counts as not
        // granted.
        if(grantresults.length < 1) {
            return false;
        }

        // A single denial fails the whole group. For example, {GRANTED, DENIED} returns false.
        for (int res: grantresults) {
            DLog.d("msg9", "   grantresults.toString : " + grantresults.toString());
            if(res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DLog.d("msg9", "   requestCode :" + requestCode);
        if(requestCode == REQUEST_STORAGE) {
            // Any denied group ends in showRequestAgainDialog, which closes this activity.
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_STORAGE 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult   REQUEST_STORAGE 권한 못얻음1 ");
                showRequestAgainDialog(MainActivity.this, true);
            }
        }

        if(requestCode == REQUEST_CONTACTS) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CONTACTS 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CONTACTS 권한 못얻음1 ");
                showRequestAgainDialog(MainActivity.this, true);
            }
        }

        if(requestCode == REQUEST_SMS) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_SMS  권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_SMS  권한 못얻음1 ");
                showRequestAgainDialog(MainActivity.this, true);
            }
        }

        if(requestCode == REQUEST_PHONE) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_PHONE 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_PHONE 권한 못얻음1 ");
                showRequestAgainDialog(MainActivity.this, true);
            }
        }

        if(requestCode == REQUEST_CAMERA) {
            if(verifyPermission(grantResults)) {
                DLog.d("msg9", "   onRequestPermissionsResult REQUEST_CAMERA 권한 얻음1 ");
            } else {
                DLog.d("msg9", "   onRequestPermissionsResult  REQUEST_CAMERA 권한 못얻음1 ");
                showRequestAgainDialog(MainActivity.this, true);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * No dialog is shown here: the method shows a short toast and finishes this activity.
     */
    public void showRequestAgainDialog(Context activity, Boolean chkfinish){
        DLog.d("msg9", "   showRequestAgainDialog :" + chkfinish);
        Toast.makeText(activity, getResources().getString(R.string.msg_emp_obtain_grant), Toast.LENGTH_SHORT).show();
        finish();
    }


    /***
     * 회원 자체삭제
     */
    public void self_remove(){
        // The dialog has only an OK button; dismissing it by other means cancels the removal.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.selfremove_title));
        alertDialog.setMessage(getResources().getString(R.string.selfremove_msg));

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DLog.d("msg9", "  aCon.getGr_grant(): " + aCon.getGr_grant().trim().toString());
                // Leaders go through the group emptiness checks in server_data_count first; other
                // users delete their own data directly.
                if (aCon.getGr_grant().trim().toString().equals("leader")){
                    server_data_count(aCon.getGr_cd().toString());
                } else {
                    self_remove_userdata(aCon.getUserid().toString());
                }
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /***
     * 사용자의 emp 및 users 데이터와 계정을 삭제한다.
     * auid
     */
    public void self_remove_userdata(String auid) {
        DLog.d("msg9", " userid: " + auid);
        // Each emps record whose userid equals auid is deleted by key. A child listener stays
        // attached after the first matches, so matching records added later are deleted as well.
        FirebaseDatabase.getInstance().getReference("emps").orderByChild("userid").equalTo(auid).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
                call_serverdata_folder_emp_delete(snapshot.getKey().toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) { }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) { }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) { }

            @Override
            public void onCancelled(DatabaseError error) { }
        });

        // The users node is read once. If it has children, account deletion starts and the users
        // node is removed without waiting for the account result.
        FirebaseDatabase.getInstance().getReference("users").child(auid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", " dataSnapshot.getChildrenCount(): " + dataSnapshot.getChildrenCount());
                if (dataSnapshot.getChildrenCount() > 0) {
                    String userid_ = (String) dataSnapshot.child("userid").getValue();
                    // The e-mail comes from the currently signed-in account, and the password
                    // comes from aCon.
                    String email_ = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                    String password_ = aCon.getPassword(); // as typed at sign-in; the record holds none
                    DLog.d("msg9", " userid mm: " + userid_);
                    user_delete(email_, password_);
                    call_serverdata_folder_user_delete(userid_);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }
    /***
     * 그룹 회원 숫자 구하기
     */
    public void server_data_count(final String gr_cd) {

        // The checks run in sequence: emps, then member, then work. Each read starts only if the
        // previous one found nothing that blocks the removal.
        DLog.d("msg9", " gr_cd: " + gr_cd);

        Query mQuery_emps = FirebaseDatabase.getInstance().getReference("emps");
        mQuery_emps.orderByChild("gr_cd").equalTo(gr_cd).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DLog.d("msg9", " empRef dataSnapshot.getChildrenCount(): " + dataSnapshot.getChildrenCount());
                // The leader's own emps record counts as one, so a count of 1 passes and 2 or more
                // blocks with err_emp.
                if (dataSnapshot.getChildrenCount() > 1) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.err_emp), Toast.LENGTH_SHORT).show();
                } else {
                    Query mQuery_member = FirebaseDatabase.getInstance().getReference("member");
                    mQuery_member.orderByChild("gr_cd").equalTo(gr_cd).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot1) {
                            DLog.d("msg9", " memberRef dataSnapshot.getChildrenCount(): " + dataSnapshot1.getChildrenCount());
                            // Any member record under the group blocks the removal with
                            // err_member.
                            if (dataSnapshot1.getChildrenCount() > 0) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.err_member), Toast.LENGTH_SHORT).show();
                            } else {
                                DatabaseReference groupRef_w = FirebaseDatabase.getInstance().getReference("work").child(gr_cd);
                                groupRef_w.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot2) {
                                        DLog.d("msg9", " workRef dataSnapshot.getChildrenCount(): " + dataSnapshot2.getChildrenCount());
                                        // Any child under work/<gr_cd> blocks the removal with
                                        // err_work.
                                        if (dataSnapshot2.getChildrenCount() > 0) {
                                            Toast.makeText(MainActivity.this, getResources().getString(R.string.err_work), Toast.LENGTH_SHORT).show();
                                        } else {
                                            //그룹 지우자
                                            call_serverdata_folder_group_delete(gr_cd);
                                            //user data 지우자
                                            self_remove_userdata(aCon.getUserid().toString());
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            }
                    });
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }

    /**
     * 사용자 자체 지우기
     * uid
     */
    public void call_serverdata_folder_user_delete(String uid) {
        DLog.d("msg9", "call_serverdata_folder_user_delete userid:" + uid);
        // An empty id is skipped, so no delete is issued.
        if (uid.length() > 0) {
            // Writing null removes the node and everything under it; the result is only logged.
            FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(null, new DatabaseReference.CompletionListener() {
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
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
     * 그룹 자체 지우기
     */
    public void call_serverdata_folder_group_delete(String gr_cd) {
        DLog.d("msg9", "call_serverdata_folder_group_delete userid:" + gr_cd);
        // Same rule as the user delete: an empty code issues no delete, and the outcome is only
        // logged.
        if (gr_cd.length() > 0) {
            FirebaseDatabase.getInstance().getReference().child("groups").child(gr_cd).setValue(null, new DatabaseReference.CompletionListener() {
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        DLog.d("msg9", "groups Data could not be delete " + databaseError.getMessage());
                    } else {
                        DLog.d("msg9", "groups Data could  delete ");
                    }
                }
            });
        }
    }
    /***
     * emp 쪽지우기
     */
    public void call_serverdata_folder_emp_delete(String key) {
        DLog.d("msg9", "call_serverdata_folder_emp_delete empkey:" + key);
        // Called once for each matching emps key found by self_remove_userdata; an empty key is
        // skipped.
        if (key.length() > 0) {
            FirebaseDatabase.getInstance().getReference().child("emps").child(key).setValue(null, new DatabaseReference.CompletionListener() {
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        DLog.d("msg9", "emp Data could not be delete " + databaseError.getMessage());
                    } else {
                        DLog.d("msg9", "emp Data could  delete ");
                    }
                }
            });
        }
    }

    /**
     * 회원 자체 탈퇴
     * email_
     * password_
     */
    public void user_delete(String email_, String password_) {
        // get user information
        DLog.d("msg9", "User user_delete start.:" + email_ + ":");
        // The account is re-authenticated first, because deleting an account can require a recent
        // sign-in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        AuthCredential credential = EmailAuthProvider
                .getCredential(email_, password_);

        // re-authenticate with the signed-in e-mail and the password typed at sign-in, then delete
        user.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // This callback runs whether or not re-authentication succeeded. The
                        // delete is attempted next, and its own result decides whether the
                        // activity closes.
                        DLog.d("msg9", "User re-authenticated.");

                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        user.delete()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            DLog.d("msg9","User account deleted.");
                                            // The activity closes only after the account is
                                            // deleted; on failure the messages are only logged.
                                            finish();
                                        } else {
                                            DLog.d("msg9", "User account not deleted.");
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                DLog.d("msg9", "User account not onFailure  deleted." + exception.getMessage());
                            }
                        });

                    }
                });
    }

    public void onStart_beging() {
    }

}
