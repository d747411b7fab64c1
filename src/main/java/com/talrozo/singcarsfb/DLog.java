/*
 * Wraps android.util.Log so that every call is dropped unless the static IsDEBUG flag is true. The
 * Context overloads use the context's simple class name as the tag; the String overloads take the
 * tag directly.
 */
package com.talrozo.singcarsfb;

import android.content.Context;
import android.util.Log;

public class DLog {
	/**
	 * Static and not final, so it can be switched off at run time; it starts as true.
	 */
	static Boolean IsDEBUG = true;



	public static final void e(Context context, String message)
	{

		if (IsDEBUG)
			Log.e(context.getClass().getSimpleName(), message);
	}
	public static final void w(Context context, String message)
	{

		if (IsDEBUG)
			Log.w(context.getClass().getSimpleName(), message);
	}
	public static final void i(Context context, String message)
	{


		if (IsDEBUG)
			Log.i(context.getClass().getSimpleName(), message);
	}
	public static final void d(Context context, String message)
	{


		// Forwards to the String overload, which checks IsDEBUG again before writing.
		if (IsDEBUG)
			DLog.d(context.getClass().getSimpleName(), message);
	}
	public static final void v(Context context, String message)
	{

		if (IsDEBUG)
			Log.v(context.getClass().getSimpleName(), message);
	}

	public static final void e( String tag, String message)
	{

		if (IsDEBUG)
			Log.e(tag, message);
	}
	public static final void w(String tag, String message)
	{

		if (IsDEBUG)
			Log.w(tag, message);
	}
	public static final void i(String tag, String message)
	{


		if (IsDEBUG)
			Log.i(tag, message);
	}
	public static final void d(String tag, String message)
	{


		if (IsDEBUG)
			Log.d(tag, message);

	}
	public static final void v(String tag, String message)
	{

		if (IsDEBUG)
			Log.v(tag, message);
	}


}
