/*
 * Synchronized helpers to write a whole string to a file and read a whole file back as UTF-8, plus
 * a human-readable size formatter and an MD5 file digest rendered as lowercase hex. Failures are
 * printed or logged and reported through return values (false, an empty string or null) instead of
 * being thrown. The read and write methods share the class lock, so within one process a read
 * never overlaps a write made through this class.
 */
package com.fz.gamesdk.extend.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

/**
 * 文件相关工具
 */
public class FileUtil
{
	private static final String TAG = FileUtil.class.getName();

	/**
	 * Returns true for a null value without touching the file; otherwise it replaces the file's
	 * contents using the platform default charset. A path with no parent folder makes
	 * getParentFile null, and the Throwable branch turns that into false.
	 */
	public static synchronized boolean writerFile(String file, String value)
	{
		boolean result = true;
		if(value != null)
		{
			Writer wr = null;
			try
			{
				File f = new File(file);
				// 创建文件夹
				f.getParentFile().mkdirs();
				wr = new FileWriter(f);
				wr.write(value);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				result = false;
			}
			catch(Throwable e)
			{
				result = false;
			}
			finally
			{
				if(wr != null)
				{
					try
					{
						wr.close();
					}
					catch(Exception e)
					{
						LogDebugger.error(TAG, "put " + e.toString());
						// A failed close also counts as failure, since buffered characters may not
						// have reached the file.
						result = false;
					}
				}
			}
		}
		return result;
	}

	public static synchronized String readFile(String file)
	{
		File f = new File(file);
		String res = "";
		// A missing file gives an empty string, as does any read error.
		if(f.exists())
		{
			FileInputStream input = null;
			try
			{
				input = new FileInputStream(f);
				byte[] buffer = new byte[1024];
				int length;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while((length = input.read(buffer)) != -1)
				{
					bytes.write(buffer, 0, length);
				}
				// 全部读完再解码，避免中文在缓冲区边界被截断
				res = EncodingUtils.getString(bytes.toByteArray(), "UTF-8");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				res = "";
			}
			finally
			{
				try
				{
					if(input != null)
					{
						input.close();
					}
				}
				catch(Exception e)
				{
					LogDebugger.error(TAG, "get " + e.toString());
				}
			}
		}
		return res;
	}

	public static String FormetFileSize(long fileS){// 转换文件大小
		// Uses 1024-based units with two decimals and no forced leading zero, so 0 prints as .00B.
		// Example: 1536 is at least 1024 and under 1048576, giving 1.50K.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	public static String getFileMD5(File file)
	{  
            // Returns null for a missing path, a directory or any read error.
            if(!file.isFile())
	    {  
                return null;
            }  
            MessageDigest digest = null;  
            FileInputStream in= null;  
            byte buffer[] = new byte[1024];  
            int len;  
            try
	    {  
                digest = MessageDigest.getInstance("MD5");  
                in = new FileInputStream(file);  
                // Reads in 1 KB chunks, so the file is never held in memory as a whole.
                while ((len = in.read(buffer, 0 ,1024)) != -1)
		{  
                    digest.update(buffer, 0, len);  
                }  
                in.close();  
            }
	    catch (Exception e)
	    {  
                e.printStackTrace();  
                return null;  
            }  
            return bytesToHexString(digest.digest());
     	}  
  
    	public static String bytesToHexString(byte[] src)
	{     
            StringBuilder stringBuilder = new StringBuilder("");
           
            // Null or empty input returns null rather than an empty string.
            if(src == null || src.length <= 0)
	    {         
                return null;
            }         
            for(int i = 0; i <src.length; i++)
	    {
               
		// Masking to 0-255 avoids negative hex for bytes above 0x7F, and the padding keeps two
		// digits per byte. For example, byte 0x0A becomes 0a, so a 16-byte MD5 yields 32
		// characters.
		int v = src[i] & 0xFF;
		String hv = Integer.toHexString(v);
		if(hv.length() < 2)
		{
                    stringBuilder.append(0);
                }
		stringBuilder.append(hv);
                
            }
            return stringBuilder.toString();
    	}  
}
