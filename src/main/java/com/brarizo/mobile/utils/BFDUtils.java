/*
 * Static helpers: a null-or-empty string check, a seconds timestamp string, a session id generator
 * with a fallback path, and a renderer that turns a throwable and its cause into one stack trace
 * string.
 */
package com.brarizo.mobile.utils;

import android.annotation.SuppressLint;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.UUID;

public class BFDUtils {

	/**
	 * 是否字符串为空
	 * 
	 * @param str
	 * @return 空 true; 非空 false;
	 */
	public static boolean isEmpty(String str) {
		return (str == null || "".equals(str)) ? true : false;
	}
	
	/**
	 * get current time(seconds)
	 * @return Timestamp String
	 */
    @SuppressLint("DefaultLocale")
	public static String getCurrentTime(){
    	String time=null;
    	try {
			// Gives seconds with a three-digit millisecond fraction, and Locale.US keeps the
			// decimal point a dot. For example, 12345 ms becomes "12.345".
			time=String.format(Locale.US, "%.3f", (double)System.currentTimeMillis()/1000.0);
		} catch (Exception e) {
			// The fallback uses Double.toString, so the number of fraction digits may differ from
			// the formatted version.
			time=String.valueOf((double)System.currentTimeMillis()/1000.0);
		}
    	return time;
    }	
	
	
	/**
	 * 生成session id
	 * @return String
	 */
	public static String generateSessionId(){
		UUID uuid = UUID.randomUUID();
		String session_id=null;
		long ts=System.currentTimeMillis(); 
		try{	
			if (uuid!=null){
				if(uuid.toString()!=null){
					// The id is the md5 of the UUID text followed by the current millis. Any
					// exception leaves session_id null, which sends control to the fallback below.
					session_id=EncUtils.md5(uuid.toString()+String.valueOf(ts));					
				}
			} 	
		}catch(Exception e){		
	    }
		//如果session_id为空
		if(isEmpty(session_id)){
			uuid = UUID.randomUUID();	
			try{	
				if (uuid!=null&&uuid.toString()!=null){
					// The fallback uses a fresh UUID with its hyphens removed, which is 32 hex
					// characters. If this also throws, the method returns null.
					session_id=uuid.toString().replace("-", "");									
				}else{
					session_id=EncUtils.md5(String.valueOf(System.currentTimeMillis()));
				}
			}catch(Exception e){
			     
		    }
		}		

		return session_id;
	}
	
    public static String getErrorStr(Throwable ex) {
        String err=null;
        if(ex!=null){
            try{
                StringWriter info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                // Writes the trace of ex and then the trace of its direct cause into the same
                // buffer. The method returns null for a null throwable or if rendering fails.
                ex.printStackTrace(printWriter);
                Throwable t=ex.getCause();

                if(t!=null){
                    t.printStackTrace(printWriter);
                    t=t.getCause();
                }
                err=info.toString();
                try {
                    info.close();
                }catch(Exception ccc){

                }
                printWriter.close();

            }catch(Exception e){

            }
        }
        return err;
    }	
	
}
