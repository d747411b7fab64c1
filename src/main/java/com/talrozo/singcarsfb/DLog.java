package com.talrozo.singcarsfb;

import android.content.Context;
import android.util.Log;

/**
 * Logging wrapper; every call is dropped when IsDEBUG is false.
 */
public class DLog {
	static Boolean IsDEBUG = true;



	/**
	 * Context overloads tag each message with the caller's simple class name.
	 */
	public static final void e(Context contex, String message)
	{

		if (IsDEBUG)
			Log.e(contex.getClass().getSimpleName(), message);
	}
	public static final void w(Context contex, String message)
	{

		if (IsDEBUG)
			Log.w(contex.getClass().getSimpleName(), message);
	}
	public static final void i(Context contex, String message)
	{


		if (IsDEBUG)
			Log.i(contex.getClass().getSimpleName(), message);
	}
	public static final void d(Context contex, String message)
	{


		// Forwards to the String overload, which writes the debug log.
		if (IsDEBUG)
			DLog.d(contex.getClass().getSimpleName(), message);
	}
	public static final void v(Context contex, String message)
	{

		if (IsDEBUG)
			Log.v(contex.getClass().getSimpleName(), message);
	}

	public static final void e( String context, String message)
	{

		if (IsDEBUG)
			Log.e(context, message);
	}
	public static final void w(String context, String message)
	{

		if (IsDEBUG)
			Log.w(context, message);
	}
	public static final void i(String context, String message)
	{


		if (IsDEBUG)
			Log.i(context, message);
	}
	public static final void d(String context, String message)
	{


		if (IsDEBUG)
			Log.d(context, message);

	}
	public static final void v(String context, String message)
	{

		if (IsDEBUG)
			Log.v(context, message);
	}


}
