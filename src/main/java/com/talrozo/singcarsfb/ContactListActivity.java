/*
 * Lets the user pick a device contact whose phone number also belongs to a registered user, and
 * sends that pick back to the calling activity. On create, call_firebase_users reads the users
 * node once into the application's list_userphone, one text entry per user. When that read
 * returns, getContactList_set queries the phone's contacts, keeps only those whose number matches
 * an entry, and binds them to the list. Tapping a row, or its add button, puts the user id,
 * dash-free phone and name into a result intent and finishes. The activity's contactlist is the
 * same list object the adapter shows, so clearing or refilling it changes what is displayed.
 */
package com.talrozo.singcarsfb;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.talrozo.singcarsfb.common.cm;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListActivity extends AppCompatActivity {
	private ListView lv_contactlist;
	/**
	 * Backing list for the adapter. getContactList clears and refills this same object and hands
	 * it to ContactsAdapter, so replacing it with a new list would leave the adapter showing the
	 * old one.
	 */
	ArrayList<Contact> contactlist;
	public static Context mContext;
	EditText ep;
	/**
	 * Application object shared across screens. It holds the page code and list_userphone, which
	 * call_firebase_users fills and getContactList reads.
	 */
	singcars aCon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contactlist);
		lv_contactlist = (ListView)findViewById(R.id.lv_contactlist);
		mContext = this;

		aCon = ((singcars)getApplicationContext());
		// Records this screen as the current page on the application object; onKeyDown sets it to
		// voice when Back is pressed.
		aCon.setPg_cd("ContactListActivity");

		contactlist = new ArrayList<Contact>();

		setTitle(getResources().getString(R.string.emp_add));
		// The read is asynchronous, so the list stays empty until the users snapshot arrives and
		// getContactList_set runs.
		call_firebase_users(); //리스트 불러오기

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Empties the shared list the adapter is built on and redraws, so the screen stays empty
		// until the list is rebuilt.
		contactlist.clear();
		// No adapter exists until getContactList_set or btnFind has run, so it may still be null
		// here.
		if (lv_contactlist.getAdapter() != null) ((ContactsAdapter) lv_contactlist.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}


	/**
	 * Rebuilds the list from the device contacts against whatever list_userphone holds now,
	 * without reloading users. Called before the users read returns, it shows no rows, because the
	 * cleared entry list matches nothing.
	 */
	public void btnFind(View v) {

		DLog.d("msg","contactlist:"+contactlist.size());

		ContactsAdapter adapter = new ContactsAdapter(ContactListActivity.this, R.layout.layout_phonelist, getContactList());
		lv_contactlist.setAdapter(adapter);


        lv_contactlist.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick( AdapterView<?> listView, View view, int position, long id )
            {

                // The item is the Contact at that position in the adapter's list.
                Contact contact = (Contact)listView.getItemAtPosition(position);

                if ( contact == null ) return;

                DLog.d("msg3","  contact.getUserid() : "+contact.getUserid());
                Intent intent = new Intent();

                intent.putExtra("selecteuserid", contact.getUserid());
                intent.putExtra("selectedphone", contact.getPhonenum().replaceAll("-",""));
                intent.putExtra("selectedname", contact.getName());

                // The three extras go back with emp_main.SUCCESS to the activity that started this
                // one for a result, and this screen then closes.
                setResult(emp_main.SUCCESS, intent);
                finish();


            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

	}



	/**
	 * Does the same binding as btnFind. call_firebase_users takes this path once its snapshot has
	 * been copied into list_userphone.
	 */
	public void getContactList_set() {

	    ContactsAdapter adapter = new ContactsAdapter(ContactListActivity.this, R.layout.layout_phonelist, getContactList());
        lv_contactlist.setAdapter(adapter);


        lv_contactlist.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick( AdapterView<?> listView, View view, int position, long id )
            {

                Contact contact = (Contact)listView.getItemAtPosition(position);

                if ( contact == null ) return;

                DLog.d("msg3","  contact.getUserid() : "+contact.getUserid());
                Intent intent = new Intent();

                intent.putExtra("selecteuserid", contact.getUserid());
                intent.putExtra("selectedphone", contact.getPhonenum().replaceAll("-",""));
                intent.putExtra("selectedname", contact.getName());

                setResult(emp_main.SUCCESS, intent);
                finish();


            }
        });
	}


    public void call_firebase_users() {


        // Cleared first so that only entries from this read are matched.
        aCon.list_userphone.clear();

        // Orders the users node by userid. The listener below fires once with the whole result,
        // not on every later change.
        Query query01 = FirebaseDatabase.getInstance().getReference("users").orderByChild("userid").startAt("");

        query01.addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot2) {
                DLog.d("msg3", " dataSnapshot2.getChildren().length : " + dataSnapshot2.getChildrenCount());

                for(DataSnapshot singleSnapshot : dataSnapshot2.getChildren()) //여기서 한손님의 데이터를 읽는다.
                {
                    // Each value is cast to String. A missing child gives null, which the
                    // concatenation below writes as the text null.
                    String tel = (String) singleSnapshot.child("tel").getValue();
                    String name = (String) singleSnapshot.child("name").getValue();
                    String userid =  (String) singleSnapshot.child("userid").getValue();
                    String imageurl =  (String) singleSnapshot.child("profileImageUrl").getValue();
                    DLog.d("msg3","tel:"+tel+"userid:"+userid);
                    // Each entry is tel, userid and name joined by cm.seper. getContactList
                    // matches on the tel prefix and reads userid and name by position. For tel
                    // 01012345678, userid u1 and name Ann, the entry is those three joined by the
                    // separator.
                    aCon.list_userphone.add(tel+ cm.seper+userid+cm.seper+name);

                    DLog.d("msg3","tel2:"+tel+ cm.seper+userid+cm.seper+name);

                }// for
                // Binds only after all entries exist, because matching needs them.
                getContactList_set();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read the list is not rebound; only a toast is shown.
                Toast.makeText(ContactListActivity.this, getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
            }//end onCancelled
        });// end add

    }

	/**
	 * Inflates one row per Contact with name, number, photo and an add button. The add button
	 * returns the same result as tapping the row.
	 */
	private class ContactsAdapter extends ArrayAdapter<Contact> {


		private int resId;
		private ArrayList<Contact> contactlist;
		private LayoutInflater Inflater;
		private Context context;

		public ContactsAdapter(Context _context, int _resId, List<Contact> _list) {

			super(_context, _resId, _list);


			context 	= _context;
			resId 		= _resId;
			// Keeps the caller's list by reference. The cast needs an ArrayList, which
			// getContactList supplies.
			contactlist 	= (ArrayList<Contact>) _list;


			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {

			ViewHolder holder;

			// Inflates the row and looks up its child views only for a new row; a recycled row
			// reuses the holder stored in its tag.
			if(convertview == null)
			{
				convertview = Inflater.inflate(resId, null);
				holder 		= new ViewHolder();

				holder.tv_name  	= (TextView) convertview.findViewById(R.id.tv_name);
				holder.tv_phonenumber = (TextView) convertview.findViewById(R.id.tv_phonenumber);
				holder.iv_photoid  = (ImageView) convertview.findViewById(R.id.iv_photo);
				holder.btn_add = (Button) convertview.findViewById(R.id.btn_add_contact);
				convertview.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertview.getTag();
			}

			final Contact acontact = contactlist.get(position);



			// The listener is set on every bind, because a recycled row's button must return the
			// contact it shows now, not the one it showed before.
			holder.btn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DLog.d("button add click data=", acontact.getName());



					DLog.d("msg6","acontact.getUserid():"+acontact.getUserid());

					String phone = acontact.getPhonenum().replaceAll("-","");

					Intent intent = new Intent();

					intent.putExtra("selectedphone", phone);
					// The same key as the item click handlers: emp_main.SELECTED_USERID.
					intent.putExtra("selecteuserid"	, acontact.getUserid());
					intent.putExtra("selectedname"	, acontact.getName());

					setResult(emp_main.SUCCESS, intent);
					finish();

				}

			});


			if(acontact != null)
			{
				holder.tv_name.setText(acontact.getName());
				holder.tv_phonenumber.setText(acontact.getPhonenum());
				// Either a photo or the default drawable is always set, so a recycled row never
				// keeps the previous contact's picture.
				Bitmap photo = openPhoto(acontact.getPhotoid());
				if(photo != null)//사진이 있는경우.
				{
					holder.iv_photoid.setImageBitmap(photo);
				}
				else//사진이 없는경우 기본이미지.
				{

					holder.iv_photoid.setImageDrawable(getResources().getDrawable(R.drawable.ic_emp));
				}

			}

			return convertview;
		}

		/**
		 * Looks up the contact by the id stored as photoid, which is the CONTACT_ID column. It
		 * returns null when the contact has no photo, and the caller then shows the default image.
		 */
		private Bitmap openPhoto(long contactId) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if (input != null) {
				return BitmapFactory.decodeStream(input);
			}
			return null;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_phonenumber;
			ImageView iv_photoid;
			Button btn_week;
			Button btn_add;

		}

		/**
		 * Opens an SMS compose screen with an ACTION_VIEW intent, passing the number and text as
		 * extras, and starts it from the activity.
		 */
		public void sendSmsMessage(String address, String body) throws Exception {


			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.putExtra("address", address);
			smsIntent.putExtra("sms_body",body);
			smsIntent.setType("vnd.android-dir/mms-sms");
			startActivity(smsIntent);


		}



	}
	
	/**
	 * Clears contactlist, then walks every phone row of the device contacts, sorted by display
	 * name, and adds a Contact only when its number begins a list_userphone entry. Returns the
	 * same contactlist object, which is empty if the cursor has no rows or nothing matches.
	 */
	public ArrayList<Contact> getContactList() {
		
		contactlist.clear();
		
		
		// Columns are read by index: 0 is the contact id, 1 the number, 2 the display name.
		Cursor cursor = managedQuery(Phone.CONTENT_URI,
                new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME }, 
                null, null,
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


        if (cursor.moveToFirst()) {
        do {

        	// Dashes are removed, so 010-1234-5678 becomes 01012345678 and can equal the tel part
        	// of an entry. This dash-free value is also what the row shows.
        	String phonenumber = cursor.getString(1).replaceAll("-", "");
            
            
            int len = phonenumber.length();
            if(len==10)    {
                String phonenumberWithDash = phonenumber.substring(0,3) + "-" + 
                                phonenumber.substring(3,6) + "-" + 
                                phonenumber.substring(6);       
            }else if(phonenumber.length()>8){
                // 8자리 이상(휴대폰도 010 안붙인 8자리만 있는 프로그램이 존재할일은 없으므로)
                String phonenumberWithDash = phonenumber.substring(0,3) + "-" + 
                		phonenumber.substring(3,7) + "-" + 
                                phonenumber.substring(7);   
            }

        	// A contact with several numbers yields one Contact per phone row.
        	Contact contact = new Contact();
        	contact.setPhotoid(cursor.getLong(0));
        	contact.setPhonenum(phonenumber);
        	contact.setName(cursor.getString(2));

            // A hit is a user entry whose tel field, before the first separator, equals the
            // contact number.
            for (int i = 0; i < aCon.list_userphone.size(); i++) {

                // The separator is appended so that 0101234 does not match an entry for
                // 01012345678.
                if (aCon.list_userphone.get(i).startsWith(phonenumber + cm.seper) ) {
                    String  split_h[] = aCon.list_userphone.get(i).split( cm.seper );

                    DLog.d("msg333","aCon.list_userphone:"+aCon.list_userphone.get(i)+"__::"+split_h[1]);
                    // Fields 1 and 2 of the split entry are the user id and the user name. The
                    // shown name becomes display name, underscore, user name: contact Mom matched
                    // to user Ann shows Mom_Ann.
                    contact.setUserid(split_h[1]);
                    contact.setName(cursor.getString(2)+"_"+split_h[2]);

                    // A contact that matches several user entries is added once.
                    if (!contactlist.contains(contact)) {
                        contactlist.add(contact);
                    }


                }

            }//for
            
        } while (cursor.moveToNext());
        }
        return contactlist;
    }
	
	



	
/**
 * Appends to contactlist every phone row whose display name contains search as literal,
 * case-sensitive text; Pattern.quote escapes regex characters. No user matching is done and no
 * user id is set, and the list is not cleared first.
 */
public ArrayList<Contact> getContactList2(String search) {
		
		Cursor cursor = managedQuery(Phone.CONTENT_URI,
                new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME }, 
                null, null,
                Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        if (cursor.moveToFirst()) {
        do {

        	if (cursor.getString(2).matches(".*" + Pattern.quote(search) + ".*")) 
        	{
        	String phonenumber = cursor.getString(1).replaceAll("-", "");
            
            
            // Re-inserts dashes. Ten digits split 3-3-4, so 0212345678 becomes 021-234-5678. More
            // than 8 digits but not 10 split 3-4-rest, so 01012345678 becomes 010-1234-5678. Eight
            // or fewer stay unchanged.
            if(phonenumber.length()==10)    {
                phonenumber = phonenumber.substring(0,3) + "-" + 
                                phonenumber.substring(3,6) + "-" + 
                                phonenumber.substring(6);       
            }else if(phonenumber.length()>8){
                // 8자리 이상(휴대폰도 010 안붙인 8자리만 있는 프로그램이 존재할일은 없으므로)
                phonenumber = phonenumber.substring(0,3) + "-" + 
                		phonenumber.substring(3,7) + "-" + 
                                phonenumber.substring(7);                  
            }//else if
            
        	Contact contact = new Contact();
        	contact.setPhotoid(cursor.getLong(0));
        	contact.setPhonenum(phonenumber);
        	contact.setName(cursor.getString(2));
        	contactlist.add(contact);
        	}
        	
        } while (cursor.moveToNext());
        }
        return contactlist;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back sets the page code to voice before the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			aCon.setPg_cd("voice");
		}
		return super.onKeyDown(keyCode, event);
	}


}
