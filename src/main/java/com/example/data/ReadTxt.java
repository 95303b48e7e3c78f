/*
 * Stores text in named .txt files under /sdcard/dam and reads them back as lists of lines, all in
 * UTF-8. put overwrites a file with a string, and get returns its non-blank lines, trimmed. Both
 * catch their errors: put only logs them, while get also returns null.
 */
package com.example.data;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ReadTxt {
	
	public static void put(String s,String fileName){	
		try {				
			// Opened with append false, so earlier content is replaced. If the directory is
			// missing the open fails, and only the log line records it.
			FileOutputStream outStream =new FileOutputStream("/sdcard/dam/"+fileName+".txt", false);
			try {
	        OutputStreamWriter writer = new OutputStreamWriter(outStream, "utf-8");
	        writer.write(s);		        
	        writer.flush();
	        writer.close();//记得关闭
	        outStream.close();
			} finally {
				outStream.close();
			}
	    } catch (Exception e) {
	            Log.e("m", "file write error");
	    }	
	}	
	public List<String> get(String fileName){		   
		// Null when storage is not mounted or reading fails, so a null result means nothing could
		// be read.
		List<String> imgUrl = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);              //判断sd卡是否存在
		if(sdCardExist) { 
			imgUrl = new ArrayList<String>();
			try {			
				FileInputStream fis = new FileInputStream("/sdcard/dam/"+fileName+".txt");
				try {
				InputStreamReader isr = new InputStreamReader(fis, "utf-8");
				BufferedReader bufferedReader = new BufferedReader(isr);			
				 String lineTxt = null;
			     while((lineTxt = bufferedReader.readLine()) != null)
			     {
			    	 // Blank and whitespace-only lines are dropped. For example, "  a \n\n b"
			    	 // gives ["a", "b"].
			    	 if (0 < lineTxt.trim().length())
			         {
			           imgUrl.add(lineTxt.trim());
			           
			         } 
			     }     
				} finally {
					fis.close();
				}
			} catch (UnsupportedEncodingException e) {		
				e.printStackTrace(); 			
				imgUrl = null;	
			} catch (FileNotFoundException e) {			
				e.printStackTrace();	
				imgUrl = null;						
			}catch (IOException e) {			
				e.printStackTrace();
				imgUrl = null;						
			}						
	    }	   	    	    
		return imgUrl;		
	}
}
