/*
 * Shows a help menu of five localized entries and acts on a tap. The first four entries open the
 * Help activity, passing a fixed page address and that entry's title as extras. The fifth reads
 * the installed package's version name and shows it in a dialog. The click handler writes the
 * address and title into message1 and title1 before starting Help, so those fields hold the last
 * page chosen. The action bar's up arrow is handled like the back key.
 */
package com.talrozo.singcarsfb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class HelpUsActivity extends AppCompatActivity {
    ListView listView;
    /**
     * Address and title of the page picked last; they are set only for positions 0 to 3 and are
     * passed to Help as the "http" and "title" extras.
     */
    String message1, title1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.help) );
        setContentView(R.layout.activity_help_us);

        // Order matters: the click handler maps list positions 0 to 4 to these entries one for
        // one, so inserting or reordering items means changing the position checks too.
        String[] menuItems = {
                getResources().getString(R.string.menu_notice),
                getResources().getString(R.string.menu_help),
                getResources().getString(R.string.menu_qa),
                getResources().getString(R.string.menu_raw),
                getResources().getString(R.string.menu_ver)
        };

        listView = (ListView) findViewById(R.id.help_list);
        // Each string is placed into the tvName view of one inflated activity_help_us_row.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.activity_help_us_row, R.id.tvName, menuItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                if(position==0)   {   //========================================메뉴 1
                    message1 = "http://docs.example/android/html/singcar-notice.html";
                    title1 = getResources().getString(R.string.menu_notice);
                }
                if(position==1) {  // 도움말
                    message1 = "http://docs.example/android/html/singcar-guide.html";
                    title1 = getResources().getString(R.string.menu_help);
                }
                if(position==2) { // F&A
                    message1 = "http://docs.example/android/html/singcar-fq.html";
                    title1 = getResources().getString(R.string.menu_qa);
                }
                if(position==3) { // 회원약관
                    message1 = "http://docs.example/android/html/singcar-termsofuse.html";
                    title1 = getResources().getString(R.string.menu_raw);
                }
                // Only this check has an else, so positions 0 to 3 each reach the else branch
                // after their own block has set message1 and title1.
                if(position==4) {  // 버전정보
                    // Kept as the dialog text if the package lookup fails.
                    String myVersionName = "not available"; // initialize String

                    Context context = getApplicationContext();
                    PackageManager manager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    try {
                        // Flags value 0 asks for the basic package info, which already carries
                        // versionName.
                        myVersionName = manager.getPackageInfo(packageName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    DLog.d("msg", "myVersionName:" + myVersionName);

                    new AlertDialog.Builder(HelpUsActivity.this)
                            .setTitle(getResources().getString(R.string.menu_ver))
                            .setMessage(getResources().getString(R.string.menu_ver1)+"  "+myVersionName+" "+getResources().getString(R.string.menu_ver2))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Closes this whole activity, not just the dialog, returning
                                    // to the screen that opened it.
                                    finish();
                                }
                            })
                            .show();

                }
                else {  // 버전정보 제외
                    // Uses the fields just set; for position 1 that means the guide page address
                    // and the menu_help title.
                    Intent i = new Intent(HelpUsActivity.this, Help.class);
                    i.putExtra("http", message1);
                    i.putExtra("title", title1);
                    startActivity(i);
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            // Treats the up arrow the same as the back key and reports the item as handled; other
            // items get the default handling.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
