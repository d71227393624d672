/*
 * Static wrappers over android.util.Log that turn any tag and message into text with
 * String.valueOf, so a null is logged as "null". Each one-argument form uses the fixed tag
 * "Logger", and every call is gated by LOG_SWITCH, a compile-time true.
 */
package com.garnorio.ccpay.utils;

import android.util.Log;

public class Logger
{
	public static final String TAG  = "Logger";
	public static final boolean LOG_SWITCH = true;	

	public static void v(Object msg)
	{
		v(TAG, msg);
	}

	public static void v(Object TAG, Object msg)
	{
		if (LOG_SWITCH == true)
		{
			Log.v(String.valueOf(TAG), String.valueOf(msg));
		}
	}

	public static void i(Object msg)
	{
		// With no two-argument i overload, this resolves to the varargs form, so i("x") logs
		// "Logger , x , " under tag "Logger".
		i(TAG, msg);
	}

	public static void i(Object... msg)
	{
		if (LOG_SWITCH == true)
		{
			// Every argument, the last included, is followed by " , ", and unlike the other levels
			// the tag is always the class constant.
			StringBuffer sb = new StringBuffer();

			for (Object object : msg)
			{
				sb.append(String.valueOf(object));
				sb.append(" , ");
			}

			Log.i(String.valueOf(TAG), String.valueOf(sb));
		}
	}

	public static void d(Object msg)
	{
		d(TAG, msg);
	}

	public static void d(Object TAG, Object str)
	{
		if (LOG_SWITCH == true)
		{
			Log.d(String.valueOf(TAG), String.valueOf(str));
		}
	}

	public static void e(Object msg)
	{
		e(TAG, msg);
	}

	public static void e(Object TAG, Object str)
	{
		e(TAG, str, null);
	}

	public static void e(Object TAG, Object msg, Throwable tr)
	{
		if (LOG_SWITCH == true)
		{
			Log.e(String.valueOf(TAG), String.valueOf(msg), tr);
		}
	}

	public static void w(Object msg)
	{
		w(TAG, msg);
	}

	public static void w(Object TAG, Object msg)
	{
		w(TAG, msg, null);
	}
	
	public static void w(Object TAG, Object msg, Throwable tr)
	{
		if (LOG_SWITCH == true)
		{
			Log.w(String.valueOf(TAG), String.valueOf(msg), tr);
		}
	}
}
