/*
 * Uncaught-exception handler that, on the first crash, posts the full stack trace, the cached app
 * version code and the time in seconds as JSON to the SDK domain's error-log path through an
 * asynchronous request. It then waits one second and ends the process. One shared instance is
 * created lazily on first access.
 */
package com.fz.gamesdk.extend.util;

import android.os.Process;

import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

/**
 * 未捕获异常处理，上报崩溃日志后结束进程
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    
    private static ExceptionHandler INSTANCE;
    
    /**
     * Flags that a report was already started, so later crashes skip the report and go straight to
     * ending the process.
     */
    private static Boolean send = false;
    
    public static ExceptionHandler getInstance() {
        
        if (INSTANCE == null) {
            
            INSTANCE = new ExceptionHandler();
        }
        
        return INSTANCE;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        
        LogDebugger.println("exception:" + ex.getMessage());
        
        synchronized (send) {
            
            if (!send) {
                
                send = true;
                sendCrashReport(ex);
            }
        }
        
        try {
            
            // Gives the asynchronous request about a second to go out; the request itself is not
            // awaited.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            
        }
        
        // Kills this process; System.exit follows in case control ever returns from the kill.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
    
    private void sendCrashReport(Throwable ex) {
        
        if (ex == null) {
            
            return;
        }
        
        ex.printStackTrace();
        // Fallback value used only if rendering the full trace below fails.
        String trace = ex.getStackTrace().toString();
        try {
            
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            
            printWriter.flush();
            writer.flush();
            // printStackTrace output, which includes the exception's causes.
            trace = writer.toString();
            printWriter.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String pStr = "";
        try {
            // All fields are sent as strings; if building the JSON fails, the body stays empty and
            // is still posted.
            JSONObject obj = new JSONObject();
            obj.put("vcode", "" + ManifestUtil.getVersionCode());
            obj.put("error", "" + trace);
            obj.put("sysTime", "" + System.currentTimeMillis() / 1000);
            pStr = obj.toString();
        } catch (Exception e) {
        }
        
        String pUrl = FZExtendSDK.getSdkDomain() + "/sdk/basic/logerror";
        final PostRequest request = new PostRequest(pUrl, pStr);
        RequestExecutor.doAsync(request);
        
    }
    
}
