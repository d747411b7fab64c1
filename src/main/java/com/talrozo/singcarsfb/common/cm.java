/*
 * Public static, non-final values shared across the app: trip fields set at runtime, GPS tuning
 * numbers, server addresses, and file and folder names. Any class may reassign them and every
 * later reader sees the change. The three date helpers each return eight-digit yyyyMMdd text in
 * the default time zone; Get_Dt2 and getDate shift today by a day offset first.
 */
package com.talrozo.singcarsfb.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class cm {
		
	/**
	 * Start at zero or empty and hold whatever another class last assigned.
	 */
	public static int TSNO = 0;
	public static String TCARNUM = "";
	public static String Tcardriveid = "";
	public static String VER = "1";

	public static int GPS_MIN = 10;	
	public static int GPS_MAX = 10000;	
	public static int GPS_SKIP = 60000;	
	public static int GPS_CALL = 10;	

	public static String seper = "\u203b";

	public static Boolean ISDEBUG = false;

	public static String REMOTE = "http://app.example/s/";
	public static String REMOTE2 = "http://app.example/s/";
	public static String REMOTEUPLOAD = "http://app.example/s/upload/files/";

	public static String PRNAME = "singcarfb";

	public static String GCMNUM = "YOUR_GCM_SENDER_ID";
	
	public static String TBL_SITE = "site.jari";
	public static String TBL_LOG = "log.txt";
	public static String TBL_WIFI = "wifi.txt";
	public static String TBL_WIFILOG = "wifi_log.txt";
	public static String TBL_CFG = "config_service.txt";
	public static String TBL_CFGCBACKUP = "config_backup.txt";
	public static String TBL_CFGCAMERA = "config_camera.txt";
	public static String TBL_CFGCPHOTO = "config_photo.txt";
	public static String TBL_CFGMY = "config_my.txt";
	public static String TBL_SELECT = "config_select.txt";
	public static String TBL_CAP = "config_capture.txt";
	public static String TBL_CFGTU = "config_tutorial.txt";	
	public static String TBL_CFGGPS = "config_gps.txt";	
	public static String TBL_CALL = "gps_call.txt";	
	public static String TBL_GPS = "gps_";	
	public static String TBL_GPS2 = "gps.txt";	
	public static String TBL_MYPOS = "mypos.txt";	
	
	public static String TBL_VIDEO = "vi";	
	public static String TBL_PHOTO = "ca";	
	public static String TBL_AUDIO = "au";	
	
	
	public static String PATH_MAIN = "singcarfb";	
	public static String PATH_PHOTO = "photo";	
	public static String PATH_AUDIO = "audio";	
	public static String PATH_VIDEO = "video";	
	public static String PATH_VOICE = "voice";	
	

	/**
	 * Today as yyyyMMdd, also echoed to standard output.
	 */
	public static String Get_Dt(){
        SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
        String mTime = format.format(new Date());
        System.out.println("mTime:"+mTime);
        return mTime;
	}

	/**
	 * Calendar.add carries across month and year ends, so -1 on the first of a month gives the
	 * previous month's last day.
	 */
	public static String Get_Dt2(int days){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
        return format.format(cal.getTime());
	}
	

	/**
	 * Same text as Get_Dt2 built by hand: MONTH is 0-based so 1 is added, and month or day below
	 * 10 gets a leading zero, so month 3, day 5 become "0305"; the year is not padded.
	 */
	public static String getDate(int days) {
		Calendar calendar = Calendar.getInstance();
		StringBuffer strDate = new StringBuffer();
		// DAY_OF_MONTH is the static constant reached through the instance, the same field as
		// DATE.
		calendar.add(calendar.DAY_OF_MONTH,days);
		int year = calendar.get(calendar.YEAR);
		int month = calendar.get(calendar.MONTH) + 1;
		int date = calendar.get(calendar.DATE);
		strDate.append(year);
		if (month < 10)
			strDate.append("0");
		strDate.append(month);
		if (date < 10)
			strDate.append("0");
		strDate.append(date);
		return strDate.toString();
	}

}
