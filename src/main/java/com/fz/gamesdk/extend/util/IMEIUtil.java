/*
 * Reads device identifiers from TelephonyManager and the secure settings and caches the IMEI and
 * Android ID in static fields after the first read. It also builds composite ids from them.
 * getDeviceIdAndroidId persists its composite through SPUtil, so later calls reuse the stored
 * value. A read that throws returns an empty string without caching, so the next call tries again.
 */
package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

public class IMEIUtil
{
	private static String imei = null;
	private static String android_id = null;

	public static String getImei(Context act)
	{
		if(imei != null)
		{
			return imei;
		}
		try
		{
			TelephonyManager tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			return imei;
		}
		catch(Exception e)
		{
			LogDebugger.exception(e);
			return "";
		}

	}

	public static void initImei(Context act)
	{
		getImei(act);
	}

	/**
	 * Cache-only variant that stays empty until a Context-taking call has read the IMEI.
	 */
	public static String getImei()
	{
		if(imei == null)
		{
			return "";
		}
		else
		{
			return imei;
		}
	}

	public static String getAndroidId(Context act)
	{
		if(android_id != null)
		{
			return android_id;
		}
		try
		{
			// Appending an empty string turns a null result into the text "null", so the cache is
			// always set once this line runs.
			android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
			return android_id;
		}
		catch(Exception e)
		{
			LogDebugger.exception(e);
			return "";
		}

	}

	public static String creatPushClientId(Context act)
	{
		String id = getImei(act) + getAndroidId(act);
		Random random = new Random(System.currentTimeMillis());
		// Example: a 15-digit IMEI plus a 16-character Android ID already passes 22 characters, so
		// the random suffix is cut off entirely.
		id = id + random.nextInt(1000000);
		// 最多保留22位
		id = id.substring(0, Math.min(22, id.length()));
		return id;
	}

	public static String getSimId(Context act)
	{
		String simId = "";
		try
		{
			TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			simId = telMgr.getSimSerialNumber();
			if(simId == null)
			{
				simId = "";
			}
		}
		catch(Exception e)
		{
			LogDebugger.exception(e);
		}
		return simId;
	}

	public static String getDeviceIdAndroidId(Context act)
	{
		if(act == null)
		{
			return "";
		}
		// A stored value wins, so the id stays fixed even if the live identifiers change; a null
		// IMEI appears as "null" in the composite.
		String id = SPUtil.getSP(act, "FZ_KEY_DEVICE_ID", "");
		if(StringUtils.isNull(id))
		{
			id = getImei(act) + "-" + getAndroidId(act);
			SPUtil.setSP(act, "FZ_KEY_DEVICE_ID", id + "");
		}
		return id;
	}
}
