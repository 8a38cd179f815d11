/*
 * Static helpers for reading assets and text files, writing text files, cutting substrings between
 * markers, copying to the clipboard and sharing text through the system chooser. Each method
 * stands alone, and no method here uses the two static preference fields. The file helpers turn
 * failures into return values: readAssets gives null, WriteTxt and fileIsExists give false, and
 * readTxt gives an empty string.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.ClipboardManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Tool {
	public static SharedPreferences sp;
	public static SharedPreferences.Editor spe;
	
	//读取assets
	public static String readAssets(Context act,String fileName){
		InputStream is = null;
		String json = null;
		try {
			is = act.getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer,"utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
	//写入txt
	public static boolean WriteTxt(String path,String txt){
		byte[] tag = txt.getBytes();
		try{
			boolean result=true;
			if(tag!=null)
			{
				File txtfile=new File(path);
				// Missing parent directories are created before the file itself. The output stream
				// then overwrites an existing file from the start instead of appending to it.
				if(!txtfile.exists())
				{
					File dir=new File(txtfile.getParent());
					dir.mkdirs();
					txtfile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(txtfile); 
				fos.write(tag); 
				fos.close(); 
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

	}

	//读取txt
	public static String readTxt(String path){
		try{
			File file=new File(path);
			InputStreamReader isr=new InputStreamReader(new FileInputStream(file));
			BufferedReader br=new BufferedReader(isr);
			StringBuilder content=new StringBuilder();
			String mimeTypeLine = null;
			// A "\n" is added after every line, so a file without a final newline gains one, and
			// an empty file returns "".
			while((mimeTypeLine=br.readLine())!=null)
				content.append(mimeTypeLine).append("\n");
			br.close();
			return content.toString();
		}catch(Exception e){

		}

		return "";
	}
	
	
	public static boolean fileIsExists(String path)
	{
		try{
			return new File(path).exists();
		}catch(Exception e)	{
			return false;
		}
	}
	
	//文本中间取词，参数：原文本，取词前，取词后
	public static String match(String text,String st,String ed){
		// Example: match("a[b]c","[","]") keeps "b]c" after the first "[", then cuts it before the
		// first "]", giving "b". The second contains check returns "" when ed appears only before
		// st.
		if(text.contains(st)&&text.contains(ed)){
			text=text.substring(text.indexOf(st)+st.length());
			text=text.contains(ed)?text.substring(0,text.indexOf(ed)):"";
		}else{
		text="";}
		return text;
	}
	
	//文本后取词，参数：原文本，取词后
	public static String beforeString(String text,String ed){
		// Example: beforeString("key=val","=") gives "key". When the marker is absent the result
		// is "", not the whole text.
		if(text.contains(ed)){
			text=text.substring(0,text.indexOf(ed));
		}else{
		text="";
		}
		return text;
	}
	
	//复制
	public static  void Copy(Context act, String msg) {
		ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE); cmb.setText(msg);
		} 
		//分享文字
		public static void shareText(Context mCon,String txt){
		//调用系统自带的分享Action
		Intent intent = new Intent(Intent.ACTION_SEND);
		//设置消息格式
		intent.setType("text/plain");
		//设置消息内容
		intent.putExtra(Intent.EXTRA_TEXT, txt);
		mCon.startActivity(Intent.createChooser(intent, "分享"));
	}
	
}
