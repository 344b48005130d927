/*
 * Seeds the app's SharedPreferences with default device settings on first run, storing each as a
 * fastjson string under keys "setparam_1" to "setparam_11", "lightOpen", "energyOpen", "isSimple"
 * and "accuracy". Most entries pair a selected value ("num", "bool" or color fields) with a hex
 * command string. That string is ConfigurationUtils.Blu_8080F035584C02, then a command fragment,
 * then values passed through HexString.getHexString10_16_00, then "F7". A "default" marker key,
 * written last, stops later calls from overwriting the stored settings. getPath separately
 * resolves a content URI to a file path through the MediaStore DATA column.
 */
package com.jalbevik.hapsbox.config;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

public class Default_config {
	/**
	 * Queries only the MediaStore DATA column for the URI and returns that column's value from the
	 * first row of the cursor.
	 */
	private String getPath(Context context, Uri contentUri) {
	    System.out.print("----+++++___---" + contentUri);
	    String res = null;
	    String[] proj = {MediaStore.Images.Media.DATA};
	    Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    res = cursor.getString(column_index);
	    return res;
	}
	
	public static void set_default_param(){
		// Seeds only when the "default" marker, passed through IsnullUtilst.getnull, equals the
		// empty string. The marker is stored at the very end, so a run that fails midway leaves it
		// unset and the defaults are written again on the next call.
		if(IsnullUtilst.getnull(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("default")).equals("")){
			SystemOtherLogUtil.setOutlog("=======无默认数据========");
			
			JSONObject json_time = new JSONObject();
			json_time.put("num", 16);
			json_time.put("code", ConfigurationUtils.Blu_8080F035584C02+ "2306" + HexString.getHexString10_16_00(16) + "F7");		
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_1", json_time.toJSONString());
			
			JSONObject json_songs = new JSONObject();
			json_songs.put("num", 1);
			json_songs.put("code", ConfigurationUtils.Blu_8080F035584C02+ "2307" + HexString.getHexString10_16_00(1) + "F7");		
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_2", json_songs.toJSONString());
			
			// Sixteen entries keyed 1 to 16; the code for key k embeds the hex of k-1 followed by
			// the hex of 64, so key 1 uses index 0.
			JSONArray json_notes = new JSONArray();	
			for(int i=0 ; i<16 ;i++){
				String code = ConfigurationUtils.Blu_8080F035584C02 + "1B"+ HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(64) + "F7";
				JSONObject json_notes2 = new JSONObject();
				json_notes2.put("key", i+1);
				json_notes2.put("num", 0);
				json_notes2.put("code", code);
				json_notes.add(json_notes2);
			}
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_3", json_notes.toJSONString());
			
			// Three entries where only the first has num 1; each code is an empty array.
			JSONArray json_tempo = new JSONArray();	
			for(int i=0 ; i<3 ;i++){
				JSONObject json_tempo2 = new JSONObject();
				if(i == 0){
					json_tempo2.put("num", 1);
				}else{
					json_tempo2.put("num", 0);
				}
				JSONArray json_tempo3 = new JSONArray();
				json_tempo2.put("code", json_tempo3);
				json_tempo.add(json_tempo2);
			}
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_4", json_tempo.toJSONString());
			
			JSONObject json_elsep = new JSONObject();
			json_elsep.put("index", 0);
			json_elsep.put("num", 3);
			json_elsep.put("code", ConfigurationUtils.Blu_8080F035584C02 +"230503F7");
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_5", json_elsep.toJSONString());
			
			JSONObject json_elsep1 = new JSONObject();
			json_elsep1.put("index", 0);
			json_elsep1.put("num", 0);
			JSONArray errcode = new JSONArray();
			json_elsep1.put("code", errcode);
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_6", json_elsep1.toJSONString());
			
			JSONObject json_elsep2 = new JSONObject();
			json_elsep2.put("index", 0);
			json_elsep2.put("num", 0);
			json_elsep2.put("code", "");
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_7", json_elsep2.toJSONString());
			
			
			// Sixteen entries with ids 1 to 16, each code carrying the hex of id-1 and the hex of
			// 0, wrapped with isCustomNotes false and a separate fixed code.
			JSONArray JArray8 = new JSONArray();
			for (int i = 0; i < 16; i++) {
		        JSONObject json8 = new JSONObject();
		        json8.put("id", i + 1);
		        json8.put("num", 0);
		        json8.put("code", ConfigurationUtils.Blu_8080F035584C02 + "14" + HexString.getHexString10_16_00(i) + HexString.getHexString10_16_00(0) + "F7");
		        JArray8.add(json8);
		    }
		    JSONObject json9 = new JSONObject();
		    json9.put("isCustomNotes", false);
		    json9.put("array", JArray8);
		    json9.put("code", ConfigurationUtils.Blu_8080F035584C02 + "141600F7");
		    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_8", json9.toJSONString());
		    
		    
		  //16通道灯光
			
	    	JSONArray array1 = new JSONArray();	
	    	JSONArray array2 = new JSONArray();	
	    	// Parallel arrays: index i holds the red, green and blue components of the default
	    	// color for channel i, and each must keep sixteen values to match the loop bound.
	    	int r[] = {0xEE,0x00,0x90,0xFF,0xFF,0xFF,0xF8,0x00,0x00,0x00,0x98,0xF5,0xCD,0xFF,0xCD,0xF5};
	    	int g[] = {0xC9,0xBF,0xEE,0xFF,0x00,0xFF,0xF8,0xFE,0xFF,0xCD,0xFB,0xDE,0xCD,0x45,0x00,0xF5};
	    	int b[] = {0x00,0xFF,0x90,0x00,0x00,0xFF,0xFF,0xCD,0xFF,0x00,0x98,0xB3,0x00,0x00,0x00,0xF5};
			for(int i=0 ; i<16 ; i++){
				JSONObject json_light1 = new JSONObject();
				json_light1.put("R", r[i]);
				json_light1.put("G", g[i]);
				json_light1.put("B", b[i]);

				// Color.rgb packs the components into one ARGB int with full alpha, stored
				// alongside the separate components.
				json_light1.put("color", Color.rgb(r[i], g[i], b[i]));
				array1.add(json_light1);
				
				JSONObject json_light12 = new JSONObject();
				String colorRStr = HexString.getHexString10_16_00(i);
			    // Color.red(0), Color.green(0) and Color.blue(0) each yield 0, so every channel's
			    // R, G and B code ends with the hex of 0 before F7, differing only in command
			    // fragment and channel index.
			    String colorR = HexString.getHexString10_16_00(Color.red(0));
			    json_light12.put("R", ConfigurationUtils.Blu_8080F035584C02 + "15" + colorRStr + colorR + "F7");
			    String colorGStr = HexString.getHexString10_16_00(i);
			    String colorG = HexString.getHexString10_16_00(Color.green(0));
			    json_light12.put("G", ConfigurationUtils.Blu_8080F035584C02 + "17" + colorGStr + colorG + "F7");
			    String colorBStr = HexString.getHexString10_16_00(i);
			    String colorB = HexString.getHexString10_16_00(Color.blue(0));
			    json_light12.put("B", ConfigurationUtils.Blu_8080F035584C02 + "19" + colorBStr + colorB + "F7");
				array2.add(json_light12);
			}
			// Overall color for the entry, pure red as R 255, G 0, B 0.
			JSONObject jsonColor = new JSONObject();
			jsonColor.put("R", 255);
			jsonColor.put("G", 0);
			jsonColor.put("B", 0);
			jsonColor.put("color", Color.rgb(255, 0, 0));
			
			
			JSONObject json_light2 = new JSONObject();
			json_light2.put("lightColorType", 1);
			json_light2.put("array", array1);
			json_light2.put("code", array2);
			json_light2.put("color", jsonColor);
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_9", json_light2.toJSONString());
			
			JSONObject json_eq = new JSONObject();
			json_eq.put("num", 6);
			json_eq.put("code", ConfigurationUtils.Blu_8080F035584C02+ "230406F7");	
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_10", json_eq.toJSONString());
			
			JSONObject json_xgain = new JSONObject();
			json_xgain.put("num", 1);
			json_xgain.put("code", ConfigurationUtils.Blu_8080F035584C02 +"230201F7");
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_11", json_xgain.toJSONString());
			
			JSONObject json_light = new JSONObject();
			json_light.put("bool", true);
			json_light.put("code", ConfigurationUtils.Blu_8080F035584C02+ "23037FF7");	
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("lightOpen", json_light.toJSONString());
			
			JSONObject json_xl = new JSONObject();
			json_xl.put("bool", true);
			json_xl.put("code", ConfigurationUtils.Blu_8080F035584C02+ "23017FF7");
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("energyOpen", json_xl.toJSONString());
			// These flags are stored as the strings "false" and "0", not as booleans or numbers.
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("isSimple", "false");
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("accuracy","0");//精准模式
			// Written last so the marker exists only after every setting above has been stored.
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("default", "default");	
		}else{
			SystemOtherLogUtil.setOutlog("已有默认数据");
		}
	}
}
