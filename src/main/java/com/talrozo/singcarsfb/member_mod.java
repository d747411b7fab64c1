/*
 * Edits one member's part name. onCreate fills the name, part and phone fields from the launching
 * intent's extras. The part can be typed or picked from a dialog whose rows come from splitting
 * aCon.getKong() on commas into the shared aCon.list_partnm. Posting checks that the name and part
 * fields each hold at least two characters, then writes only the part_nm child under
 * member/<memberid> in Firebase Realtime Database and closes the screen.
 */
package com.talrozo.singcarsfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talrozo.singcarsfb.common.cFunc;
import com.talrozo.singcarsfb.common.cm;
import com.talrozo.singcarsfb.common.cmf;

import java.util.HashMap;
import java.util.Map;

public class member_mod extends Activity {
	private static final String TAG = "member";
	singcars aCon;
	/**
	 * Starts as "" so the phone field is still filled with text when the "phone" extra is missing;
	 * the other extras are not checked this way.
	 */
	String phone = "";
	String carname;
	String carnum;
	String part_nm;
	/**
	 * Holds the last part picked in the dialog; saving reads the field, not this value.
	 */
	String mpart_nm;
	String member_name;

	EditText emember_name;
	EditText epart_nm;
	EditText ephone_number;

	cmf mf = new cmf();
	cFunc func = new cFunc(); 	

	/**
	 * Key of the member node; writeModMember uses it as the child below "member".
	 */
	String memberid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_mod);
		aCon = (singcars) getApplicationContext();
		aCon.checkSDCard(cm.PATH_MAIN);

		emember_name = (EditText)findViewById(R.id.emember_name_mod);
		epart_nm = (EditText)findViewById(R.id.epart_nm_mod);
		ephone_number = (EditText)findViewById(R.id.ephone_number_mod);
	
		Intent intent = getIntent();

		if( (intent.getStringExtra("phone")) != null ) {
			phone = intent.getStringExtra("phone").toString();
		} else {
			phone = "";
		}

		member_name = intent.getStringExtra("member_name");
		part_nm = intent.getStringExtra("part_nm");
		memberid = intent.getStringExtra("memberid");
		DLog.d("msg","memberid:"+memberid);

		emember_name.setText(member_name);
		ephone_number.setText(phone);
		epart_nm.setText(part_nm);

		setTitle(getResources().getString(R.string.member_part_mod));
	}

	public void onStart() {
		super.onStart();

		// Runs each time the screen becomes visible, so the connection alert can show again after
		// returning from another screen.
		if (!aCon.isConnect_Wifi_3g()) {
			aCon.showAlertDialog(this, getResources().getString(R.string.wifierr_title), 
					getResources().getString(R.string.wifierr_msg), false, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item){

		switch(item.getItemId()) {
		case android.R.id.home:
			// No break follows, so after finish() the call still goes to super and returns its
			// result.
			finish();
		}
		return super.onOptionsItemSelected(item);    
	}

	public void btnCancel_mod(View view) {
		finish();
	}

	public void btnFindpartClick(View v) {
		showPart();
	}

	public void showPart() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getResources().getString(R.string.member_part_sel));
		
		// Must run before the adapter is built, because the adapter shows whatever
		// aCon.list_partnm holds at that moment.
		showPart_db();
	
		alertDlg.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, aCon.list_partnm), new PartListListener(this));
		alertDlg.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
		alertDlg.show();
	}
	
	public void showPart_db() {
		// Clearing first keeps repeated openings from duplicating rows; for example "A,B" yields
		// rows A and B, while an empty string yields one blank row.
		aCon.list_partnm.clear();
		String kong = aCon.getKong().toString();
		String parts[]= kong.split(",");
		
		for(int i=0; i<parts.length; i++) {
			aCon.list_partnm.add(parts[i]);
		}
	}

	class PartListListener implements DialogInterface.OnClickListener{
		Activity activity;
		public PartListListener(Activity activity){
			this.activity = activity;
		}
		public void onClick(DialogInterface dialog, int whichButton){

			// whichButton is the tapped row's index, which matches list order.
			mpart_nm = aCon.list_partnm.get(whichButton).toString();
			epart_nm.setText(mpart_nm);
			DLog.d("msg","partnmkkk:"+mpart_nm);
		}
	}

	public void btnPost_member_mod(View v) throws Exception {
		// Length is taken without trimming, so "A" is rejected but two spaces pass.
		if ( (emember_name.getText().toString().length() < 2) || (epart_nm.getText().toString().length() < 2) ) { 
			Toast.makeText(this, getResources().getString(R.string.msg_kong_currect_ok) , Toast.LENGTH_LONG).show();
			return;
		} else {
			writeModMember();
		}
	}

	private void writeModMember() {
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		DatabaseReference memberRef = database.getInstance().getReference().child("member").child(memberid);
		DLog.d(TAG,"epart_nm.getText().toString() " + epart_nm.getText().toString());

		Map<String,Object> taskMap = new HashMap<String,Object>();
		// updateChildren replaces only part_nm; other values under the node stay as they are, and
		// name or phone edits are not sent.
		taskMap.put("part_nm", epart_nm.getText().toString());
		memberRef.updateChildren(taskMap);
		
		// The write is not awaited and has no listener, so the screen closes before the result is
		// known.
		finish();
	}

}
