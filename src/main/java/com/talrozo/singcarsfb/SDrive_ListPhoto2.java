package com.talrozo.singcarsfb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows the current car's photo records from the Firebase "work" node as a checkable list,
 * filtered by part buttons. From here the user can delete checked photos or send them as an HTML
 * page by SMS.
 */
public class SDrive_ListPhoto2 extends Activity {



	singcars aCon;
	public ProgressDialog pro;
	public LinearLayout linear;

	cmf filePaths = new cmf();
	private String fimg_file = "";
	private String FImg  = "";

	private CustomAdapter mCustomAdapter = null;
	private ArrayList<String> mArrayList = new ArrayList<String>();
	private ArrayList<String> mimgArrayList = new ArrayList<String>();
	private ArrayList<Bitmap> mBitmapArrayList = new ArrayList<Bitmap>();
	/** Every record of the car, in row order; the part buttons filter it. */
	private ArrayList<DataNativeG> mAllList = new ArrayList<DataNativeG>();
	/**
	 * Counters for the upload checks in proc_fileUpload_check. A non-zero uploaderror makes
	 * finish return result code 1 to the caller.
	 */
	private int uploaderror = 0,uploadok = 0;
	private   AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
		{
            //선택된 아이템을 Toast Message로 보여줍니다.
			Toast.makeText(getApplicationContext(), ""+(pos+1), Toast.LENGTH_SHORT).show();
			//선택된 아이템의 CheckBox의 CheckedView를 토글합니다.
			mCustomAdapter.setChecked(pos);
			//선택된 아이템의 CheckBox의 CheckedView를 토글하기위해서 DataSetChanged메소드를 실행합니다.
			mCustomAdapter.notifyDataSetChanged();
		}
	};

	//The callback will be called only if the view IsLongClickable() == true.
	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			DLog.d("msg6","in onLongClick");
			// The long-click position indexes aCon.mList_nativeG directly, so the row order has to
			// match that list's order.
			String sel_Item = aCon.mList_nativeG.get(position).getUpload().toString();
			DLog.d("msg6", "long click : "+sel_Item);
			Call_Zoom(sel_Item);

			return true;

		}
	};


	private ListView mListView = null;
	private CheckBox mAllCheckBox = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdrive_list  );

		//리스트 관련 오브젝트에 특성을 부여한다.
		setLayout();
		//모든 액티비티에서 사용할 클래스를 불러온다.
		aCon = (singcars) getApplicationContext();
		// A fresh list replaces whatever an earlier screen left in the shared application object.
		// Every count and lookup on this screen reads this list.
		aCon.mList_nativeG = new ArrayList<>();
		aCon.mList_nativeG.clear();
		mArrayList.clear();
		mimgArrayList.clear();
		// Until the records arrive the buttons act on no rows of this adapter on the empty lists.
		mCustomAdapter = new CustomAdapter(SDrive_ListPhoto2.this, mArrayList, mimgArrayList);
		DLog.d("msg","aCon.mList_nativeG.size():jjjjdddd"+aCon.mList_nativeG.size());

		// The server query fills the list asynchronously; get_button runs once its result has
		// arrived.
		observer_serverwork(); // 현재작업중인 차량작업 내용 정보를 가져와서 보여준다.


	}

	@Override
	public void onStart() {
		super.onStart();
		if(!aCon.isConnect_Wifi_3g()) //와이파이 3G여부
			aCon.showAlertDialog(SDrive_ListPhoto2.this, getResources().getString(R.string.wifierr_title),
					(getResources().getString(R.string.wifierr_msg)), false,true);
	}

	@Override
	public void finish() {
		// Result code 1 is the same code btn_delete_file_click returns. It tells the caller that
		// server records were removed. It is set before the screen finishes, so the caller gets it.
		if(uploaderror > 0){
			Intent intent = new Intent() ;
			setResult(1, intent) ;
		}
		super.finish();
	}

	public void observer_serverwork(){
		DLog.d("msg9","  (aCon.getGr_cd().toString(): "+  aCon.getGr_cd().toString());
		// Records live under work/<group code>/<car number>. The storage paths below use the same
		// layout, so the two stay in step.
		final DatabaseReference ref =
				FirebaseDatabase.getInstance().getReference("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM);


		aCon.mList_nativeG.clear();
		ref.orderByChild("carname").equalTo(cm.TCARNUM).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				String workid = "", filename = "", carname = "", desc="",filenameuri="";
				DLog.d("msg9","dataSnapshot.getChildrenCount():"+ dataSnapshot.getChildrenCount());
				// With no children the adapter is still created, on empty lists, so the handlers act on no rows.
				{

					for (DataSnapshot child : dataSnapshot.getChildren()) {

						workid = child.child("workid").getValue().toString();
						filename = child.child("filename").getValue().toString();
						filenameuri = child.child("filenameUri").getValue().toString();
						carname = (String) child.child("carname").getValue();
						desc = (String) child.child("desc").getValue();
						DLog.d("msg9","filename:"+filename+":"+filenameuri);
						// The check only starts a storage request. Its listeners run later on the
						// main thread, after the entry is in all three lists, so reset_workid can
						// find the entry.
						proc_fileUpload_check(filename,filenameuri,dataSnapshot.getChildrenCount(),workid,desc);

						aCon.mList_nativeG.add(new DataNativeG(workid, desc, filename, filenameuri));
						DLog.d("msg9","mArrayList:"+mArrayList.size());
					}



					Comparator<String> ascending = new Comparator<String>() {
						@Override
						public int compare(String o1, String o2)
						{
							// Plain ascending String order, e.g. "a_2" sorts before "b_1".
							return o1.compareTo(o2);
						}
					};
					// The records are sorted by file name and the row lists are built from them,
					// so a row position indexes the same photo in every list.
					Collections.sort(aCon.mList_nativeG, new Comparator<DataNativeG>() {
						@Override
						public int compare(DataNativeG o1, DataNativeG o2) {
							return ascending.compare(o1.getImage(), o2.getImage());
						}
					});
					for (DataNativeG g : aCon.mList_nativeG) {
						mArrayList.add(g.getImage());
						mimgArrayList.add(g.getUpload());
					}
					mAllList = new ArrayList<>(aCon.mList_nativeG);



					DLog.d("msg9","mArrayList lat:"+mArrayList.size());
					//커스텀 아답타를 생성한다.  사진파일명과 이미지
					mCustomAdapter = new CustomAdapter(SDrive_ListPhoto2.this, mArrayList, mimgArrayList);
					//적용
					mListView.setAdapter(mCustomAdapter);
					//리스너 설정
					mListView.setOnItemClickListener(mItemClickListener);
					mListView.setOnItemLongClickListener(mItemLongClickListener);

					mCustomAdapter.notifyDataSetChanged();
					get_button(); // 차지역별 사진건수 가져오기
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});


	}


	/**
	 * Removes the record whose title equals workid from the shared list. It also removes the row
	 * whose file name equals filenm from both adapter lists, and rebuilds the adapter so the list
	 * view shows the shorter lists.
	 */
	public void reset_workid(final String workid, final String filenm){
		for (int i = 0; i < aCon.mList_nativeG.size(); i++) {

			String wid = aCon.mList_nativeG.get(i).getTitle();

			if((wid.equals(workid))){
				mAllList.remove(aCon.mList_nativeG.get(i));
				aCon.mList_nativeG.remove(i);
				DLog.d("msg6", "Upload reset_workid:"+workid);

			}
		}

		for (int i = 0; i < mArrayList.size(); i++) {
			String onefile = mArrayList.get(i);
			if((onefile.equals(filenm))){
				mArrayList.remove(i);
				// The name and URL lists are removed at the same index, so entry i in one belongs
				// with entry i in the other.
				mimgArrayList.remove(i);
				DLog.d("msg6", "Upload reset_filename:"+workid);
				mCustomAdapter = new CustomAdapter(SDrive_ListPhoto2.this, mArrayList,mimgArrayList);
				//적용
				mListView.setAdapter(mCustomAdapter);
				//리스너 설정
				mListView.setOnItemClickListener(mItemClickListener);
				mListView.setOnItemLongClickListener(mItemLongClickListener);
				mCustomAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Treats a photo as uploaded only when the storage download URL equals the URL stored in the
	 * database record. A mismatch or a failed lookup removes the record and its list entries.
	 */
	public void proc_fileUpload_check(final String filenm,final String realurl,final long cntall,final String workid,final String desc){

		storageRef = FirebaseStorage.getInstance().getReference();
		storageRef.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filenm).getDownloadUrl()
				.addOnSuccessListener(new OnSuccessListener<Uri>() {
					@Override
					public void onSuccess(Uri uri) {
						if(!(uri.toString().equals(realurl))) {
							//자료값과 일치하지 않으면..
							DLog.d("msg6", "Upload error:" + filenm + ":" + uri.toString());
							uploaderror++;
							// An empty file name makes call_serverdata_delete skip the storage
							// delete (its length > 2 test), so only the database record is removed
							// here.
							call_serverdata_delete(workid,"");
							//ArrayList 에서 삭제
							reset_workid(workid,filenm);
							Toast.makeText(SDrive_ListPhoto2.this, uploaderror + " 건 :" + getResources().getString(R.string.msg_upload_no), Toast.LENGTH_SHORT).show();
						}else{
							DLog.d("msg6", "Upload Done2:" +  filenm + ":"+uri.toString());
							uploadok++;
							// The comparison runs after this callback's own increment, so the
							// message appears once every record has checked out.
							if(uploadok == cntall) {
								Toast.makeText(SDrive_ListPhoto2.this, uploadok + "/"+cntall +":"+ getResources().getString(R.string.msg_upload_checkok), Toast.LENGTH_LONG).show();
							}
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				DLog.d("msg6", "업로드에러:"+filenm);
				uploaderror++;
				call_serverdata_delete(workid,"");
				//ArrayList 에서 삭제
				reset_workid(workid,filenm);
				Toast.makeText(SDrive_ListPhoto2.this, uploaderror + " 건 :" + getResources().getString(R.string.msg_upload_no), Toast.LENGTH_SHORT).show();
			}
		});

	}
	private void Call_Zoom(String sel_Item){
		Intent intent = new Intent(this, ImageZoom.class);
		intent.putExtra("filename",sel_Item);
		startActivityForResult(intent, 40005);
	}

	//-----------------------------------------------------------------------
	//						차지역별 사진건수 가져오기
	//-----------------------------------------------------------------------
	public void get_button() {

		// The parts are the shop's stages (kong), each its own code and name: a photo's name ends
		// with the stage it was taken at. Rebuilds the button list on each call, so repeated calls
		// do not pile up entries.
		aCon.list_partcd = new ArrayList<>(Arrays.asList(aCon.getKong().split(",")));
		aCon.list_partcds.clear();
		for (int i=0;i < aCon.list_partcd.size();i++){
			String code = aCon.list_partcd.get(i);

			int part_cnt = get_button_count(code);
			if(get_button_count(code) > 0)
				aCon.list_partcds.add(aCon.list_partcd.get(i)+"_"+aCon.list_partcd.get(i) +"_"+String.valueOf(part_cnt));

		}
		final Button[] bt ;
		// One slot more than needed; only the first list_partcds.size() slots get buttons.
		bt = new Button[aCon.list_partcds.size()+1];


		linear = (LinearLayout) findViewById(R.id.line_a12);
		linear.removeAllViews();

		//abcd_efgh_ijkl
		for (int i=0;i < aCon.list_partcds.size();i++){

			// Fields 0, 1 and 2 are code, name and count, as built above.
			String[] s_part =	aCon.list_partcds.get(i).split("[_]");
			String code = s_part[0];
			String name = s_part[1];
			String cnt = s_part[2];

			bt[i] =new Button(this);
			bt[i].setHeight(30);
			bt[i].setWidth(30);
			bt[i].setTextSize(10);
			String buttontext = aCon.list_partcds.get(i);
			bt[i].setText(name+" "+cnt);
			final int index = i;
			bt[i].setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The entry is read again at click time through the captured index, so the
					// click acts on whatever list_partcds holds then.
					String click_code = aCon.list_partcds.get(index);
					String[] s_clickcodes =	click_code.split("[_]");
					String click_code_one = s_clickcodes[0];
					DLog.d("msg","msg0 clik:"+click_code_one);

					get_button_click(click_code_one);

				}
			});
			linear.addView(bt[i]);

		}



	}

	//-----------------------------------------------------------------------
	//						각부위별 사진건수 가져오기
	//-----------------------------------------------------------------------
	public int get_button_count(String partcode){
		String nm;
		int cnt=0;
		for (int i=0;i < aCon.mList_nativeG.size();i++){
			nm = aCon.mList_nativeG.get(i).getImage().toString();

			// File names are split on '_' and field 3, without ".jpg", is compared with the part
			// code. Any name with fewer than four '_' fields throws ArrayIndexOutOfBoundsException
			// here.
			String[] s_part =	nm.split("[_]");
			String partno = s_part[2];
			String code = s_part[3].replace(".jpg", "");

			if (partcode.equals(code)){
				cnt = cnt +1;
			}
		}
		return cnt;
	}

	//-----------------------------------------------------------------------
	//						사진리스트 가져오기
	//-----------------------------------------------------------------------
	public void get_button_click(String partcode){
		// All the lists are rebuilt together from every record, so the rows stay aligned by index
		// with aCon.mList_nativeG, which then holds the shown records.
		mArrayList.clear();
		mimgArrayList.clear();
		mBitmapArrayList.clear();
		aCon.mList_nativeG = new ArrayList<>();
		String nm;
		for (int i = 0; i < mAllList.size(); i++) {

			nm = mAllList.get(i).getImage().toString(); // 파일명

			String[] s_part = nm.split("[_]");
			String partno = s_part[2];
			String code = s_part[3].replace(".jpg", "");
			if (partcode.equals(code)) {
				aCon.mList_nativeG.add(mAllList.get(i));
				mArrayList.add(nm);
				//절대경로
				String mImageCaptureName2 = Environment.getExternalStorageDirectory() + "/" + cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/" + cm.TCARNUM  + "/" + mAllList.get(i).getImage().toString();
				// Like observer_serverwork, the thumbnail loads from the download URL.
				mimgArrayList.add(mAllList.get(i).getUpload().toString());

				DLog.d("msg", "CPath:" + mImageCaptureName2);
				File file = new File(mImageCaptureName2);
				if (file.exists()) {
					// 비트맵 관련 정보 생성
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

					// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2. For
					// example, a 4000x3000 photo decodes to about 2000x1500.
					bitmapOptions.inSampleSize = 3;

					// decodeFile returns null for unreadable files, and that null is added to the
					// bitmap list as is.
					Bitmap bm2 = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
					mBitmapArrayList.add(bm2);
				}
			}
		}
		//커스텀 아답타를 생성한다.
		mCustomAdapter = new CustomAdapter(SDrive_ListPhoto2.this, mArrayList,mimgArrayList);
		//적용
		mListView.setAdapter(mCustomAdapter);
		//리스너 설정
		mListView.setOnItemClickListener(mItemClickListener);
		mCustomAdapter.notifyDataSetChanged();
	}



	public void sendSmsMessage(String sendphoneno,String message) throws Exception {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", sendphoneno);
		smsIntent.putExtra("sms_body", message);
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}


	private void fileSave(final String sPath, final String filename, final String filedata){
		// The file goes to sPath/filename. In both branches FileOutputStream opens without append,
		// so earlier content is replaced by filedata plus CRLF.
		String rPath = sPath + "/" + filename;

		File rfile = new File(rPath);
		DLog.d("msg","rPath : "+rPath);
		if(rfile.exists()){
			try{
				FileOutputStream stream = new FileOutputStream(rfile);
				OutputStreamWriter writer = new OutputStreamWriter(stream);
				writer.append(filedata + "\r\n");
				writer.flush();
				writer.close();
				stream.close();
			} catch(Exception e) {
				Toast.makeText(SDrive_ListPhoto2.this, getResources().getString(R.string.msg_filesave_error), Toast.LENGTH_LONG).show();
			}
		}else{
			try{
				rfile.createNewFile();
				FileOutputStream stream = new FileOutputStream(rfile);
				OutputStreamWriter writer = new OutputStreamWriter(stream);
				writer.append(filedata + "\r\n");
				writer.flush();
				writer.close();
				stream.close();
			} catch(Exception e) {
				Toast.makeText(SDrive_ListPhoto2.this, getResources().getString(R.string.msg_filesave_error2), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void btn_delete_file_click(View view){

		//일괄선택 체크한 파일명 가져오기..
		for(int i=0;i<mCustomAdapter.getChecked().size();i++){
			int chk_item = mCustomAdapter.getChecked().get(i);
			String sel_Item = aCon.mList_nativeG.get(chk_item).getImage().toString();
			String file_Item = aCon.mList_nativeG.get(chk_item).getUpload().toString();
			String workid_Item = aCon.mList_nativeG.get(chk_item).getTitle().toString();

			DLog.d("msg","filename:"+sel_Item);
			DLog.d("msg","workid:"+workid_Item);
			// Removes the local copy and the storage object first; the database record is removed
			// next.
			file_del(sel_Item,file_Item);

			//Firebase 에 데이터 삭제하기
			call_serverdata_delete(workid_Item,sel_Item);
		}

		Intent intent = new Intent() ;
		setResult(1, intent) ;
		// Result code 1 tells the caller that data changed, and the screen closes right away
		// without waiting for the server deletes.
		finish();
	}

	public void file_del(String filename,String fileurl){
		//내장 디렉토리에 있는 이미지 파일을 삭제
		String mImageCaptureName2 = filePaths.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/" +cm.TCARNUM, this);
		File file_local = new File(mImageCaptureName2+"/"+filename);
		if(file_local.exists()) {
			file_local.delete();
		}
		// After its upload the local copy was renamed "**IMG...".
		new File(mImageCaptureName2+"/"+filename.replaceAll("IMG", "**IMG")).delete();
		call_serverdata_file_delete(filename);
	}




	public void call_serverdata_file_delete(String filename){

		DLog.d("msg_FS5","filename:"+filename);

		StorageReference storageRef = FirebaseStorage.getInstance().getReference("work");
		StorageReference desertRef = storageRef.child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

		// Delete the file
		desertRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				// File deleted successfully
				DLog.d("msg_FS55","delete ok");
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception exception) {
				// Uh-oh, an error occurred!
				DLog.d("msg_FS55","delete error");
			}
		});


	}

	//firebase 의 데이터 삭제하기
	public void call_serverdata_delete(String workid,final String filenm){
		DLog.d("msg_FS5","workid:"+workid);

		FirebaseDatabase.getInstance().getReference().child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(workid).setValue(null, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError databaseError,  DatabaseReference databaseReference) {

				if(databaseError != null) {
					DLog.d("msg", "work Data could not be delete " + databaseError.getMessage());
					// The storage file is deleted whether or not the database delete succeeded.
					// Names of two characters or fewer, including "", skip it.
					if(filenm.length() >2 )
						call_serverdata_file_delete(filenm);

				}
				else {
					DLog.d("msg", "work Data delete successfully.");
					if(filenm.length() >2 )
						call_serverdata_file_delete(filenm);

				}

			}
		});
	}
	public void SEND_PRE(){

		//선택된 사진으로 html 을 만들어 저장한 후 업로드한다.
		String img_file = "",html = "",cust_name="";
		String dt="";
		html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" +
				"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
				"<html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+"<head>"
				+"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
				+"<meta name=\"robots\" content=\"noindex, nofollow\">"
				+"<title>"+ getResources().getString(R.string.html_head) + " </title>"
				+"<style type=\"text/css\">"
				+"* {  padding: 0; margin: 0; }"+
				" body{"+
				"\ttext-align:left;"+
				"\tpadding:10px;"+
				"\tfont-size:18px;"+
				"}"+
				".top{"+
				"\tfont-size:25px;"+
				"\t}"+
				".company{"+
				"\tfont-size:20px;"+
				"\tfloat:right;"+
				"} .wrap{"+
				"\twidth:100% auto;"+
				"\tclear:both;"+
				" padding-top:60px;"+
				"}"+
				".tit{"+
				"\tfont-weight:bold;"+
				"} .cont{"+
				"  font-size:15px;"+
				"\tmargin-left:21px;"+
				"\tcolor:#333;"+
				"} img{"+
				"\twidth:100%;"+
				"}"+
				"</style>"
				+"</head>"
				+"<body>"
				+"<div>"
				+"<div class=\"top\">" + getResources().getString(R.string.html_sms_desc) + " </div>"
				+"<div class=\"company\"> "+aCon.getGr_name().toString()+"</div>"
				+"</div>";

		// Adds one block per checked row, in ascending position order, taken from getChecked.
		for(int i=0;i<mCustomAdapter.getChecked().size();i++) {

			int chk_item = mCustomAdapter.getChecked().get(i);
			img_file = aCon.mList_nativeG.get(chk_item).getUpload().toString();
			String sel_Item = aCon.mList_nativeG.get(chk_item).getImage().toString();
			//-----------------------------------------------------------------------
			//					각부위 정리하기
			//-----------------------------------------------------------------------
			String partnm;
			sel_Item.replace(".jpg", "").replace("IMG", "");

			String[] s_part = sel_Item.split("[_]");
			dt = s_part[1];
			String dt2 = s_part[2];
			partnm = s_part[3];

			// Keeps the part code without the extension, e.g. "A1.jpg" becomes "A1".
			partnm = partnm.split("[.]")[0];

			// The car number must contain '_'. Field 0 is shown as the name and field 1 in
			// parentheses.
			String[] s_carnm = cm.TCARNUM.split("[_]");
			String s_carnm0 = s_carnm[0];
			String s_carnm1 = s_carnm[1];

			//-----------------------------------------------------------------------
			//		html 구성
			//-----------------------------------------------------------------------

			html = html + "<div class=\"wrap\"><div>"
					+"<span class=\"tit\">("+ getResources().getString(R.string.html_carinfo) +" )</span>"
					+"<span class=\"cont\">"+s_carnm0+"("+s_carnm1+")</span></div>"
					+"<div><span class=\"tit\">"+ getResources().getString(R.string.html_dt) +" </span>"
					+"<span class=\"cont\">"+dt+"_"+dt2+"</span></div>"
					+"<div><span class=\"tit\">"+ getResources().getString(R.string.html_part) +" </span><span class=\"cont\">"+partnm+"</span></div>"
					+"<div><img src=\"" + img_file + "\"/>  </div>";


		}
		html = html +"</div></body></html>"; //닫기
		// Every "download" in the page, including inside image URLs and text, becomes "view".
		html = html.replace("download","view");
		aCon.setHtml(html);
		DLog.d("msg","html = "+html);

		cust_name = aCon.Cust_Phonenumber;

		String fullpath  = filePaths.getAbsolutePath(cm.PATH_MAIN + "/" + cm.PATH_PHOTO + "/" +cm.TCARNUM, this);

		// The HTML file is named after the customer phone number, so sending again to the same
		// number overwrites the earlier page locally and in storage.
		String savefile_name = cust_name+".html";
		fileSave(fullpath,savefile_name, html);

		proc_fileUpload(savefile_name);

	}

	private StorageReference storageRef ;
	public void proc_fileUpload(final String filename){

		// Only the bare file name is passed here; StringToUri resolves it in the car's photo folder,
		// where SEND_PRE's fileSave wrote it.
		Uri file = aCon.StringToUri(filename);
		final StorageReference st = FirebaseStorage.getInstance().getReference();
		final StorageReference storageReference = st.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filename);

		storageReference.putFile(file)
				.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
					@Override
					public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
						Toast.makeText(SDrive_ListPhoto2.this, getResources().getString(R.string.msg_upload_ok), Toast.LENGTH_LONG).show();

						// The download URL is requested only after the upload succeeds, because
						// the object does not exist before that. The SMS goes out with that URL.
						st.child("work").child(aCon.getGr_cd().toString()).child(cm.TCARNUM).child(filename).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
							@Override
							public void onSuccess(Uri downloadUri) {
								DLog.d("msg66","downloadUri:"+downloadUri);

								try {
									DLog.d("msg","img_file  : " + downloadUri);
									btn_send_sms(downloadUri.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});


					}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception exception) {
				// Handle unsuccessful uploads
				Toast.makeText(SDrive_ListPhoto2.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
			}
		});
	}

	public  void btn_sms_click(View view){
		SEND_PRE();
	}

	public void  btn_send_sms(String pageUrl) throws Exception {

		String sendphoneno = aCon.Cust_Phonenumber;
		DLog.d("msg","phonenumber2  : " + sendphoneno);


		//AES
		AES.encrypt(""+aCon.getSno());

		// The message is the group name, the description text and the page URL joined with no
		// separators.
		String message = aCon.gr_name.toString() + getResources().getString(R.string.html_sms_desc)+ pageUrl;
		DLog.d("msg","message  : " + message);
		DLog.d("msg","message length : " + message.length());

		try {
			sendSmsMessage( sendphoneno,  message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//////////////////////////////////////
	/**
	 * 화면 컨트롤을 위한 각 객체를 초기화해준다.
	 */
	private void setLayout()
	{
		//리스트뷰 등록
		mListView = (ListView) findViewById(R.id.main_listview);
		//[ 모두 선택 ] 버튼 ( CheckBox ) 등록
		mAllCheckBox = (CheckBox) findViewById(R.id.main_all_check_box);
		//[ 모두 선택 ] 버튼 에 리스너를 등록합니다.
		mAllCheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//커스텀 아답타의 setAllChecked 메소드에 [ 모두 선택 ] 버튼의 CheckBox의 checked상태를 인자로 전달합니다.
				mCustomAdapter.setAllChecked(mAllCheckBox.isChecked());
				//데이터를 다시읽어와 갱신합니다.
				mCustomAdapter.notifyDataSetChanged();
			}
		});
	}

	public void btn_partClick(View view){
	}

	//뷰의 캐시를 모아놓은 inner class
	class ViewHolder
	{
		private ImageView ivImage;
		private CheckBox cBox = null;

	}

	// ListView 커스터마이징을 위해서 BaseAdapter를 상속받은 커스텀 아답타입니다.
	class CustomAdapter extends BaseAdapter
	{
		//뷰안에 들어갈 컨트롤 객체를 미리 선언한다.
		private ViewHolder viewHolder = null;
		//메모리를 미리 잡아놓을 inflater 객체를 generate
		private LayoutInflater inflater = null;
		//문자열을 저장해둘 arrayList
		private ArrayList<String> sArrayList = new ArrayList<String>();
		private ArrayList<String> imgArrayList = new ArrayList<String>();

		private boolean[] isCheckedConfirm;

		public CustomAdapter(Context c, ArrayList<String> sArr,ArrayList<String> imgArr)
		{
			inflater = LayoutInflater.from(c);
			sArrayList = sArr;
			imgArrayList = imgArr;
			//선택 여부를 저장해둘 boolean arr를 생성한다.
			// One flag per row, all unchecked at first. The adapter holds the caller's lists
			// themselves, so later removals there change getCount but not this array's length.
			isCheckedConfirm = new boolean[sArrayList.size()];
			DLog.d("msg99","sArrayList.size():"+sArrayList.size());
		}

		//모든 아이템의 선택여부가 즉시 변경될 수 있도록 하기 위해서 수행되야 하는 메소드입니다.
		public void setAllChecked(boolean isChecked)
		{
			for(int i=0; i<isCheckedConfirm.length; i++)
				isCheckedConfirm[i] = isChecked;
		}

		public void setChecked(int pos)
		{
			// Flips the flag; the caller calls notifyDataSetChanged so the checkbox redraws.
			isCheckedConfirm[pos] = (isCheckedConfirm[pos] ? false : true);
		}

		public ArrayList<Integer> getChecked()
		{
			int temCount = isCheckedConfirm.length;
			ArrayList<Integer> positionArr = new ArrayList<>();
			for(int i=0;i<temCount; i++)
				if(isCheckedConfirm[i])
					positionArr.add(i);
			return positionArr;
		}

		@Override
		public int getCount()
		{
			return sArrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are looked up by position in the activity's own lists, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			//가장 메모리를 많이 잡아먹는 View관련 부분을 이하 부분에서 관리한다.
			//매번 화면을 갱신할때마다 모든 데이터를 로딩하지 않고 지금 보여줄 부분만 데이터를 로딩해서 보여줄 수 있기 때문이다.
			if(convertView == null)
			{
				// New rows are inflated only when no recycled view is given. Otherwise the holder
				// stored in the tag is reused.
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_gdive, null);
				viewHolder.cBox = (CheckBox)convertView.findViewById(R.id.main_check_box);

				viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.item_row_iv_image);

				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder)convertView.getTag();

			String sName = sArrayList.get(position);
			String  nmfull = imgArrayList.get(position);;
			DLog.d("msg99","downloadfile:"+sName);
			DLog.d("msg99","downloadUri:"+nmfull);


			if (nmfull!= null) {
				DLog.d("msg99", "downloadUri:" + nmfull);
				if (!(nmfull.equals("")))
					Picasso.with(SDrive_ListPhoto2.this).load((nmfull))
							.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
							.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
							.resize(80, 80)
							.into((viewHolder.ivImage));
			}else{
				Picasso.with(SDrive_ListPhoto2.this).load((nmfull))
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
						.resize(80, 80)
						.into((viewHolder.ivImage));
			}

			// The checkbox does not take clicks or focus, so a tap reaches the list's item click
			// listener, which toggles the flag.
			viewHolder.cBox.setClickable(false);
			viewHolder.cBox.setFocusable(false);
			//데이터를 설정합니다.
			viewHolder.cBox.setText(sArrayList.get(position));
			// Set on every bind, because recycled views keep the previous row's check state.
			viewHolder.cBox.setChecked(isCheckedConfirm[position]);

			return convertView;
		}

	}

}
