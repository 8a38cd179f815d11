/*
 * Application subclass that sets up app-wide services when the process starts and offers shared
 * helpers. onCreate initializes the Universal Image Loader singleton and opens the default
 * SharedPreferences into setting, then runs initBmob. initBmob builds a DU from a string resource,
 * passes a second string through its decrypt to build the final DU, and initializes Bmob with
 * Bmob_APPID run through that DU. The edit and get methods read and write setting, so they depend
 * on onCreate having run. The rest are small helpers, including the toast SourceAdapter calls
 * through the application context.
 */
package com.sytalor.bydongmu;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;

import cn.bmob.v3.Bmob;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dongmu.DU;
import dongmu.QQToast;

import java.io.File;

public class BmobApplication extends Application {
	
	private SharedPreferences setting;
	/**
	 * Base folder for isFile, which appends the name directly, so a name needs a leading "/" to
	 * land inside the folder.
	 */
	private String path = Environment.getExternalStorageDirectory().getPath() + "/Android手册";
	public static final String Bmob_APPID="25e61e8fd6ed2d782c4360a6027f9d6d6d9f401d697593effdb4c437aafde717feb959b7d4642fcb";
	private DU des;
	private ImageLoader imageloader;
	private Context context;
	
	@Override
	public void onCreate() {
		ADRTLogCatReader.onContext(this,"com.aide.ui2");
		super.onCreate();
		
		
		
		imageloader  = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		imageloader.init(config.build());
		setting = PreferenceManager.getDefaultSharedPreferences(this);
		context=this;
		initBmob();
	}
	
	//开始初始化
	private void initBmob() {
		des=new DU(getString(R.string.key).toString());
		try {
			// If this decrypt throws, the exception is swallowed and des stays the instance built
			// from the resource string, which the next step then uses.
			des=new DU(des.decrypt("451f46f4c94e4d69a44b9aaf3b659b85"));
		} catch (Exception e) {
		}
		try {
			// Any exception from decryption or initialization is ignored, so onCreate still
			// finishes.
			Bmob.initialize(this, des.decrypt(Bmob_APPID));
		} catch (Exception e) {
		}
	}
	//存入String 
	public void editString(String key, String value) {
        // apply() writes to disk asynchronously, but getString sees the new value at once.
        setting.edit().putString(key, value).apply();
    }
	//存入Boolean
	public void editBoolean(String key, boolean value) {
        setting.edit().putBoolean(key, value).apply();
    }
	//存入int
	public void editint(String key, int value) {
        setting.edit().putInt(key, value ).apply();
    }
	//取出int
	public int getint(String key, int defValue) {
		return setting.getInt(key, defValue);
	}
	//取出Boolean
	public boolean getBoolean(String key, boolean defValue) {
		return setting.getBoolean(key, defValue);
	}
	//取出String
	public String getString(String key, String defValue) {
		return setting.getString(key, defValue);
	}
	//取出Integer
	public int getHeadColor(String key) {
		// Parses the text as a decimal int, matching getUserRandomColor, which returns a colour as
		// a decimal string; non-numeric text throws NumberFormatException.
		return Integer.valueOf(key);
	}
	
	//自定义的Toast
	public void showToast(String str) {
		QQToast.makeText(this, 2, str, 1200).show(64);
	}
	//自定义SnackBar
	public void showSnackBar(Activity act, String str) {
		// getCurrentFocus() returns null when no view has focus; the content view is used then.
		Snackbar.make(act.getCurrentFocus() != null ? act.getCurrentFocus() : act.findViewById(android.R.id.content), str, Snackbar.LENGTH_SHORT)
			.show();
	}
	//判断坐标
	public boolean isCharacter(int x, int y, int x1, int x2, int y1, int y2) {
		// All four bounds are inclusive, so x=5 with x1=0 and x2=5 counts as inside.
		return (x >= x1 && x <= x2 && y >= y1 && y <= y2);
	}
	//判断是否相等
	public boolean noEquals(String str1, String str2) {
		// A null str1 throws NullPointerException, while a null str2 simply counts as not equal.
		return !(str1.equals(str2));
	}
	//判断是否为Null，是则返回空
	public String isStringNull(String str) {
		return str == null?"":str;
	}
	//获取手机IMEI
	public String getImei() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	//获取随机颜色
	public String getUserRandomColor() {
		// Each channel is the truncated value of random times 255, so it ranges from 0 to 254.
		// Color.rgb sets alpha to 255, which makes the packed int negative; rgb(0,0,0) gives
		// "-16777216".
		int r = (int)(Math.random()*255);  //产生0-254的随机数
		int g = (int)(Math.random()*255); 				
		int b = (int)(Math.random()*255);
		return String.valueOf(Color.rgb(r, g, b));
	}
	//创建Color选择器
	public ColorStateList createSelector(int pressed, int normal, int focused, int unable) {
		// Entries are matched in order, first match wins, so the catch-all normal entry comes last.
		int[][] state = new int[4][];
		state[0] = new int[]{ android.R.attr.state_pressed};
		state[1] = new int[]{android.R.attr.state_focused};
		state[2] = new int[]{-android.R.attr.state_enabled};
		state[3] = new int[]{};
		// Colours pair with the state rows by index, so focused comes second and unable third,
		// unlike the order of the parameters.
		int[] color = new int[]{
			pressed, focused, unable,
			normal
		};
		return new ColorStateList(state, color);
	}
	//判断文件是否存在
	public boolean isFile(String name) {
		String filePath = path + name;
		File file = new File(filePath);
		return file.exists();
	}
	
}
