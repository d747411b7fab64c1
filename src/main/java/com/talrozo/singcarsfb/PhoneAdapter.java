/*
 * Binds a list of DataPhone records to rows of the layout given at construction, filling eight
 * text fields per row: member name, car number and name, out and in dates, part name, etc3 and
 * etc2. The constructor keeps the list and layout id. getCount, getItem and getPosition read that
 * kept list directly, so the ListView sees whatever the list holds at the moment it asks.
 */
package com.talrozo.singcarsfb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneAdapter extends ArrayAdapter<DataPhone> {

    singcars app;
    private ArrayList<DataPhone> mList;
    private Context mContext;
    private int mLayoutResource;
    private LayoutInflater mInflater;

    /**
     * The layout passed here must contain all eight item_click_Phone_row views that getView looks
     * up.
     */
    public PhoneAdapter(Context context, int layoutResource, ArrayList<DataPhone> list) {
        super(context, layoutResource, list);
        mContext = context;
        mLayoutResource = layoutResource;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Valid positions run from 0 to size minus 1; a position outside that range throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public DataPhone getItem(int position) {
        return mList.get(position);
    }

    public int getPosition(DataPhone item) {
        return mList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when the ListView offers one; inflating with a null parent means
        // the row root's layout_ parameters are not applied.
        if (convertView == null) {
            view = mInflater.inflate(mLayoutResource, null);
        } else {
            view = convertView;
        }
        DataPhone phoneItem = getItem(position);
        // A null entry in the list returns the row without setting any text.
        if (phoneItem != null) {
            TextView tv_name = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_name);
            TextView tv_carnum = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_carnum);
            TextView tv_carname = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_carname);
            TextView tv_out_dt = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_out_dt);
            TextView tv_etc3 = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_etc3);
            TextView tv_in_dt = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_in_dt);
            TextView tv_part_nm = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_part_nm);

            TextView tv_bohum = (TextView) view
                    .findViewById(R.id.item_click_Phone_row_tv_bohum);

            tv_name.setText(phoneItem.getMember_name());
            tv_etc3.setText(phoneItem.getEtc3());
            tv_carnum.setText(phoneItem.getCarnum());
            tv_carname.setText(phoneItem.getCarname());
            tv_out_dt.setText(phoneItem.getOut_dt());
            tv_in_dt.setText(phoneItem.getIn_dt());
            tv_part_nm.setText(phoneItem.getPart_nm());
            tv_bohum.setText(phoneItem.getEtc2());
        }

        return view;
    }
}
