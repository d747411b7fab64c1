/*
 * Shows a list of DataGroupMgr records using the layout passed in. getCount, getItem and
 * getPosition read the list the caller passed in, not a copy, so any change to that list shows
 * after the adapter is notified. getView reuses a recycled row when one is given, and otherwise
 * inflates a new one, then copies the item's fields into its TextViews.
 */
package com.talrozo.singcarsfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class groupmgrAdapter  extends ArrayAdapter< DataGroupMgr> {

	private Context mContext;
	private int mLayoutResource;
	private ArrayList< DataGroupMgr> mList;
	private LayoutInflater mInflater;
	singcars appContext;

	public groupmgrAdapter(Context context, int resource, ArrayList< DataGroupMgr> objects )   {

		super(context, resource, objects) ;
		this.mContext = context;
		this.mLayoutResource = resource;
		// The reference is kept, not copied, so this adapter and its caller share one list.
		this.mList = objects;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public  DataGroupMgr getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getPosition(  DataGroupMgr item) {
		return mList.indexOf(item);
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			// Inflates only when no recycled row is offered, so each row's text views must be set
			// again on every call.
			v = mInflater.inflate(mLayoutResource, null);
		}
		final   DataGroupMgr p = getItem(position);

		// A null item leaves the row unchanged, so a recycled row keeps the text of the item it
		// showed before.
		if (p != null) {

			TextView item_mem_tv_name = (TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_name);
			TextView item_mem_etc3 = (TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_etc3);
			TextView item_mem_tv_carnum =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_carnum);
			TextView item_mem_tv_carname =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_carname);
			TextView item_mem_tv_part_nm =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_part_nm);
			TextView item_mem_tv_bohum =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_bohum);
			TextView item_mem_tv_in_dt =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_in_dt);
			TextView item_mem_tv_out_dt =(TextView) v.findViewById(R.id.item_click_groupmgr_row_tv_out_dt);



			// The view ids do not match the getters: the car-number view shows getCnt(), car-name
			// shows getOvercnt(), part-name shows getOvercnt2(), bohum shows getOvercnt3(), and
			// in_dt shows getPasswd().
			item_mem_tv_name.setText(p.getGr_name());
			item_mem_etc3.setText(p.getEmail());
			item_mem_tv_carnum.setText(p.getCnt());
			item_mem_tv_carname.setText(p.getOvercnt());
			item_mem_tv_part_nm.setText(p.getOvercnt2());
			item_mem_tv_bohum.setText(p.getOvercnt3());


			item_mem_tv_in_dt.setText(p.getPasswd());
		}

		return v;
	}
}
