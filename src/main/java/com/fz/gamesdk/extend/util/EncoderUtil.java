/*
 * URL-encodes and decodes text as UTF-8. Null becomes an empty string, and if the library call
 * throws, the error is logged and the input is returned unchanged.
 */
package com.fz.gamesdk.extend.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncoderUtil
{
	
	public static String encode(String chinese)
	{
		if(chinese == null)
		{
			chinese = "";
		}
		else
		{
			try
			{
				chinese = URLEncoder.encode(chinese, "UTF-8");
			}
			catch(Exception e)
			{
				LogDebugger.exception(e.getMessage());
			}
		}
		return chinese;
	}
	
	public static String decode(String chinese)
	{
		if(chinese == null)
		{
			chinese = "";
		}
		else
		{
			try
			{
				chinese = URLDecoder.decode(chinese, "UTF-8");
			}
			catch(Exception e)
			{
				LogDebugger.exception(e.getMessage());
			}
		}
		return chinese;
	}
}
