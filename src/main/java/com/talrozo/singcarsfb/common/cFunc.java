/*
 * Stateless helpers: busy-wait delays, current-date stamps, thousands-grouped number text, string
 * truncation, day counts between dates, date-string parsing, GPS distance and decimal formatting.
 * No fields are shared, and each call builds its own formatter or Calendar. jdate feeds today and
 * a parsed date string into the static GetDifferenceOfDate.
 */
package com.talrozo.singcarsfb.common;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class cFunc {
	/**
	 * Spins on the clock until acnt milliseconds pass, occupying the calling thread; mCurrent
	 * starts at 0, so zero or negative acnt exits after one clock read.
	 */
	public void MatrixTime(int acnt) {
		long mCurrent = 0;
		long mTime = System.currentTimeMillis();
		while(mCurrent-mTime<acnt){
			mCurrent=System.currentTimeMillis();
		}
	}

	/**
	 * Current local time as eight date digits, a hyphen and six time digits, also echoed to
	 * standard output.
	 */
	public String Get_SlipNum(){
        SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd-HHmmss", Locale.KOREA);
        String mTime = format.format(new Date());
        System.out.println("mTime:"+mTime);
        return mTime;
	}   

    public String Get_YearMon(){
        SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM", Locale.KOREA);
        String mTime = format.format(new Date());
        System.out.println("mTime:"+mTime);
        return mTime;
	}       

	/**
	 * No fraction digits, HALF_EVEN rounding, locale grouping: 1234567.8f gives "1,234,568".
	 */
	public String numf(float value) {
		DecimalFormat number = new DecimalFormat("###,###");
		return number.format(value);
    }

	/**
	 * Parses first, so non-numeric text throws NumberFormatException to the caller.
	 */
	public String numstr(String vv){
		float value_a  = Float.parseFloat(vv);
		DecimalFormat number = new DecimalFormat("###,###");
		return number.format(value_a);
    }
    
	/**
	 * Cuts only when text exceeds len, keeping len-1 characters plus "..": "abcdef" with 4 gives
	 * "abc.."; len 0 or less returns text as is.
	 */
	public String textleft(String text, int len) {
		String result = text;
		if(len>0) {
			if(text.length()>len)
				result = text.substring(0, len-1) +"..";
		}
		return result;
	}	
	
	public String lefts(String text, int len) {
		String result = text;
		if(len>0) {
			if(text.length()>len)
				result = text.substring(0, len-1);
		}
		return result;
	}	

	/**
	 * Applies only when text is longer than E, otherwise S is ignored: "abcdef", 1, 4 gives "bc".
	 */
	public String leftsB(String text, int S, int E) {
		String result = text;
		if(E>0) {
			if(text.length()>E)
				result = text.substring(S, E-1);
		}
		return result;
	}	
	
	
	/**
	 * Returns first date minus second in days: each side is its day of year, and whole years
	 * between are added to the later date's side. For 1 March of leap year Y+1 against 31 December
	 * of common year Y: days1 = 365 + 61 = 426, days2 = 365, result 61.
	 */
	public static int GetDifferenceOfDate(int theYear, int theMonth, int theDate, 
                                          										int theYear2, int theMonth2, int theDate2)  {
		int result = 0;
		int year1, year2, days1, days2;
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		
		year1 = theYear;
		year2 = theYear2;
		days1 = 0;
		days2 = 0;

		if( theYear > theYear2){

			while(true){
				if(theYear2 < theYear) {
					// Month 12, day 0 rolls leniently to 31 December, so DAY_OF_YEAR is that
					// year's length.
					calendar.set(theYear2, 12, 0);
					days1 = days1 + calendar.get(Calendar.DAY_OF_YEAR);
					theYear2++;
				}
				if(theYear2 >= theYear)
					break;
			}
		}
		else{

			if(theYear < theYear2){

				while(true){
					if(theYear < theYear2) {
						calendar.set(theYear, 12, 0);
						days2 = days2 + calendar.get(Calendar.DAY_OF_YEAR);
						theYear++;  
					}
					if(theYear >= theYear2)
						break;
				}
			}
		}

		calendar.set(year1, theMonth-1, theDate);
		days1 = days1 + calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(year2, theMonth2-1, theDate2);
		days2 = days2 + calendar.get(Calendar.DAY_OF_YEAR);
		result = days1 - days2;

		return result;
	}
	
	/**
	 * Reads dd as yyyy-MM-dd by fixed positions; positive means that many days ago.
	 */
	public int jdate(String dd)
	{
        Calendar c1 = new GregorianCalendar();
        return GetDifferenceOfDate(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE),
        										Integer.parseInt(dd.substring(0,4)), Integer.parseInt(dd.substring(5,7)), Integer.parseInt(dd.substring(8,10)));
	}	
	

	public String Conv_Datetime(String strDate) {			 
		 // yy takes a two- or four-digit year, dd the day of the month and HH a 24-hour clock. A
		 // failed parse leaves dest null, so toString then throws NullPointerException.
		 SimpleDateFormat formatter1 = new SimpleDateFormat ("yy-MM-dd HH:mm:ss");
		 Date dest = null;
		 try {	dest = formatter1.parse(strDate);
		 } catch (Exception e) {
			 System.out.println(e);
		 }
		   return dest.toString();
		}
	
	/**
	 * results[0] receives metres; the second slot takes the initial bearing.
	 */
	public static double get_dist(double lat1, double lon1, double lat2, double lon2){

		float[] results = new float[2];

		Location.distanceBetween(lat1, lon1, lat2, lon2, results);

		return results[0];
	}
	
	 /**
	  * pos 2 and 1234.5678 give "1234.57", separator per default locale.
	  */
	 public static String double_string(int pos, double res) {
         NumberFormat nf = NumberFormat.getNumberInstance();
         nf.setMaximumFractionDigits(pos);
         nf.setGroupingUsed(false);
         return nf.format(res);	
	
	 }

}
