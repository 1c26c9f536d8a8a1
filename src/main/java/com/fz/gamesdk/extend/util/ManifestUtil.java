/*
 * Keeps app-level settings in static fields: a channel code and another game id and key read from
 * the manifest's meta-data, plus the package version code. init reads them and mirrors the three
 * meta-data values into SPUtil. The Context-taking getters reload from stored values, while the
 * plain getters return what is cached. A second channel code, set directly or loaded from storage,
 * overrides the first whenever it is non-empty.
 */
package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil
{
	private static String channelCode = null; //AndroidManifest里面提取的渠道Code
	private static String channelCode2 = null; //从缓存读取的channelCode
	private static String versionCode = null;
	private static String otherGameId = null;
	private static String otherGameKey = null;

	public static void init(Context ctx)
	{
		LogDebugger.println("initMarketCode1 " + (ctx == null));
		if(ctx != null)
		{
			initChannel(ctx);
			initVersionCode(ctx);
		}
	}

	public static void initChannel(Context ctx)
	{
		// A missing key makes getMetaData return null, and that null is replaced with a default
		// before saving, so stored values are never null.
		channelCode = getMetaData(ctx, "FZG_CHANNEL_CODE");
		otherGameId = getMetaData(ctx, "FZG_OTHER_GAME_ID");
		otherGameKey = getMetaData(ctx, "FZG_OTHER_GAME_KEY");
		if(StringUtils.isNull(channelCode)) //如果解析不到，使用默认渠道
		{
			channelCode = "ca001";
		}
		if(StringUtils.isNull(otherGameId))
		{
			otherGameId = "";
		}
		if(StringUtils.isNull(otherGameKey))
		{
			otherGameKey = "";
		}
		SPUtil.setSP(ctx, "FZG_CHANNEL_CODE", channelCode + "");
		SPUtil.setSP(ctx, "FZG_OTHER_GAME_ID", otherGameId + "");
		SPUtil.setSP(ctx, "FZG_OTHER_GAME_KEY", otherGameKey + "");
	}

	public static String initVersionCode(Context ctx)
	{
		if(StringUtils.isNull(versionCode))
		{
			// Computed once; a lookup failure yields 0, and "0" is not empty, so it is kept.
			versionCode = getApkVersionCode(ctx) + "";
		}
		return versionCode;
	}
	
	public static void setChannelCode2(String channel)
	{
		channelCode2 = channel;
	}
	
	public static void setChannelCode(String channel){
		channelCode = channel;
	}
	
	public static String getChannelCode()
	{
		// Priority is the second code, then the first code, then the default ca001.
		if(!StringUtils.isNull(channelCode2))
		{
			return channelCode2;
		}
		if(StringUtils.isNull(channelCode))
		{
			channelCode = "ca001";
		}
		return channelCode;
	}

	public static String getChannelCode(Context ctx)
	{
		// Overwrites both cached codes from storage; an empty stored value lets the priority chain
		// fall back.
		channelCode2 = SPUtil.getSP(ctx, "FZG_CHANNEL_CODE2", "");
		channelCode = SPUtil.getSP(ctx, "FZG_CHANNEL_CODE", "");
		return getChannelCode();
	}
	
	public static void setOtherGameId(String otherGameId)
	{
		ManifestUtil.otherGameId = otherGameId;
	}
	
	public static String getOtherGameId()
	{
		if(otherGameId == null)
		{
			return "";
		}
		return otherGameId;
	}
	
	public static String getOtherGameId(Context ctx)
	{
		// Replaces the cached id with the stored one, which is empty if nothing was stored under
		// that key.
		otherGameId = SPUtil.getSP(ctx, "FZG_OTHER_GAME_ID", "");
		return otherGameId;
	}
	
	public static void setOtherGameKey(String otherGameKey)
	{
		ManifestUtil.otherGameKey = otherGameKey;
	}

	public static String getOtherGameKey(){
		if(otherGameKey == null){
	    	return "";
	    }
	    return otherGameKey;
    }

	public static String getOtherGameKey(Context ctx){
		otherGameKey = SPUtil.getSP(ctx, "FZG_OTHER_GAME_KEY", "");
	    return otherGameKey;
    }

	public static String getVersionCode()
	{
		if(versionCode == null)
		{
			return "";
		}
		return versionCode;
	}

	public static String getApkVersionName(Context ctx)
	{
		String verName = null;
		try
		{
			// Stays null if the package lookup fails.
			verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		}
		catch(Exception e)
		{
		}
		return verName;
	}

	public static int getApkVersionCode(Context ctx)
	{
		int code = 0;
		try
		{
			code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		}
		catch(Exception e)
		{
		}
		return code;
	}

	public static String getMetaData(Context context, String key)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none, and the exception this causes is
			// caught and returns null, as a missing key does. Non-string values such as numbers
			// come back through toString.
			Object value = ai.metaData.get(key);
			if(value != null)
			{
				return value.toString();
			}
		}
		catch(Exception e)
		{
		}
		return null;
	}
}
