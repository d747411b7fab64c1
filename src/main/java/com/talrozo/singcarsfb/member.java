/*
 * Shows a form for a customer's car-repair record and saves it to Firebase Realtime Database as a
 * Member object under "member/<key>". onCreate fills the fields from intent extras, takes the part
 * name from the application object's comma-separated list, and wires two date pickers.
 * btnPost_member checks the field lengths, calls writeNewMember and then call_myinfo, which shows
 * a toast and finishes the screen. Whether a new key is pushed or the passed member id is reused
 * depends on the "mod" extra.
 */
package com.talrozo.singcarsfb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talrozo.singcarsfb.common.cFunc;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;
import com.talrozo.singcarsfb.models.Member;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Form state lives in fields that onCreate, the listeners and the post methods all share.
 */
public class member extends AppCompatActivity {
	private static final String TAG = "member";

	private AlertDialog mDialog;
	private Uri mImageCaptureUri;
	private ImageView mPhotoImageView;
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_ALBUM = 1;
	// Consts
	private static final int CROP_FROM_CAMERA = 2;
	public static final int SUCCESS = 1;

	String myNumber;
	String myNumber2;

	ProgressDialog pro;

	singcars aCon;

	String absolutePath = "";
	String filen = "";
	String phone = "";
	String partcd = "05";

	/**
	 * tel is set only in btnPost_member, so post_member sends an empty phone if it runs before a
	 * post. mod comes from the "mod" extra: "ins" pushes a new key, and any other value reuses
	 * memid.
	 */
	String tel = "";
	String mod = "";
	String carnum = "";
	String memid = "";

	List<String> list_member = new ArrayList<String>();

	/**
	 * kong is the part name sent with a post. It is seeded from the "part_nm" extra so an edit
	 * keeps its part; if that is empty, btnPost_member fills it from showPart_db.
	 */
	private int fcnt = 0;
	private String kong = "";
	/**
	 * fsno is the "sno" extra when positive, else -1, and is handed to aCon.setSno. Both
	 * writeNewMember calls pass 0 for their own fsno parameter, not this field.
	 */
	int fsno = -1;

	public final String STRSAVEPATH = Environment
			.getExternalStorageDirectory() + "/" + cm.PATH_MAIN + "/";

	cmf mf = new cmf();
	cFunc func = new cFunc();

	/**
	 * These start at today's date and are the values each date picker opens with.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;

	EditText emember_name;
	EditText ephone_number;
	EditText ecarnum;
	EditText ecarname;
	EditText eetc;
	EditText eetc2;
	EditText eetc3;
	EditText epart_nm;
	EditText ein_dt;
	EditText eout_dt;
	Button btnPost;
	Button btn1;
	Button btn2;
	ImageView iv1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		aCon = (singcars) getApplicationContext();

		aCon.set_cpg("member");
		aCon.checkSDCard(cm.PATH_MAIN);

		emember_name = (EditText) findViewById(R.id.emember_name);
		ephone_number = (EditText) findViewById(R.id.ephone_number);
		ecarnum = (EditText) findViewById(R.id.ecarnum);
		ecarname = (EditText) findViewById(R.id.ecarname);
		eetc = (EditText) findViewById(R.id.eetc);
		eetc2 = (EditText) findViewById(R.id.eetc2);
		eetc3 = (EditText) findViewById(R.id.eetc3);
		ein_dt = (EditText) findViewById(R.id.ein_dt);
		eout_dt = (EditText) findViewById(R.id.eout_dt);
		eout_dt = (EditText) findViewById(R.id.eout_dt);

		btnPost = (Button) findViewById(R.id.btnPost_member);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);

		btnPost.setEnabled(true);

		// This debug filler runs only when R.string.debug is "yes" and the name has exactly 3
		// characters. It returns false, so the long click is not consumed.
		emember_name.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (getResources().getString(R.string.debug).equals("yes")) {
					if (emember_name.getText().toString().length() == 3) {
						// Math.random() in [0,1) gives r in 1000000..1999999; for example 0.5
						// gives 1500000 and the phone "0101500000".
						int r = (int) (Math.random() * 1000000) + 1000000;

						ephone_number.setText("010" + r);
						ecarnum.setText("차번호" + emember_name.getText().toString());
						ecarname.setText("차량명" + emember_name.getText().toString());
						eetc.setText("수리내역" + emember_name.getText().toString());
						eetc2.setText("보험" + emember_name.getText().toString());
						eetc3.setText("렌트" + emember_name.getText().toString());

						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
						String d = sdf.format(date);
						ein_dt.setText(d);

						Date date2 = new Date();
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
						String d2 = sdf2.format(date2);
						eout_dt.setText(d2);

						// The name is rewritten last because the lines above still need the
						// original 3-character text.
						emember_name.setText("고객" + emember_name.getText().toString());
					}
				}

				return false;
			}
		});

		// One filter instance, built with 12 and "KSC5601", is shared by the car name and car
		// number fields.
		InputFilter filter = new ByteLengthFilter(12, "KSC5601");
		ecarname.setFilters(new InputFilter[]{filter});
		ecarnum.setFilters(new InputFilter[]{filter});

		Intent intentf = getIntent();
		// Only the phone extra is null-checked; the other extras may be null and are passed to
		// setText as they are.
		if (intentf.getStringExtra("phone") != null)
		    phone = intentf.getStringExtra("phone").toString(); // 매장전화번호
		else
		    phone = "";
		String member_name = intentf.getStringExtra("member_name"); // 고객명
		carnum = intentf.getStringExtra("carnum"); // 차량번호
		memid = intentf.getStringExtra("memberid"); // 고객키
		String carname = intentf.getStringExtra("carname"); // 차량명
		String etc = intentf.getStringExtra("etc"); // 수리내역
		String etc2 = intentf.getStringExtra("etc2"); // 보험
		String etc3 = intentf.getStringExtra("etc3"); // 렌트
		String part_nm = intentf.getStringExtra("part_nm"); // 공장명 표시
		String in_dt = intentf.getStringExtra("in_dt"); // 입거일  등록일
		String out_dt = intentf.getStringExtra("out_dt"); // 출고일
		mod = intentf.getStringExtra("mod"); // /ins신규 mod 수정
		if (part_nm != null) kong = part_nm; // 수정: 공정 유지

		// getIntExtra defaults to 0 here, so a missing, zero or negative "sno" all give -1.
		if (intentf.getIntExtra("sno", 0) > 0)
			fsno = intentf.getIntExtra("sno", -1);
		else
			fsno = -1;

		emember_name.setText(member_name);
		ephone_number.setText(phone);
		ecarnum.setText(carnum);
		ecarname.setText(carname);
		eetc.setText(etc);
		eetc2.setText(etc2);
		eetc3.setText(etc3);
		ein_dt.setText(in_dt);
		eout_dt.setText(out_dt);

		this.setTitle(getResources().getString(R.string.member_add));

		DLog.d("msg", "mod:" + mod);
		DLog.d("msg", "etc3:" + etc3);

		aCon.setSno(fsno);
		readData1();
		emember_name.setFocusable(true);

		GregorianCalendar calendar = new GregorianCalendar();

		// Date picker
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);


		btn1.setEnabled(true);
		btn2.setEnabled(true);

		// btn1 sets the in date and btn2 the out date. Both pickers open on the date captured in
		// onCreate, not on the date in the field.
		findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(member.this, dateSetListener, year, month,
                        day).show();

            }
        });
		findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(member.this, dateSetListener2, year, month,
						day).show();
			}
		});




		// This call rebuilds aCon.list_partnm; its returned part name is not used here.
		showPart_db();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a connection only a warning dialog is shown, and the screen stays usable.
		if (!aCon.isConnect_Wifi_3g())
		{
			aCon.showAlertDialog(member.this, getResources().getString(R.string.wifierr_title), getResources().getString(R.string.wifierr_msg), false, true);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1. For example, monthOfYear 2 and dayOfMonth 7
			// give ".03.07" after the year, the same yyyy.MM.dd shape the debug filler uses.
			String date_string = String.format("%d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", (dayOfMonth));
			ein_dt.setText(date_string);
			Toast.makeText(member.this, date_string, Toast.LENGTH_SHORT).show();
		}
	};

	private DatePickerDialog.OnDateSetListener dateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			String date_string = String.format("%d", year) + "." + String.format("%02d", (monthOfYear + 1)) + "." + String.format("%02d", (dayOfMonth));
			eout_dt.setText(date_string);
			Toast.makeText(member.this, date_string, Toast.LENGTH_SHORT).show();
		}
	};

	public void btnCancel(View view)
	{
		finish();
	}
	/**
	 * Lengths are counted in characters: at least 2 for the name, 8 for the phone and 3 for the
	 * car number, otherwise a toast is shown. Disabling the button stops double posts; only the
	 * write-failure callback enables it again. call_myinfo runs right after writeNewMember returns
	 * and does not wait for the write's completion callback.
	 */
	public void btnPost_member(View view) throws Exception {
		if (emember_name.getText().toString().length() >= 2 &&
				ephone_number.getText().toString().length() >= 8 &&
				ecarnum.getText().toString().length() >= 3) {
			tel = ephone_number.getText().toString();
			carnum = ecarnum.getText().toString();

			if (kong.length() < 1)
				kong = showPart_db();

			btnPost.setEnabled(false);

			writeNewMember(aCon.getGr_cd().toString(),
					aCon.getUserid().toString(),
					tel,
					aCon.getGr_name().toString(),
					emember_name.getText().toString(),
					eetc.getText().toString(),
					eetc2.getText().toString(),
					eetc3.getText().toString(),
					ecarnum.getText().toString(),
					ecarname.getText().toString(),
					kong,
					ein_dt.getText().toString(),
					eout_dt.getText().toString(),
					0);

			call_myinfo();

		} else {
			Toast.makeText(this,
					getResources().getString(R.string.msg_member_currect_ok),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The list is split on commas and the first entry is returned, so "A,B" fills the list with A
	 * and B and returns "A". An empty getKong() still yields one empty element, so parts[0]
	 * exists. The local kong hides the field of the same name.
	 */
	public String showPart_db() {
		aCon.list_partnm.clear();
		String kong = aCon.getKong().toString();
		String[] parts = kong.split(",");
		for (int i = 0; i < parts.length; i++) {
			aCon.list_partnm.add(parts[i]);
		}

		// 일단 공장명을 하나로한다.
		kong = parts[0];

		return kong;
	}

	/**
	 * Finishes after cmf.jdelay pauses of 200 ms and, in "mod" mode, a further 1000 ms.
	 */
	private void call_myinfo() {
		cmf.jdelay(200);

		Toast.makeText(this,
				getResources().getString(R.string.msg_finish),
				Toast.LENGTH_LONG).show();

		// Only the "mod" path reports SUCCESS to the caller; any other mode finishes without
		// setting a result.
		if (mod.equals("mod")) {
			Intent resultIntent = new Intent();
			setResult(SUCCESS, resultIntent);

			// 잠시 대기후 종료한다.
			cmf.jdelay(1000);

			finish();

		} else
			finish();

		finish();
	}

	/**
	 * The tmod argument is not used. The part is always sent empty, and tel is the field last set
	 * by btnPost_member.
	 */
	public void post_member(String tmod) {

		writeNewMember(aCon.getGr_cd().toString(),
				aCon.getUserid().toString(),
				tel,
				aCon.getGr_name().toString(),
				emember_name.getText().toString(),
				eetc.getText().toString(),
				eetc2.getText().toString(),
				eetc3.getText().toString(),
				ecarnum.getText().toString(),
				ecarname.getText().toString(),
				"",
				ein_dt.getText().toString(),
				eout_dt.getText().toString(),
				0);

	}

	/**
	 * Stores the count in the field and posts again in the current mode; the tel argument is not
	 * used.
	 */
	public void Iscall_exits(int fcnt, String tel) {
		this.fcnt = fcnt;

		post_member(mod);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result code SUCCESS from request 11004 posts the member again with an empty part name.
		if (requestCode == 11004) {
			if (resultCode == SUCCESS) {
				post_member("1");
			}

		}
	}

	public void call_exits() {
		cmf.jdelay(200);
	}

	private void setDismiss(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void readData1() {
    }

	/**
	 * Both writes go through here. The car number and car name are normalised, a key is chosen,
	 * and the full Member object is written with setValue, replacing any node already at that key.
	 */
	private void writeNewMember(String gr_cd, String userid, String tel, String gr_name, String member_name, String etc, String etc2, String etc3, String carnum, String carname, String part, String in_dt, String out_dt, int fsno) {

		// remove the space
		carnum = carnum.replaceAll(" ", "");
		// \p{Z} also removes Unicode separators such as no-break spaces, which the plain " "
		// replace misses; for example "12 가 3456" becomes "12가3456".
		carnum = carnum.replaceAll("\\p{Z}", "");

		carname = carname.replaceAll(" ", "");
		carname = carname.replaceAll("\\p{Z}", "");

		DLog.d("member", "mod:  " + mod);
		DLog.d("member", "memid:  " + memid);

		DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
		// push().getKey() makes a unique key on the client without writing data. In any mode other
		// than "ins", the memid from the intent replaces it, so an edit overwrites that member's
		// record.
		String key = mDatabase.child("members").push().getKey();
		if (mod.equals("ins") == false)
			key = memid;

		Member memberInfo = new Member(key, gr_cd, userid, tel, gr_name, member_name, etc, etc2, etc3, carnum, carname, part, in_dt, out_dt, fsno);
		mDatabase.child("member").child(key).setValue(memberInfo, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
				// On failure the error text is shown and the post button is enabled again so the
				// user can retry; on success the result is only logged.
				if (databaseError != null) {
					DLog.d("member", "members Data could not be saved " + databaseError.getMessage());
					Toast.makeText(member.this,
							getResources().getString(R.string.msg_network_error) + databaseError.getMessage(),
							Toast.LENGTH_LONG).show();
					btnPost.setEnabled(true);
				} else {
					DLog.d("member", "members Data saved successfully.");
				}
			}
		});

	}
}
