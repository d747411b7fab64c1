/*
 * Lists the current car's local photos that are not yet marked as uploaded, as checkable thumbnail
 * rows, and lets the user delete, zoom into or upload the checked ones. onCreate reads the photo
 * folder, and fileList2Array fills appContext.mList_nativeG plus parallel label, name and bitmap
 * lists for CustomAdapter, which keeps check state by row position. An upload runs
 * btn_upload_click, file_upload, proc_fileUpload and then writeNewWork; writeNewWork saves a
 * database record and renames the local file with a "**" prefix so later listings skip it. The
 * asynchronous callbacks share the uploadok and uploaderror counters and the IsFinish flag, and
 * the back key reads IsFinish to decide whether the screen may close. observer_work listens for
 * server records of this car until onDestroy removes the listener.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Work;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every list, the adapter and the counters live on the activity, so callbacks that arrive after an
 * upload starts read the state current at that moment, not the state from when they were
 * registered.
 */
public class SDrive_ListPhoto1 extends Activity {
    /**
     * Stays null when the photo folder is missing, because fileList2Array then returns before it
     * builds an adapter.
     */
    private CustomAdapter mCustomAdapter = null;
    /**
     * File names read from server records by observer_work; Get_mFileArrayList searches this list.
     */
    private ArrayList<String> mFileArrayList = new ArrayList<String>();

    /**
     * The three lists below are built together in fileList2Array, one entry per listed photo, and
     * are handed by reference to CustomAdapter as row labels, file names and thumbnails.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private ArrayList<String> mimgArrayList = new ArrayList<String>();
    private ArrayList<Bitmap> mBitmapArrayList = new ArrayList<Bitmap>();
    private DatabaseReference mDatabase;
    private StorageReference mStorage;
    public ProgressDialog pro;
    singcars appContext;
    private Button uploadButton;
    private Button deleteButton;
    private StorageReference storageRef;
    /**
     * True while no upload is in progress. btn_upload_click sets it false, and the storage and
     * database callbacks set it back, which lets the back key finish the activity.
     */
    Boolean IsFinish = true;
    /**
     * Filled from the "memberid" intent extra; file_upload declares its own local memberid from
     * appContext.getSno() instead of reading this field.
     */
    String memberid = "";

    /**
     * A row tap toggles only that row's check flag, then refreshes the list so the CheckBox shows
     * the new state.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Shows the 1-based row number, so the first row reports "1".
            Toast.makeText(getApplicationContext(), "" + (position + 1), Toast.LENGTH_SHORT).show();
            // 아이템이 클릭 될 경우 ViewHolder에 있는 CheckBox의 상태값을 변경시켜줌
            mCustomAdapter.setChecked(position);
            mCustomAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A long press opens that row's photo full screen rather than toggling its check, and
     * returning true stops the press from also counting as a normal click.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            DLog.d("msg6","in onLongClick");

            // The row position indexes appContext.mList_nativeG directly, which holds because the
            // adapter rows are built from that list in the same order.
            String img_short_filename = appContext.mList_nativeG.get(position).getImage().toString();

            DLog.d("msg6","long click : " + img_short_filename);

            Call_Zoom(img_short_filename);

            return true;
        }
    };
    private ListView mListView = null;
    private CheckBox mAllCheckBox = null;
    cmf fileHelper = new cmf();
    /**
     * Both counters are reset by file_upload and raised only inside asynchronous callbacks, so
     * they count outcomes of the current upload run.
     */
    private int uploaderror = 0;
    private int uploadok = 0;
    private String photoUrl = "";
    private Query workQuery;
    private ChildEventListener workListener;

    /**
     * setLayout must run after setContentView so its findViewById calls find the views. appContext
     * must be set before observer_work and fileList2Array, since both read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdrive_list1);
        setLayout();

        appContext = (singcars) getApplicationContext();
        uploadButton = (Button) findViewById(R.id.btn_upload3);
        deleteButton = (Button) findViewById(R.id.btn_deletefilelocal);
        // Replaces the shared list with a new, empty one, so rows left over from an earlier screen
        // are dropped before this folder is read.
        appContext.mList_nativeG = new ArrayList<DataNativeG>();
        String fullPath = fileHelper.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/" + cm.TCARNUM,this);
        Intent intent = getIntent();

        memberid = "";
        if (intent.getStringExtra("memberid")!=null) {
            memberid = intent.getStringExtra("memberid").toString();
        }

       String[] fileList = getFileList(fullPath);

        DLog.d("msg9", "fileList.length():" + (fileList == null ? 0 : fileList.length));
        DLog.d("msg9", "SDrive_ListPhoto1  cm.TCARNUM: " + cm.TCARNUM);

        // The listener is registered before the list is built; its results go only into
        // mFileArrayList and do not filter the rows shown.
        observer_work();
        fileList2Array(fileList);


    }
    /**
     * Deletes every checked photo from local storage, then closes the screen with result code 1
     * whether or not anything was checked. Positions come from getChecked in ascending order and
     * are read from mList_nativeG, which is not changed during the loop.
     */
    public void btn_delete_localfile_click(View view) {
        int getPosition;
        for (int i = 0; i < mCustomAdapter.getChecked().size(); i++) {
            getPosition = mCustomAdapter.getChecked().get(i);
            String _msg_ori = appContext.mList_nativeG.get(getPosition).getImage().toString();
            String _msg_upload = appContext.mList_nativeG.get(getPosition).getUpload().toString();
            String _workid = appContext.mList_nativeG.get(getPosition).getTitle().toString();
            DLog.d("msg", "msg_ori:" + _msg_ori);
            DLog.d("msg", "workid:" + _workid);
            // Only the image name is used to find the file; the upload value is passed but
            // file_del does not read it.
            file_del(_msg_ori,_msg_upload);
        }

        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    /**
     * Rebuilds the car's photo folder path and deletes the named file there if it exists; a
     * missing file is skipped without error.
     */
    public void file_del(String _msg_ori, String _upload) {
        String fullPath = fileHelper.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO+"/" + cm.TCARNUM, this);
        String oldname = fullPath + "/" + _msg_ori;

        File filedy = new File(oldname);
        if (filedy.exists()) {
            filedy.delete();
        }

    }
    /**
     * Runs on every return to the screen, so the connectivity alert can appear again after the
     * user comes back from the zoom view.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!appContext.isConnect_Wifi_3g()) {
            appContext.showAlertDialog(this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
        }
    }
    /**
     * Returns the names in the folder that contain "jpg", or null when the path is not a
     * directory. Matches are compacted to the front of the first listing and the array is cut to
     * their count; for example, [a.jpg, b.txt, c.jpg] becomes [a.jpg, c.jpg].
     */
    public String[] getFileList(String path) {
        String[] fileList;
        File file = new File(path);
        // A null result makes fileList2Array return early, so a missing folder leaves the list
        // with no adapter.
        if (!file.isDirectory()) {
            return null;
        }

        Integer listnum = 0;

        // Writing into fileList is safe while scanning, because each later file.list() call
        // returns a fresh array and the write index never passes the read index.
        fileList = file.list();
        for (int i = 0; i < file.list().length; i++) {
            if (file.list()[i].contains("jpg")) {
                fileList[listnum] = file.list()[i];
                listnum = listnum + 1;
            }
        }
        // keep only the jpg entries collected at the front
        return Arrays.copyOf(fileList, listnum);
    }
    /**
     * Turns folder names into rows. Names not yet marked uploaded become entries in
     * appContext.mList_nativeG, and each entry adds a label, a file name and, if the file exists,
     * a downscaled bitmap. A new adapter is then bound, and all check marks start cleared.
     */
    public void fileList2Array(String[] fileList){
        if (fileList==null) return;

        appContext.mList_nativeG.clear();
        DLog.d("msg9", " fileList.length:" + fileList.length);
        for (int i = 0; i < fileList.length; i++) {
            // files already uploaded are renamed with a "**" prefix
            if (!fileList[i].contains("**")) {
                DataNativeG dn = new DataNativeG("[" + cm.TCARNUM + "]", cm.TCARNUM, fileList[i], "0");
                appContext.mList_nativeG.add(dn);
            }
        }

        DLog.d("msg9", "aCon .mList_nativeG .size():" + appContext.mList_nativeG.size());

        // The three lists are cleared before refilling, because the adapter built below keeps
        // references to these same list objects.
        mBitmapArrayList.clear();
        mArrayList.clear();
        mimgArrayList.clear();

        for (int i = 0; i < appContext.mList_nativeG.size(); i++) {

            // A row label joins the entry's title and image name with "_"; the title is "[" +
            // cm.TCARNUM + "]", so car 12AB with IMG_1.jpg shows "[12AB]_IMG_1.jpg".
            String _mArrayList = appContext.mList_nativeG.get(i).getTitle().toString() + "_" + appContext.mList_nativeG.get(i).getImage().toString();
            DLog.d("msg", _mArrayList);
            mArrayList.add(_mArrayList);
            mimgArrayList.add(appContext.mList_nativeG.get(i).getImage().toString());

            String origiImageName = fileHelper.getAbsolutePath(cm.PATH_MAIN+"/"+cm.PATH_PHOTO+"/"+ cm.TCARNUM, this )
                    + "/"
                    + appContext.mList_nativeG.get(i).getImage().toString();
            DLog.d("msg8", "CPath:" + origiImageName);
            File imagefile = new File(origiImageName);
            Bitmap bm = null;

            // A bitmap is added only when the file exists, so each thumbnail index matches its row
            // only while every listed file is still on disk.
            if (imagefile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2; for
                // example a 3000x4000 photo decodes near 1500x2000.
                options.inSampleSize = 3;
                bm = BitmapFactory.decodeFile(imagefile.getAbsolutePath(), options);
                mBitmapArrayList.add(bm);
            }

        }

        // The adapter sizes its check array from mArrayList here, so any rebuild of the lists
        // needs a new adapter.
        mCustomAdapter = new CustomAdapter(this, mArrayList, mimgArrayList, mBitmapArrayList);
        mListView.setAdapter(mCustomAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);

        mCustomAdapter.notifyDataSetChanged();

    }
    /**
     * Builds the full path from the short name and opens ImageZoom with it as the "filename"
     * extra.
     */
    private void Call_Zoom(String img_short_filename){
        String img_full_filename;
        String fullPath = fileHelper.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO+"/" + cm.TCARNUM, this);
        img_full_filename = fullPath + "/" + img_short_filename;
        Intent i = new Intent(this, ImageZoom.class);
        i.putExtra("filename", img_full_filename);
        // Request code 40005 is not handled anywhere in this activity.
        startActivityForResult(i, 40005);
    }
    /**
     * Does nothing when no row is checked. Otherwise it marks an upload as running, hides the
     * upload button so it cannot be pressed twice, and starts the per-file uploads.
     */
    public void btn_upload_click(View view) {
        if (mCustomAdapter.getChecked().isEmpty()) return;
        IsFinish = false;
        uploadButton.setVisibility(View.INVISIBLE);

        file_upload();

    }
    /**
     * Binds the list and the select-all box; the select-all handler needs mCustomAdapter to exist,
     * which fileList2Array provides.
     */
    private void setLayout() {
        mListView = (ListView) findViewById(R.id.main_listview3);
        mAllCheckBox = (CheckBox) findViewById(R.id.main_all_check_box3);

        mAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every row's flag to the box's new state, so a select-all followed by one
                // row tap leaves all rows but that one checked.
                mCustomAdapter.setAllChecked(mAllCheckBox.isChecked());
                mCustomAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Starts one asynchronous check-and-upload per checked row whose name contains "jpg" and
     * returns at once. The counters reset here are raised later by the callbacks, not inside this
     * loop.
     */
    public void file_upload() {
        uploadok = 0;
        uploaderror = 0;
        // This local memberid shadows the field of the same name, and the loop below does not use
        // it.
        String memberid = "" + appContext.getSno();
        for (int i = 0; i < mCustomAdapter.getChecked().size(); i++) {
            int getPosition = mCustomAdapter.getChecked().get(i);
            String LabelImage = appContext.mList_nativeG.get(getPosition).getImage().trim().toString().trim();

            DLog.d("msg9", "체크되 있는 Position = " + String.valueOf(mCustomAdapter.getChecked().get(i)) + ":" + LabelImage);
            String fullPath = fileHelper.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO+"/" + cm.TCARNUM, this);

            // Names without "jpg" are only logged; getFileList already keeps only "jpg" names, so
            // this branch matters only if the shared list is filled some other way.
            if ((LabelImage.contains("jpg"))) {
                DLog.d("msg9", "file:" + LabelImage.trim());
                proc_fileUpload(LabelImage.trim());
            } else {
                DLog.d("msg9", "file exis:" + LabelImage.trim());
            }
        }
        // This check runs before any upload callback has reported, so the per-file failure toast
        // in proc_fileUpload is what reports errors as they occur.
        if (uploaderror > 0) {
            Toast.makeText(this, uploaderror + "/" + mCustomAdapter.getChecked().size() + ":" + getResources().getString(R.string.msg_upload_no), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Uploads one file to Storage at work/<group code>/<car number>/<filename>, unless that object
     * already exists. A successful download-URL lookup means it exists, so nothing is sent; a
     * failed lookup is taken as "not there" and starts the upload.
     */
    public void proc_fileUpload(String filename) {
        storageRef = FirebaseStorage.getInstance().getReference();
        StorageReference riversRef = storageRef.child("work").child(appContext.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

        // Using getDownloadUrl as an existence probe means any lookup failure, not only a missing
        // object, leads to an upload attempt.
        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUri) {
                // An existing file ends the run for the back key even when other checked files are
                // still in progress.
                IsFinish = true;
                DLog.d("msg6", "onSuccess Done 파일있음");

                Toast.makeText(SDrive_ListPhoto1.this, getResources().getString(R.string.msg_upload_file_exists), Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            // The local source comes from appContext.StringToUri(filename) and goes to the same
            // storage path that was probed.
            @Override
            public void onFailure(@NonNull Exception exception) {
                DLog.d("msg6", "proc_fileUpload ok continue _ File not found Done");

                        Uri _resultUri;
                        _resultUri = appContext.StringToUri(filename);
                        mStorage = FirebaseStorage.getInstance().getReference();
                        StorageReference filepath = mStorage.child("work").child(appContext.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

                        // The database record is written only after putFile succeeds and the new
                        // object's download URL has been fetched; a failed URL lookup after upload
                        // writes nothing and reports nothing.
                        filepath.putFile(_resultUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                StorageReference riversRef = mStorage.child("work").child(appContext.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

                                // The toast here shows uploadok before writeNewWork raises it, so
                                // the first success reads "0/N" and the database callback then
                                // reports "1/N".
                                riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri downloadUri) {

                                        DLog.d("msg66", "downloadUri:" + downloadUri);
                                        Toast.makeText(SDrive_ListPhoto1.this, uploadok + "/" + mCustomAdapter.getChecked().size() + ":" + getResources().getString(R.string.msg_upload_ok), Toast.LENGTH_SHORT).show();
                                        DLog.d("msg6", "Upload Done");
                                        photoUrl = downloadUri.toString();
                                        writeNewWork(appContext.getGr_cd().toString(), appContext.getGr_name(), cm.TCARNUM, cm.TCARNUM, filename, photoUrl, "", "");
                                    }
                                });

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Each failed upload raises the error count and ends the running
                                // state, so the back key can close the screen and will report the
                                // failures.
                                uploaderror = uploaderror + 1;
                                Toast.makeText(SDrive_ListPhoto1.this, uploaderror + "/" + mCustomAdapter.getChecked().size() + ":" + getResources().getString(R.string.msg_upload_no), Toast.LENGTH_LONG).show();
                                if (uploaderror > 0) {
                                    IsFinish = true;
                                }
                            }
                        });

            }
        });
    }
    /**
     * For a file already in Storage, this writes its database record with filerealpath as the URL,
     * if the object's download URL can be fetched; a failed lookup does nothing.
     */
    public void proc_fileUpload_check(String filename, String filerealpath) {
        storageRef = FirebaseStorage.getInstance().getReference();
        StorageReference islandRef = storageRef.child("work").child(appContext.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

        islandRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                DLog.d("msg6", "proc_fileUpload_check  onSuccess 정상 업로드!");
                // IsFinish is set only when the success count equals the number of checked rows,
                // for example 3 of 3.
                if (mCustomAdapter.getChecked().size() == uploadok) {
                    IsFinish = true;
                }
                // photoUrl is a shared field; it is overwritten by each callback that reaches this
                // point.
                photoUrl = filerealpath;
                writeNewWork(appContext.getGr_cd().toString(), appContext.getGr_name(), cm.TCARNUM, cm.TCARNUM, filename, photoUrl, "", "");
            }
        });

    }

    /**
     * The parameters are passed on to Work in this order; callers give cm.TCARNUM for both carname
     * and carnum.
     */
    private void writeNewWork(String gr_cd, String grname, String carname, String carnum, String filename, String filenameUri, String desc, String kong) {
        // push() creates a new unique key on the client, so each call adds a fresh record and
        // never overwrites an earlier one.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        String key = mDatabase.push().getKey();

        Work work = new Work(key, gr_cd, grname, carname, carnum, filename, filenameUri, desc, kong);

        DLog.d("msg", "gr_cd ___:" + gr_cd);

        // The record goes under the group code from appContext and under cm.TCARNUM, not under the
        // gr_cd and carnum parameters, although the parameters are stored inside the Work object.
        mDatabase.child("work").child(appContext.getGr_cd().toString()).child(cm.TCARNUM)
                .child(key)
                .setValue(work, new DatabaseReference.CompletionListener() {
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            DLog.d("msg", "work Data could not be saved " + databaseError.getMessage());
                            // As with a failed upload, the back key can close the screen again.
                            IsFinish = true;
                        } else {
                            DLog.d("msg", "work Data saved successfully.");
                            DLog.d("msg6", "proc_fileUpload_check  onSuccess 정상 업로드!");
                            // Only a saved database record counts as a success, so the count
                            // reaches the checked total only after every upload and every record
                            // write has succeeded.
                            uploadok = uploadok + 1;
                            Toast.makeText(SDrive_ListPhoto1.this, uploadok + "/" + mCustomAdapter.getChecked().size() + ":" + getResources().getString(R.string.msg_upload_ok), Toast.LENGTH_SHORT).show();

                            // When every checked file has been recorded, for example the 4th of 4,
                            // the back key is allowed to close the screen.
                            if (mCustomAdapter.getChecked().size() == uploadok) {
                                IsFinish = true;
                            }

                            // The local file is renamed only while no upload in this run has
                            // failed; after one failure, later successes keep their old names.
                            if (uploaderror < 1) {
                                // mark the local file as uploaded
                                String fullPath = fileHelper.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO+"/" + cm.TCARNUM, SDrive_ListPhoto1.this);
                                // replaceAll treats "IMG" as a pattern and changes every
                                // occurrence, so IMG_001.jpg becomes **IMG_001.jpg; a name without
                                // "IMG" keeps its name, stays unmarked and is listed again.
                                String newname = filename.replaceAll("IMG", "**IMG");

                                String oldname = fullPath + "/" + filename;

                                File filedy = new File(oldname);
                                // The rename result is not checked; a failed rename leaves the
                                // file listed on the next visit even though its record was saved.
                                filedy.renameTo(new File(fullPath + "/" + newname));

                            }

                        }
                    }
                });
    }
    /**
     * Collects file names for this car already recorded on the server into mFileArrayList; records
     * added later arrive here too until onDestroy removes the listener.
     */
    public void observer_work() {

            // Clearing first means the list holds only the results of this listener.
            mFileArrayList.clear();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("work").child(appContext.getGr_cd().toString());
            // Matches children of work/<group code> whose "carname" child equals the current car
            // number. The query fires once for each existing match and then again for each match
            // added later.
            Query query = reference.orderByChild("carname").equalTo(cm.TCARNUM);
            workQuery = query;
            workListener = query.addChildEventListener(new ChildEventListener() {
                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                    // Nodes with no children are skipped, so filename and filenameUri are read
                    // only from nodes that have content.
                    if (snapshot.getChildrenCount() > 0) {
                        String filename;
                        String fileUri;

                        filename = (String) snapshot.child("filename").getValue();
                        fileUri = (String) snapshot.child("filenameUri").getValue();

                        DLog.d("msg9", "filename:" + filename
                                + ":" + mFileArrayList.size()
                        );

                        mFileArrayList.add(filename);
                        // The count is refreshed once per record received, so N existing records
                        // trigger N calls when the listener attaches.
                        appContext.observer_serverwork_count();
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
     * workQuery is always set here because onCreate calls observer_work before the activity can be
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener from observer_work is removed, so it no longer fires for a closed screen.
        workQuery.removeEventListener(workListener);
    }

    /**
     * Returns true when the trimmed name matches no server file name and false on any exact match;
     * for example, with ["a.jpg"] stored, "a.jpg " gives false and "b.jpg" gives true.
     */
    public Boolean Get_mFileArrayList(String filename){
        Boolean notListed = true;
        for (int i = 0; i < mFileArrayList.size(); i++) {
            if (mFileArrayList.get(i).equals(filename.trim())) {
                notListed = false;
            }
        }
        return notListed;
    }


    /**
     * Draws one row per label with its thumbnail and check state. It keeps one check flag per row,
     * fixed in size when the adapter is built, and the flags do not follow data changes that come
     * later.
     */
    class CustomAdapter extends BaseAdapter {

        private ViewHolder viewHolder = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> ListData = new ArrayList<String>();
        private ArrayList<String> sArrayList = new ArrayList<String>();
        private ArrayList<String> imgArrayList = new ArrayList<String>();
        private ArrayList<Bitmap> BitmapArrayList = new ArrayList<Bitmap>();

        /**
         * Indexed by row position; its length equals the label list size at construction.
         */
        private boolean[] isCheckedConfirm;

        public CustomAdapter(Context context, ArrayList<String> _sArrayList, ArrayList<String> _imgArrayList, ArrayList<Bitmap> _BitmapArraylist) {
            inflater = LayoutInflater.from(context);
            this.sArrayList = _sArrayList;
            this.imgArrayList = _imgArrayList;
            this.BitmapArrayList = _BitmapArraylist;
            // The array starts all false, so a new adapter starts with nothing checked.
            isCheckedConfirm = new boolean[sArrayList.size()];
        }

        /**
         * Uses the check array's length rather than getCount, so rows added to the lists later are
         * not touched.
         */
        public void setAllChecked(boolean isChecked) {
            int listCount = isCheckedConfirm.length;
            for (int i = 0; i < listCount; i++) {
                isCheckedConfirm[i] = isChecked;
            }
        }

        /**
         * A tap flips the flag, so tapping a row twice unchecks it.
         */
        public void setChecked(int position) {
            // 해당 포지션의 Item을 변경해줌
            isCheckedConfirm[position] = !isCheckedConfirm[position];
        }

        /**
         * Builds a fresh list of checked positions in ascending order on every call, so callers
         * that loop on getChecked().size() compute it on each pass.
         */
        public ArrayList<Integer> getChecked() {
            int listCount = isCheckedConfirm.length;
            ArrayList<Integer> rtnPositionArrayList = new ArrayList<Integer>();
            for (int i = 0; i < listCount; i++) {
                if (isCheckedConfirm[i]) {
                    rtnPositionArrayList.add(i);
                }
            }
            return rtnPositionArrayList;
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view's tag, so the views are looked up
         * only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Passing null as parent means the row layout's root layout parameters are not applied
            // from the list.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_gdive, null);
                viewHolder.cBox = (CheckBox) convertView.findViewById(R.id.main_check_box);
                viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.item_row_iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The thumbnail is taken by row position from the bitmap list built alongside the
            // labels.
            viewHolder.ivImage.setImageBitmap(BitmapArrayList.get(position));
            // The CheckBox is made neither clickable nor focusable so taps reach the row and go to
            // the item click listener, which owns the check state.
            viewHolder.cBox.setClickable(false);
            viewHolder.cBox.setFocusable(false);
            viewHolder.cBox.setText(sArrayList.get(position));
            // Every bind sets the box from the adapter's flag, so a recycled row never shows
            // another row's check.
            viewHolder.cBox.setChecked(isCheckedConfirm[position]);

            return convertView;
        }
    }

    /**
     * Caches a row's two views and is stored as the row view's tag.
     */
    class ViewHolder {
        private ImageView ivImage;
        private CheckBox cBox = null;
    }

    /**
     * While an upload is running, the back key keeps the screen open and only shows the upload
     * button again. Once IsFinish is true, it closes the screen with result code 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uploaderror > 0) {
                Toast.makeText(this, uploaderror + "/" + mCustomAdapter.getChecked().size() + ":" + getResources().getString(R.string.msg_upload_no), Toast.LENGTH_LONG).show();
            }
            // Any failure or finished run sets IsFinish, so once all callbacks have reported, a
            // later back press closes the screen.
            if (IsFinish == true) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
            // This runs even when finish() was just called, which only changes a view of a closing
            // screen; in the other case it lets the user start the upload again.
            uploadButton.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
