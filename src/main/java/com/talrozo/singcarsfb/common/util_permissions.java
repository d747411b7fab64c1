/*
 * Checks and requests Android runtime permissions for five groups (storage, camera, contacts, SMS
 * and phone calls), chosen by a string name passed to set_permission. set_permission stores the
 * caller in the static mactivity and tests each permission with checkpermissions. When a
 * permission is missing, it calls one of the requestExternalPermissions_ methods, which hand a
 * fixed permission array and request code to ActivityCompat. The platform answers through
 * onRequestPermissionsResult, which matches the request code, checks every result with
 * verifyPermission and, on refusal, calls showRequestAgainDialog on mactivity, so set_permission
 * must run before any result arrives.
 */
package com.talrozo.singcarsfb.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talrozo.singcarsfb.DLog;

public class util_permissions extends Activity {

    /**
     * Each request code pairs a permission array with its branch in onRequestPermissionsResult;
     * they are small, distinct, non-negative values as requestPermissions expects, and changing
     * one means the callback's comparison must change with it.
     */
    public static final int REQUEST_STORAGE = 0x01;
    public static final int REQUEST_PHONE = 0x02;
    public static final int REQUEST_CONTACTS = 0x03;
    public static final int REQUEST_SMS = 0x04;
    public static final int REQUEST_CAMERA = 0x05;
    /**
     * Shared by every caller: each set_permission call overwrites it, and
     * onRequestPermissionsResult passes it to showRequestAgainDialog, so it is null until
     * set_permission has run once.
     */
    public static Activity mactivity;
    /**
     * Write and read storage are asked for together in one request under REQUEST_STORAGE, and
     * verifyPermission refuses the whole request if either is denied.
     */
    public static final String[] PERMISSION_STORAGE = {
                                                     Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    ,Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    /**
     * READ_CONTACTS and GET_ACCOUNTS go out in one request; a denial of either one makes
     * verifyPermission return false for REQUEST_CONTACTS.
     */
    public static final String[] PERMISSION_CONTACTS = {
                                                        Manifest.permission.READ_CONTACTS,
                                                        Manifest.permission.GET_ACCOUNTS
    };
    public static final String[] PERMISSION_SMS = {Manifest.permission.SEND_SMS};
    public static final String[] PERMISSION_PHONE = {Manifest.permission.CALL_PHONE};

    /**
     * Dispatches on an exact, case-sensitive match of permission against STORAGE, CAMERA,
     * CONTACTS, SEND_SMS or CALL_PHONE; any other string only logs and stores the Activity, and a
     * null permission throws NullPointerException at the first equals. Each branch requests only
     * when its check fails, so calling it again after a grant only logs.
     */
    public static void set_permission(Activity mactivity,String permission){
        util_permissions.mactivity = mactivity;
        DLog.d("msg9" , "   set_permission " + permission);
        if(permission.equals("STORAGE")){
            if(!checkpermissions(mactivity,Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !checkpermissions(mactivity,Manifest.permission.READ_EXTERNAL_STORAGE)
                    ) {
                DLog.d("msg9", "   set_permission STORAGE 권한없음1 ");
                requestExternalPermissions_PERMISSION_STORAGE(mactivity);
            }else{
                DLog.d("msg9" , "   set_permission STORAGE 권한있음1 ");
            }
        }
        if(permission.equals("CAMERA")){
            if(checkpermissions(mactivity,Manifest.permission.CAMERA)){
                DLog.d("msg9" , "   set_permission CAMERA 권한있음1 ");
            }else{
                DLog.d("msg9" , "   set_permission CAMERA 권한없음1 ");
                requestExternalPermissions_PERMISSION_CAMERA(mactivity);
            }
        }
        if(permission.equals("CONTACTS")){
            if(!checkpermissions(mactivity,Manifest.permission.READ_CONTACTS)&&
               !checkpermissions(mactivity,Manifest.permission.GET_ACCOUNTS))
            {
                DLog.d("msg9" , "  GET_ACCOUNTS set_permission 권한없음1 ");
                requestExternalPermissions_PERMISSION_CONTACTS(mactivity);
            }else{
                DLog.d("msg9" , "  GET_ACCOUNTS set_permission 권한있음1 ");
            }
        }
        if(permission.equals("SEND_SMS")){
            if(checkpermissions(mactivity,Manifest.permission.SEND_SMS)){
                DLog.d("msg9" , "   set_permission SEND_SMS 권한있음1 ");
            }else{
                DLog.d("msg9" , "   set_permission SEND_SMS 권한없음1 ");
                requestExternalPermissions_PERMISSION_SMS(mactivity);
            }
        }
        if(permission.equals("CALL_PHONE")){
            if(checkpermissions(mactivity,Manifest.permission.CALL_PHONE)){
                DLog.d("msg9" , "   set_permission CALL_PHONE 권한있음1 ");

            }else{
                DLog.d("msg9" , "   set_permission CALL_PHONE 권한없음1 ");
                requestExternalPermissions_PERMISSION_PHONE(mactivity);
            }
        }

    }

    /**
     * Each requester returns at once; the user's answer arrives later through
     * onRequestPermissionsResult of the Activity passed in, tagged with the matching REQUEST_
     * code.
     */
    public static void requestExternalPermissions_PERMISSION_STORAGE(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                                          PERMISSION_STORAGE,
                                          REQUEST_STORAGE);
    }

    public static void requestExternalPermissions_PERMISSION_CAMERA(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                PERMISSION_CAMERA,
                REQUEST_CAMERA);
    }

    public static void requestExternalPermissions_PERMISSION_CONTACTS(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                PERMISSION_CONTACTS,
                REQUEST_CONTACTS);
    }

    public static void requestExternalPermissions_PERMISSION_SMS(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                PERMISSION_SMS,
                REQUEST_SMS);
    }

    public static void requestExternalPermissions_PERMISSION_PHONE(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                PERMISSION_PHONE,
                REQUEST_PHONE);
    }

    /**
     * Reports the current grant state and shows no prompt; it returns true only when
     * checkSelfPermission gives PERMISSION_GRANTED, and any other result yields false.
     */
    public static  boolean checkpermissions(Activity activity,String permission){
        return ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The platform delivers results to the Activity that made the request, so this runs only when
     * an instance of this class was that Activity. For each of the five codes, a grant only logs,
     * while a refusal ends mactivity through showRequestAgainDialog.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        DLog.d("msg9" , "   requestCode :" + requestCode );

        if(requestCode == REQUEST_STORAGE){
            if(verifyPermission(grantResults)){
                DLog.d("msg9" , "   onRequestPermissionsResult  REQUEST_STORAGE 권한 얻음1 ");
            }else{
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_STORAGE  권한 못얻음1 ");
                showRequestAgainDialog(mactivity,"REQUEST_STORAGE");
            }
        }

        if(requestCode == REQUEST_CONTACTS){
            if(verifyPermission(grantResults)){
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_CONTACTS 권한 얻음1 ");
            }else{
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_CONTACTS 권한 못얻음1 ");
                showRequestAgainDialog(mactivity,"REQUEST_CONTACTS");
            }
        }

        if(requestCode == REQUEST_SMS){
            if(verifyPermission(grantResults)){
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_SMS  권한 얻음1 ");
            }else{
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_SMS  권한 못얻음1 ");
                showRequestAgainDialog(mactivity,"REQUEST_SMS");
            }
        }
        if(requestCode == REQUEST_PHONE){
            if(verifyPermission(grantResults)){
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_PHONE 권한 얻음1 ");
            }else{
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_PHONE 권한 못얻음1 ");
                showRequestAgainDialog(mactivity,"REQUEST_PHONE");
            }
        }
        if(requestCode == REQUEST_CAMERA){
            if(verifyPermission(grantResults)){
                DLog.d("msg9" , "   onRequestPermissionsResult REQUEST_CAMERA 권한 얻음1 ");
            }else{
                DLog.d("msg9" , "   onRequestPermissionsResult  REQUEST_CAMERA 권한 못얻음1 ");
                showRequestAgainDialog(mactivity,"REQUEST_CAMERA");
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Returns true only if the array is non-empty and every entry equals PERMISSION_GRANTED. For
     * example, the contacts results {PERMISSION_GRANTED, PERMISSION_DENIED} pass the first entry
     * and return false at the second.
     */
    public static boolean verifyPermission(int[] grantresults){
        DLog.d("msg9" , "   grantresults.length : " +grantresults.length );
        // The platform sends empty arrays when the prompt is interrupted; without this guard the
        // loop would not run and the method would return true.
        if(grantresults.length< 1){
            return false;
        }
        for(int result : grantresults){
            DLog.d("msg9" , "   grantresults.toString : " +grantresults.toString() );
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Shows no dialog: it logs the label and finishes the given Activity, closing the screen whose
     * permission was refused. A null activity, as mactivity is before set_permission, throws
     * NullPointerException here.
     */
    public static void showRequestAgainDialog(Activity activity,String permiss){
        DLog.d("msg9" , "   showRequestAgainDialog :" + permiss);
        activity.finish();
    }

    /**
     * Builds an AlertDialog whose message begins with the given label and whose positive button
     * prepares an intent for this app's page in system settings.
     */
    public static void showRequestAgainDialog3(Context activity,String permiss){
        DLog.d("msg9" , "   showRequestAgainDialog :" + permiss);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(permiss + "이 권한은 꼭 필요한 권한이므로 ,설정에서 활성화 바랍니다!" );
        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DLog.d("msg9" , "   ACTION_APPLICATION_DETAILS_SETTINGS 1 ");
                    // The package: URI carrying this app's own package name selects which app's
                    // details screen the settings action targets.
                    Intent intent =  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + activity.getPackageName()));

                }catch( ActivityNotFoundException e ){
                    e.printStackTrace();
                    DLog.d("msg9" , "   ACTION_APPLICATION_DETAILS_SETTINGS 1 err ");
                    Intent intent =  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS );

                }
            }
        });
    }
}
