/*
 * Loads the voice, accompaniment, pattern, cadence and pitch-color spreadsheets from assets into
 * lists of maps, and groups rows into categories by a type column. Most of these results are
 * cached in static fields for the life of the process. It also reads and writes the instrument's
 * JSON settings as strings through SharedPreferencesUtil, under fixed keys such as keysArr,
 * periInfo, timbreArray, customKeys, key_audio and fun_mode. When keysArr is absent, those keys
 * are seeded from bundled default JSON. Export helpers combine the stored pieces with built-in
 * defaults into periInfo and param objects. Pitch helpers convert between letter names and
 * numbered notation on the twelve-semitone scale and transpose notes with wrap-around.
 */
package com.jalbevik.hapsbox.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.Assets_read;
import com.jalbevik.hapsbox.utils.IsnullUtilst;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.excel.ExcelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Set_DateUtils {
	
	/**
	 * Column keys for voice.xls, by position: cell s of a row is stored under str[s], so a row may
	 * have at most 23 cells. Index 15 is the row key used by setdata_listdata_map, and indexes 21
	 * and 22 hold the category names used for grouping.
	 */
	public static String[] str =new String[] {"no","pro","var","bin","name_en","check1","check2","check3","name_ens","check4","name_cn","check5","name_cns","check6","panel","code","chorus","rever","oc","volume","port","type_cn","type_en"};
	/**
	 * Cache of the grouped result of setdata_listdata; a rebuild replaces it rather than clearing
	 * it.
	 */
	static  List<Map<String,Object>> list_setdata_listdata = new ArrayList<Map<String,Object>>();
	/**
	 * Raw rows of sheet 0 of voice.xls, header row included, filled lazily by
	 * setdata_listdata_allsize and shared by every voice lookup.
	 */
	static List<List<String>> list = new ArrayList<List<String>>();
	/**
	 * Cache from the column-15 text of each voice row to that row's column map.
	 */
	static Map<String,Map<String, Object>> setdata_listdatamap =new HashMap<String, Map<String,Object>>();
	/**
	 * Reads voice.xls only while the cache is empty, so later calls return the same list object,
	 * and a caller that modifies it changes what every other voice method sees. The logged count
	 * is the size before loading, so the first call logs 0.
	 */
	public static List<List<String>> setdata_listdata_allsize(Context context){
		int sizz = list.size();
		if(sizz<1){
			list = ExcelUtils.getXlsData(context, "voice.xls",0);
		}
		SystemOtherLogUtil.setOutlog("====="+sizz);
		return list;
	}
	
	/**
	 * Builds the lookup on first use only; later calls return the cached map. Row 0 is included
	 * here, so the header row also becomes an entry keyed by its own column-15 text. When two rows
	 * share a column-15 value, the later row replaces the earlier one. Each row needs at least 16
	 * cells for the key to exist.
	 */
	public static Map<String,Map<String, Object>> setdata_listdata_map(Context context){
	    if(setdata_listdatamap.size()<1){
	    	setdata_listdatamap.clear();
	    	// The local list shadows the field, but after setdata_listdata_allsize returns both
	    	// name the same object, so reading Set_DateUtils.list below gives the same rows.
	    	List<List<String>> list = setdata_listdata_allsize(context);
	    	for(int k = 0;k<list.size();k++){
				Map<String, Object> map =new HashMap<String, Object>();
				List<String> list_c = Set_DateUtils.list.get(k);
				for(int s = 0;s<list_c.size();s++){
					map.put(str[s], list_c.get(s));
				}
				// Prepending "" makes the key a String, so callers look rows up by the cell text.
				setdata_listdatamap.put(""+list_c.get(15),map);
		}
	}
	    return setdata_listdatamap;
	    
	}
	
	
	/**
	 * Groups voice rows into categories in sheet order; each category is a map with list, name_en
	 * and name_cn. The cached result is reused only when it holds more than one category, so a
	 * sheet that yields zero or one category is regrouped on every call.
	 */
	public static List<Map<String,Object>> setdata_listdata(Context context){
		int sizz = list_setdata_listdata.size();
		if(sizz>1){
			SystemOtherLogUtil.setOutlog("====="+list_setdata_listdata.size());
			return list_setdata_listdata;
		}
		List<Map<String, Object>> list_setdata = new ArrayList<Map<String,Object>>();
		    // Called only to fill Set_DateUtils.list; the return value is not needed because the
		    // field is read directly below.
		    setdata_listdata_allsize(context);
			SystemOtherLogUtil.setOutlog("====32323232======"+Set_DateUtils.list.size());
			String nameen0="";
			String name_cn0="";
			List<Map<String, Object>> list2_g = new ArrayList<Map<String,Object>>();
			// Starts at 1 to skip the header row.
			for(int k = 1;k<Set_DateUtils.list.size();k++){
				Map<String, Object> map =new HashMap<String, Object>();
				List<String> list_c = Set_DateUtils.list.get(k);
				String name_en = (String) list_c.get(22);
				String name_cn = (String) list_c.get(21);
				// Rows whose column 22 is empty after IsnullUtilst.getnull are skipped entirely,
				// so they neither start a category nor close one.
				if(!IsnullUtilst.getnull(name_en).equals("")){
					for(int s = 0;s<list_c.size();s++){
						map.put(str[s], list_c.get(s));
					}
					// A category is flushed only when the type changes between consecutive kept
					// rows, so grouping follows contiguous runs. Types A, A, B, A give three
					// categories: A with two rows, B with one, and A again with one. The empty
					// check keeps the first kept row from flushing an empty list.
					if(!IsnullUtilst.getnull(nameen0).equals("")){
						if(!nameen0.equals(name_en)){
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("list", list2_g);
							data.put("name_en", nameen0);
							data.put("name_cn", name_cn0);
							list_setdata.add(data);
							list2_g = new ArrayList<Map<String,Object>>();
						}
					}
					// After any flush the current row joins the run, and nameen0 and name_cn0
					// carry the run's names to the next flush.
					list2_g.add(map);
					nameen0 =name_en;
					name_cn0 = name_cn;
				}
				
			}
			// 循环结束时最后一类还未加入
			if(list2_g.size()>0){
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("list", list2_g);
				data.put("name_en", nameen0);
				data.put("name_cn", name_cn0);
				list_setdata.add(data);
			}
			SystemOtherLogUtil.setOutlog("========="+list_setdata.size());
		   // The new list replaces the cache only after it is fully built.
		   list_setdata_listdata = list_setdata;
		 return list_setdata;
	};
	
	
	/**
	 * 获取保存的 数据
	 * @param context
	 * @return
	 */
	public static JSONArray get_key_audio(Context context,String mtype){
		// Parses the saved key_audio array. mtype "all" returns it whole. Any other value splits
		// the entries by timbre.classId, in saved order: "diy" returns the diy entries, and
		// anything else returns the rest. Each entry needs a timbre object with a classId, or
		// equals is called on null. With no saved string, every branch is skipped and an empty
		// array is returned.
		JSONArray list_data = new JSONArray();
		JSONArray list_data_cl = new JSONArray();
		JSONArray diy = new JSONArray();
		String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("key_audio");
		SystemOtherLogUtil.setOutlog("====list_data==2="+j_str);
			if(!IsnullUtilst.getnull(j_str).equals("")){
				if(mtype.equals("all")){
					list_data = JSONArray.parseArray(j_str);
				}else{
					list_data_cl = JSONArray.parseArray(j_str);
					for(int k =0;k<list_data_cl.size();k++){
						if(list_data_cl.getJSONObject(k).getJSONObject("timbre").getString("classId").equals("diy")){
							diy.add(list_data_cl.getJSONObject(k));
						}else{
							list_data.add(list_data_cl.getJSONObject(k));
						}
					}
					// The split runs for every mtype other than "all", and only "diy" swaps in the
					// diy list, so "gen" or any other value yields the non-diy entries.
					if(mtype.equals("diy")){
						list_data = diy;
					}
				}
		}
		return list_data;
	};
	/**
	 * 保存 数据
	 * @param context
	 * @return
	 */
	public static boolean save_key_audio(Context context,int k,JSONObject jsonObject){
		// Appends when k is -1. Otherwise it replaces entry k in place, removing it and inserting
		// the new object at the same index so the other entries keep their order. k must lie
		// between 0 and size-1, or the remove throws. The whole array is rewritten to key_audio,
		// and true is returned whenever nothing throws.
		String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("key_audio");
		      JSONArray array=new JSONArray();
			if(!IsnullUtilst.getnull(j_str).equals("")){
				array = JSONArray.parseArray(j_str);
				
			}
			if(k==-1){
				array.add(jsonObject);
			}else{
				array.remove(k);
				array.add(k,jsonObject);
			}
			
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("key_audio", array.toJSONString());
		return true;
	};
	
	
	/**
	 * Letter names of the twelve semitones in ascending order from C. sound_nums holds the same
	 * pitches in numbered notation at the same indexes, so index 7 is "G" in one and "5" in the
	 * other.
	 */
	static String[] sound_num = new String[] {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
	static String[] sound_nums = new String[] {"1","1#","2","2#","3","4","4#","5","5#","6","6#","7"};
	
	/**
	 * 音频处理
	 * @param str CD 模式
	 */
	public static String sound12_CD(String str,int mode){
		// Matches str, ignoring case, against both notations and returns the pitch at that index:
		// letter form when mode is 0, numbered form otherwise. "5" with mode 0 gives "G", and "g#"
		// with mode 1 gives "5#". An unmatched str returns "".
		String s="";
		for(int k = 0;k<sound_nums.length;k++){
			if(sound_num[k].toUpperCase().equals(str.toUpperCase())||sound_nums[k].toUpperCase().equals(str.toUpperCase())){
				if(mode == 0){
					s=sound_num[k];
				}else{
					s=sound_nums[k];
				}
				break;
			};
		}
		
		return s;
	}
	
	/**
	 * 获取音频 序号
	 * @param str
	 * @return
	 */
	
	public static int sound_index(String str){
		// Returns the semitone index of str in either notation, ignoring case: "F#" and "4#" both
		// give 6. An unmatched str also returns 0, the same as "C" or "1", so callers cannot tell
		// the two apart.
		int k0 = 0;
		for(int k = 0;k<sound_nums.length;k++){
			if(sound_num[k].toUpperCase().equals(str.toUpperCase())||sound_nums[k].toUpperCase().equals(str.toUpperCase())){
			  k0=k;
			  break;
			};
		}
		return k0;
	}
	
	//获取C调对应的 索引值
	public static int getIndex(String str){
		// Unlike sound_index, only letter names match and the comparison is case-sensitive, so "c"
		// or "1" fall through to the fallback 0.
		for(int k=0;k<sound_num.length;k++){
			if(sound_num[k].toString().equals(str)){
				return k;
			}
		}
		return 0;
	}
	
	/**
	 *	音频在12平均律中移动
	 * @param str 音频
	 * @param movenum 移动步数
	 */
	public static String sound_trans(String str,int movenum){
		// Moves str by movenum semitones and returns the result in the notation str was given in;
		// unmatched input returns "".
		String s="";
		for(int k = 0;k<sound_nums.length;k++){
			if(sound_num[k].toUpperCase().equals(str.toUpperCase())||sound_nums[k].toUpperCase().equals(str.toUpperCase())){
			   // The letter branch and the numbered branch run the same arithmetic and differ only
			   // in which array they index.
			   if(sound_num[k].toUpperCase().equals(str.toUpperCase())){
					// Positive overflow wraps with modulo: "a" (index 9) moved by 7 gives 16, and
					// 16 % 12 = 4, which is "E".
					int moven = movenum+k;
					if(moven>=sound_num.length){
					   moven = moven%sound_num.length; 
					}else if(moven<0){
						// Negative sums are folded into 0..11 through their magnitude. "3" (index
						// 4) moved by -14 gives -10; 10 is below 12, so 12 - 10 = 2, which is "2".
						// A sum of -14 gives (12 - 2) % 12 = 10. A sum of -12 gives (12 - 0) % 12
						// = 0, where the outer modulo turns 12 into a valid index.
						moven = Math.abs(moven);
						if(moven>=sound_num.length){
							moven = (sound_num.length-moven%sound_num.length)%sound_num.length;
						}else{
							moven = sound_num.length-moven;
						}
					}
					s=sound_num[moven];
				}else{
			       int moven = movenum+k;
					if(moven>=sound_nums.length){
					   moven = moven%sound_nums.length; 
					}else if(moven<0){
						moven = Math.abs(moven);
						
						if(moven>=sound_nums.length){
							moven = (sound_nums.length-moven%sound_nums.length)%sound_nums.length;
						}else{
							moven = sound_nums.length-moven;
						}
					}
					s=sound_nums[moven];
				 }
				break;
			};
		}
		
		return s;
	}
	
	

	/**
	 * Logs three sample transpositions: "3" by -14 gives "2", "4#" by -5 gives "1#" (6 - 5 = 1),
	 * and "a" by 7 gives "E".
	 */
	public static void main(String[] age){
		
		 SystemOtherLogUtil.setOutlog("======"+sound_trans("3", -14));
		 SystemOtherLogUtil.setOutlog("======"+sound_trans("4#", -5));
		 SystemOtherLogUtil.setOutlog("======"+sound_trans("a", 7));
		 
	}
	

	/**
	 * 读取保存的 keysArr，没有时用默认设备数据初始化各项保存的数据
	 * @param context
	 * @return
	 */
	
	public static JSONArray get_defaultdata(Context context){
		// Returns the saved keysArr when present. Otherwise it parses the bundled default device
		// JSON and writes customTimbreSets, periInfo, timbreArray, keysArr, keysArs and customKeys
		// from it in one pass, overwriting any of those already saved. The default JSON must hold
		// customTimbreSets, customKeys, and a periInfo with timbreArray and keysArr, or a null is
		// dereferenced.
		JSONArray  keysArr = new JSONArray();
		String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArr");
		if(!IsnullUtilst.getnull(j_str).equals("")){
			keysArr = JSONArray.parseArray(j_str);
	     }else{
	    	 JSONObject periInfo = getdefaultdata(context);
	    	 JSONObject customTimbreSets = periInfo.getJSONObject("customTimbreSets");
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("customTimbreSets", customTimbreSets.toJSONString());
	    	 JSONObject periInfo0 = periInfo.getJSONObject("periInfo");
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("periInfo", periInfo0.toJSONString());
	    	 JSONArray timbreArray = periInfo0.getJSONArray("timbreArray");
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("timbreArray", timbreArray.toJSONString());
	    	 // keysArr and keysArs start with identical content; keysArs is the one that
	    	 // get_keysArs reads.
	    	 keysArr = periInfo0.getJSONArray("keysArr");
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("keysArr", keysArr.toJSONString());
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("keysArs", keysArr.toJSONString());
	    	 JSONArray customKeys = periInfo.getJSONArray("customKeys");
	    	 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("customKeys", customKeys.toJSONString());
	     }
		return keysArr;
	};
	
	/**
	 * Parses the text Assets_read returns for the default device asset into one JSON object, whose
	 * customTimbreSets, periInfo and customKeys members get_defaultdata reads.
	 */
	public static JSONObject getdefaultdata(Context context){
		JSONObject periInfo = JSONObject.parseObject(Assets_read.readAssetsJAON(context, "Defsult_device_data"));
		return periInfo;
	}
	
	
	/**
	 * 默认的自定义模式
	 * @param context
	 * @return
	 */
	public static JSONObject getdefaultcustomKeys(Context context){
		// Uses the same parsing path for the default custom-key asset.
		JSONObject str = JSONObject.parseObject(Assets_read.readAssetsJAON(context, "Defsult_customKeys"));
		return str;
	};
	
	
	/**
	 * The empty array created first is replaced by the parse result, so nothing here supplies a
	 * default when the key is missing; the getters below follow the same pattern.
	 */
	public static JSONArray get_keysArr(){
		JSONArray keysArr = new JSONArray();
		keysArr = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArr"));
		return keysArr;
	}
	/**
	 * When the saved keysArs parses to an empty array, falls back to a default reset of keysArr;
	 * that fallback is returned but not saved here.
	 */
	public static JSONArray get_keysArs(){
		JSONArray keysArr = new JSONArray();
        keysArr = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArs"));
		if(keysArr.size()<1){
		   keysArr =   get_keysArr_Initialize();
		}
		return keysArr;
	}
	/**
	 * Per-key defaults for a 16-key layout. Index i of octave and of sound describes the same key:
	 * octave gives its keySub and sound its key name. speed, tenuto and volume feed get_timbre,
	 * get_keyitem, get_keysArr_Initialize and get_customTimbreSets.
	 */
	public static int[] octave = new int[] {2,4,4,4,4,4,5,3,5,3,5,5,3,5,3,3}; 
	public static int speed = 120;
	public static int tenuto = 85;
	public static int volume = 127;
	public static String[] sound =new String[] {"C","A","E","C","G","D","D","A","A","E","E","C","C","G","G","D"};

	/**
	 * Re-parses the saved keysArr, so the objects edited here are new ones, and resets every key
	 * to defaults. Name and keySub come from sound and octave by position, tenuto is 85 and volume
	 * 127, offsets are zero, all lock and custom flags are false, and the chord is reset to chId
	 * -1 with the single-note name. Each saved key needs a chord object, and at most 16 keys fit
	 * the default arrays. The result is not saved; the caller stores it.
	 */
	public static JSONArray get_keysArr_Initialize(){
		JSONArray keysArr = new JSONArray();
		keysArr = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keysArr"));
		for (int i = 0; i < keysArr.size(); i++) {
			keysArr.getJSONObject(i).put("keyName",sound[i]);
			keysArr.getJSONObject(i).put("keySub",octave[i]);
			keysArr.getJSONObject(i).put("tenuto",tenuto);
			keysArr.getJSONObject(i).put("volume",volume);
			keysArr.getJSONObject(i).put("modulation",0);
			keysArr.getJSONObject(i).put("octave",0);
			keysArr.getJSONObject(i).put("octOffset",0);
			keysArr.getJSONObject(i).put("linkLock",false);
			keysArr.getJSONObject(i).put("isCustom",false);
			keysArr.getJSONObject(i).put("isLock",false);
			keysArr.getJSONObject(i).getJSONObject("chord").put("chId",-1);
			keysArr.getJSONObject(i).getJSONObject("chord").put("subClassId","0");
			keysArr.getJSONObject(i).getJSONObject("chord").put("type",0);
			keysArr.getJSONObject(i).getJSONObject("chord").put("name","单音");
			keysArr.getJSONObject(i).getJSONObject("chord").put("index",0);
			keysArr.getJSONObject(i).getJSONObject("chord").put("typeId",0);
			keysArr.getJSONObject(i).getJSONObject("chord").put("classId",0);
			keysArr.getJSONObject(i).getJSONObject("chord").put("accuracy",0);
			keysArr.getJSONObject(i).getJSONObject("chord").put("soundId",0);
		}
		return keysArr;
	}

	/**
	 * Each save_ method serializes its argument over one preferences key, and the matching get_
	 * method parses that key back.
	 */
	public static void save_keysArr(JSONArray json){
		SharedPreferencesUtil.mSharedPreferencesUtil.putSP("keysArr", json.toJSONString());
	}
	public static void save_keysArs(JSONArray json){
		SharedPreferencesUtil.mSharedPreferencesUtil.putSP("keysArs", json.toJSONString());
	}
	
	public static JSONObject get_customTimbreSets(){
		JSONObject json = new JSONObject();
		json =JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("customTimbreSets"));
		return json;
	}
	 public static void save_customTimbreSets(JSONObject json){
		  SharedPreferencesUtil.mSharedPreferencesUtil.putSP("customTimbreSets", json.toJSONString());
	  }
	 
	 public static JSONObject get_periInfo(){
		 JSONObject json = new JSONObject();
		 json =JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("periInfo"));
			return json;
		}
	 
	 public static void save_periInfo(JSONObject json){
		  SharedPreferencesUtil.mSharedPreferencesUtil.putSP("periInfo", json.toJSONString());
	  }
	 public static JSONArray get_timbreArray(){
		 JSONArray json = new JSONArray();
		 json =JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("timbreArray"));
			return json;
		}
	 public static void save_timbreArray(JSONArray json){
		 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("timbreArray", json.toJSONString());
	  }
	 public static JSONArray get_customKeys(){
		 JSONArray json = new JSONArray();
		 json =JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("customKeys"));
			return json;
		}
	 public static void save_customKeys(JSONArray json){
		 SharedPreferencesUtil.mSharedPreferencesUtil.putSP("customKeys", json.toJSONString());
	  }
	 /**
	  * Builds a timbre description from the given names, with speed and volume from the static
	  * fields and zero index, modulation, octave, tuning and accuracy. type is 2 when classId is
	  * exactly the percussion-group label "打击乐组", otherwise 0. The port argument is stored under
	  * tenuto.
	  */
	 public static JSONObject get_timbre(String mid,String mname,String name_sim,String name_en,String name_en_sim,String classId,String classIds,String port){
		 JSONObject timbre = new JSONObject();
		 timbre.put("speed", speed);
		 timbre.put("volume", volume);
		 timbre.put("mid", mid);
		 timbre.put("index", 0);
		 timbre.put("modulation", 0);
		 timbre.put("isCustom", false);
		 timbre.put("octave", 0);
		 if(classId.equals("打击乐组")){
			 timbre.put("type", 2);	 
		 }else{
			 timbre.put("type", 0);	 
		 }
		
		 timbre.put("colletion", false);
		 timbre.put("tenuto", port);
		 timbre.put("tuningOffset", 0);
		 timbre.put("mName", mname);
		 timbre.put("name_sim", name_sim);
		 timbre.put("accuracy", 0);
		 timbre.put("name_en", name_en);
		 timbre.put("name_en_sim", name_en_sim);
		 timbre.put("classId", classId);
		 timbre.put("classIds", classIds);
		 timbre.put("linkLock", 0);
		 return timbre;
	 };
	 
	 
	 /**
	  * Returns the saved keyitem array when one exists, ignoring every argument. Otherwise it
	  * builds 16 key items with index and keyId 0 to 15. Each takes keyName and chord soundId from
	  * sound, keySub from octave, tone from setparam_3, outNote from setparam_8's array and RGB
	  * from setparam_9's array, all by the same index, so each of those saved lists needs at least
	  * 16 entries. The built array is returned without being saved.
	  */
	 public static JSONArray get_keyitem(String mid,String mname,String name_sim,String name_en,String name_en_sim,String classId,String classIds,String port){
		 JSONArray keyitem = new JSONArray();
		 String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("keyitem");
		 if(!IsnullUtilst.getnull(j_str).equals("")){
			 keyitem = JSONArray.parseArray(j_str);
		 }else{
			 JSONArray list_tone = JSONArray.parseArray(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_3"));
			 JSONArray list_out = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8")).getJSONArray("array");
			 JSONArray list_color = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9")).getJSONArray("array");
			 for (int i = 0; i < 16; i++) {
				 JSONObject item = new JSONObject();
				 item.put("volume", 127);
				 item.put("index", i);
				 item.put("modulation", 0);
				 item.put("turnRound", 0);
				 item.put("octave", 0);
				 item.put("initialTone", 0);
				 item.put("tenuto", 85);
				 item.put("tuningOffset", 0);
				 item.put("octOffset", 0);
				 item.put("outBounds", 0);
				 item.put("realMoveTone", 0);
				 item.put("keyKind", 0);
				 item.put("keyId", i);
				 item.put("keyName", sound[i]);
				 JSONObject rgb =list_color.getJSONObject(i);
				 item.put("red", rgb.getInteger("R"));
				 item.put("green", rgb.getInteger("G"));
				 item.put("blue", rgb.getInteger("B"));
				 JSONObject chord = new JSONObject();
				 chord.put("index", 0);
				 chord.put("typeId", 0);
				 chord.put("soundId", sound[i]);
				 chord.put("chId", -1);
				 // Uses the same percussion test as get_timbre, so each key's chord type and
				 // timbre type agree.
				 if(classId.equals("打击乐组")){
					 chord.put("type", 2);
				 }else{
					 chord.put("type", 0);
				 }
				 chord.put("accuracy", 0);
				 chord.put("name", "单音");
				 chord.put("classId", 0);
				 chord.put("className", "单音");
				 chord.put("subClassId", "0");
				 item.put("chord", chord);
				 // Every item gets its own timbre object from get_timbre, built from the passed
				 // names.
				 item.put("timbre", get_timbre(mid, mname, mname, name_en, name_en_sim, classId, classIds, port));
				 item.put("isLock", false);
				 item.put("linkLock", false);
				 item.put("keySub", octave[i]);
				 item.put("state", 0);
				 item.put("realMoveOctave", 0);
				 item.put("isCustom", false);
				 item.put("tone", list_tone.getJSONObject(i).getInteger("num"));
				 item.put("keySup", "");
				 item.put("keyValue", "");
				 item.put("keyType", 1);
				 item.put("outNote", list_out.getJSONObject(i).getInteger("num"));
				 item.put("tuningOffset", 0);
				 item.put("force", 85);
				 keyitem.add(item);
			}
		 }
		 return keyitem;
	 }
	 
	 /**
	  * Cache of getxlsdata_decom; an empty list means the data has not been loaded.
	  */
	 static List<Map<String, Object>> list_getxlsdata_decom = new ArrayList<Map<String,Object>>();
	 
	 /**
	  * Groups accompaniment.xls rows into category maps by their column-8 type, and attaches to
	  * each row a Bitmap decoded from the accomimg asset folder. Images are matched to rows by
	  * order after a numeric sort, so the n-th data row gets the n-th image.
	  */
	 public static List<Map<String, Object>> getxlsdata_decom(Context context){
		 if(list_getxlsdata_decom.size()>0){
			 return list_getxlsdata_decom;
		 }
		 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		 try {
			String[] str_imgs = 	 context.getAssets().list("accomimg");
			List<List<String>> list_str = ExcelUtils.getXlsData(context, "accompaniment.xls", 0);
			list = new ArrayList<Map<String,Object>>();
			// Column keys for accompaniment.xls by position; a row with more than 12 cells throws.
			String[] column_names_acconpaniment = new String[] {"lib_code","name_cn_q","name_en_q","name_en_qsx","name_cn_qsx","panel_code","ramerk","speed","type","type_name","name_cn_a","name_en_a"};
			String nameen0 = "";
			String name_cn0 ="";
			List<Map<String, Object>> list2_g = new ArrayList<Map<String,Object>>();
			for(int k = 1;k<list_str.size();k++){
				List<String> list3 = list_str.get(k);
				String name_en = list3.get(8);
				String name_cn = list3.get(9);
				Map<String, Object> map = new HashMap<String, Object>();
				for(int s =0;s<list3.size();s++){
					map.put(column_names_acconpaniment[s], list3.get(s));
				}
				// Orders the image names by their numeric prefix, so that 10.png follows 9.png,
				// before the row-to-image index is applied.
				str_imgs = Assets_sorting(str_imgs);
				// Row k uses image k-1, clamped to the last image when rows outnumber images. With
				// 5 images, row 8 gives 7, which is clamped to 4, so every extra row reuses the
				// last picture. The folder must contain at least one image, since an empty one
				// gives index -1.
				int img_n = k-1;
						if(img_n>=(str_imgs.length-1)){
							img_n = str_imgs.length-1;
						}
				String file_str = str_imgs[img_n];
				 // Each row decodes a full Bitmap, which stays referenced by the cached map.
				 InputStream inputstr = context.getAssets().open("accomimg/"+file_str);
				 Bitmap bitmap_qr = BitmapFactory.decodeStream(inputstr);
				 map.put("bitmap", bitmap_qr);
				// Groups by contiguous runs as setdata_listdata does, but rows with an empty type
				// are not skipped.
				if(!IsnullUtilst.getnull(nameen0).equals("")){
					if(!nameen0.equals(name_en)){
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("list", list2_g);
						data.put("name_en", nameen0);
						data.put("name_cn", name_cn0);
						list.add(data);
						list2_g = new ArrayList<Map<String,Object>>();
					}
				}
				list2_g.add(map);
				nameen0 =name_en;
				name_cn0 = name_cn;
			};
			// 循环结束时最后一类还未加入
			if(list2_g.size()>0){
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("list", list2_g);
				data.put("name_en", nameen0);
				data.put("name_cn", name_cn0);
				list.add(data);
			}
		} catch (IOException e) {
			// On an IOException, the groups completed before the failure are still cached and
			// returned. When none were completed, the cached list is empty and the next call loads
			// again.
			e.printStackTrace();
		};
		list_getxlsdata_decom = list;
		 return list;
	 }
	 
	 /***
	  * 对安卓assets文件系统目录下的图片名进行排序
	  * @param str
	  */
	 public static String[] Assets_sorting(String[] str){
		 // Bubble-sorts the names in place by the integer before the first '.', in ascending
		 // order, and returns the same array. ["10.png","2.png","1.png"] becomes
		 // ["1.png","2.png","10.png"], whereas string order would put "10.png" before "2.png". A
		 // name without '.' or with a non-numeric prefix throws.
		 String str1 = "";
		 for(int k =0;k<str.length-1;k++){
			 for(int j=0;j<str.length-1-k;j++){
				 Integer a = Integer.parseInt(str[j].substring(0, str[j].indexOf(".")));
				 Integer b = Integer.parseInt(str[j+1].substring(0, str[j+1].indexOf(".")));
				 if(a>b){
					 str1=str[j];
					 str[j] = str[j+1];
					 str[j+1] = str1;
				 }
			 }
		 }
	     return str;
	 };
	 
	 static List<Map<String, Object>> list_getxlsdata_pp = new ArrayList<Map<String,Object>>();
	 /**
	  * Reads accompp.xls once and caches it, skipping the header row and mapping each row's cells
	  * to code, name and name_p by position; a row with more than three cells throws.
	  */
	 public static List<Map<String, Object>> getxlsdata_pp(Context context){
		 if(list_getxlsdata_pp.size()>0){
			 return list_getxlsdata_pp;
		 }
		 List<List<String>> list_str = ExcelUtils.getXlsData(context, "accompp.xls", 0);
		 String[] coulms_pp =new String[] {"code","name","name_p"};
		 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		 for(int k = 1;k<list_str.size();k++){
			 List<String> list2 = list_str.get(k);
			 Map<String, Object> data = new HashMap<String, Object>();
			           for(int s = 0;s<list2.size();s++){
			        	   data.put(coulms_pp[s], list2.get(s));
			           }
			  list.add(data);
		 }
		 list_getxlsdata_pp = list;
		 return list;
	 }
	 
	 /**
	  * Column keys for cadence.xls by position; indexes 8 and 9 hold the English and Chinese
	  * category names used for grouping.
	  */
	 static String[] column_names_ca =new String[] {"code","name_cn","name_en","name_ens","name_cns","panel_code","remark","speed","type_en","type_cn"};
	 static List<Map<String, Object>> list_getxlsdata_cadence = new ArrayList<Map<String,Object>>();
	/**
	 * Groups cadence.xls rows into category maps by contiguous runs of column 8, as
	 * setdata_listdata does, and caches the first non-empty result. Rows are not filtered. A row
	 * with an empty type sets nameen0 to empty, so the next row joins the current group even when
	 * its type differs.
	 */
	public static List<Map<String, Object>> getxlsdata_cadence(Context context){
		 if(list_getxlsdata_cadence.size()>0){
			 return list_getxlsdata_cadence;
		 }
		 List<Map<String, Object>> list_setdata = new ArrayList<Map<String,Object>>();
		List<List<String>> list_str =  ExcelUtils.getXlsData(context, "cadence.xls", 0);
		     SystemOtherLogUtil.setOutlog("====32323232======"+list_str);
		 String nameen0="";
		 String name_cn0="";
		 List<Map<String, Object>> list2_g = new ArrayList<Map<String,Object>>();
		 for(int k = 1;k<list_str.size();k++){
			 List<String> list2 = list_str.get(k);
			 String name_en = (String) list2.get(8);
			 String name_cn = (String) list2.get(9);
			 Map<String, Object> map = new HashMap<String, Object>();
			           for(int s = 0;s<list2.size();s++){
			        	   map.put(column_names_ca[s], list2.get(s));
			           }
			           if(!IsnullUtilst.getnull(nameen0).equals("")){
							if(!nameen0.equals(name_en)){
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("list", list2_g);
								data.put("name_en", nameen0);
								data.put("name_cn", name_cn0);
								list_setdata.add(data);
								list2_g = new ArrayList<Map<String,Object>>();
							}
						}
					list2_g.add(map);
					nameen0 =name_en;
					name_cn0 = name_cn;
		 }
		 // 循环结束时最后一类还未加入
		 if(list2_g.size()>0){
		 	Map<String, Object> data = new HashMap<String, Object>();
		 	data.put("list", list2_g);
		 	data.put("name_en", nameen0);
		 	data.put("name_cn", name_cn0);
		 	list_setdata.add(data);
		 }
		 SystemOtherLogUtil.setOutlog("========="+list_setdata);
		 list_getxlsdata_cadence = list_setdata;
		 return list_setdata;
	};
	
	
	
	 
	 /**
	  * Index into the full saved timbre list; get_keysArr(Context) uses it to pick the current
	  * timbre.
	  */
	 static int timbre_index = 0;
	//一、导出数据
	public static JSONObject getParamData(Context context){
		// Builds the export object with type "2". periInfo comes from
		// SettingFragment_Control.periInfo when that is non-empty, otherwise from the saved
		// periInfo, and it must carry timbreIndex and a timbreArray long enough for that index. If
		// the selected timbre is custom, keys come from the saved P_keysArr instead of
		// SettingFragment_Control.keysArr. In either case an empty result falls back to
		// get_defaultdata.
		JSONObject param_data =  new JSONObject();
		param_data.put("collectionTones", new JSONArray());
		param_data.put("customTones", new JSONArray());
		param_data.put("customTimbreSets", get_customTimbreSets());
		JSONObject periInfo = SettingFragment_Control.periInfo;
		if(periInfo==null||periInfo.size()<1){
			periInfo = get_periInfo();
		}
		int timbreIndex = periInfo.getInteger("timbreIndex");
		JSONArray timbreArray = periInfo.getJSONArray("timbreArray");
		boolean isCustom= timbreArray.getJSONObject(timbreIndex).getBoolean("isCustom");
		JSONArray keysArr= SettingFragment_Control.keysArr;
		if(isCustom){
			String str= SharedPreferencesUtil.mSharedPreferencesUtil.getSP("P_keysArr");
			keysArr =JSONArray.parseArray(str);
		}
		if(keysArr==null||keysArr.size()<1){
			keysArr = get_defaultdata(context);
		};
		
		// These puts change the periInfo object itself, so when it came from
		// SettingFragment_Control.periInfo, that shared object now holds the exported keysArr and
		// the saved timbreArray.
		periInfo.put("keysArr", keysArr);
		// The timbreArray is replaced with the saved one only after isCustom has been read from
		// the original array.
		periInfo.put("timbreArray", get_timbreArray());
		param_data.put("periInfo", periInfo);
		param_data.put("customKeys", get_customKeys());
		param_data.put("type", "2");
		return param_data;
	}
	//导出的数据
	public static JSONObject get_customTimbreSets(Context context){
		// Produces one entry per saved diy timbre, keyed "-1", "-2" and so on. Each entry holds
		// speed, tenuto and an itemsDic of key items keyed "0", "1" and so on. Only the number of
		// diy entries matters; each entry gets key items from get_keyitem called with empty names.
		JSONObject data = new JSONObject();
		JSONArray list_data = get_timbreArray(context, "diy");
		for(int k=0;k<list_data.size();k++){
			JSONObject data1= new JSONObject();
			JSONObject data2= new JSONObject();
			JSONArray keysArr= get_keyitem("", "", "", "", "", "", "", "");
			for(int j=0;j<keysArr.size();j++){
				data2.put(""+j, keysArr.getJSONObject(j));
			}
			data1.put("itemsDic", data2);
			data1.put("speed", speed);
			data1.put("tenuto", tenuto);
			data.put("-"+(k+1), data1);
		}
		return data;
	};
	//当前组的音色对应的当前 的键盘信息
	public static JSONObject get_periInfo(Context context){
		// Assembles a periInfo object from saved settings plus fixed defaults. setparam_1,
		// setparam_2, setparam_5 to setparam_11, lightOpen and energyOpen must each hold JSON
		// containing the field read here. timbreArray holds the non-diy timbres, effectsTypes
		// comes from setparam_4, and keysArr holds the key items for the timbre at timbre_index.
		JSONObject data= new JSONObject();
		data.put("isSimple", SharedPreferencesUtil.mSharedPreferencesUtil.getSP("isSimple"));
		data.put("reverbType", 0);
		data.put("octave", 0);
		data.put("timbreArray",  get_timbreArray(context, "gen"));
		data.put("timbreIndex", 0);
		data.put("timbreType", 0);
		data.put("beatVoluem", 0);
		data.put("inputEnterClose", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_2")).getInteger("num"));
		data.put("autoClose",JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_5")).getInteger("num"));
		data.put("isCustomTimbre", true);
		// setparam_9 supplies both the light color type and a color object with R, G and B.
		JSONObject setparam_9= JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_9"));
		data.put("lightColorType", setparam_9.getInteger("lightColorType"));
		JSONObject rgb= setparam_9.getJSONObject("color");
		data.put("red", rgb.getInteger("R"));
		data.put("green", rgb.getInteger("G"));
		data.put("blue", rgb.getInteger("B"));
		data.put("energyOpen", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("energyOpen")).getBoolean("bool"));
        JSONObject toneModel= new JSONObject();
        toneModel.put("colletion", false);
        toneModel.put("mName", "Initiation");
        JSONArray classArray = new JSONArray();
        classArray.add("Initiation");
        toneModel.put("classArray", classArray);
        toneModel.put("mid", "0");
        toneModel.put("accuracy", 0);
        toneModel.put("isCustom", 0);
        toneModel.put("type", 0);
        toneModel.put("index", 0);
        data.put("toneModel", toneModel);
        data.put("effectsTypes", get_effectsTypes(context));
        data.put("volume", 0);
        data.put("customKey", 0);
        data.put("energyType", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_11")).getInteger("num"));
        data.put("keysArr", get_keysArr(context));
        data.put("tuningOffset", 0);
        data.put("isNew", false);
        data.put("pedalOpen", false);
        data.put("forceType", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_7")).getInteger("num"));
        data.put("beatType", 0);
        data.put("soundType", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_10")).getInteger("num"));
        data.put("modulation", 0);
        data.put("EQType", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_6")).getInteger("num"));
        data.put("lightOpen",  JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("lightOpen")).getBoolean("bool"));
        data.put("customKeyIdx", 0);
        data.put("simpleTone", 0);
        data.put("beatOpen", false);
        data.put("tenuto", 85);
        data.put("linkLock", 0);
        data.put("isCustomNotes", JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_8")).getBoolean("isCustomNotes"));
        data.put("speed", 0);
        data.put("outEnterClose",  JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_1")).getInteger("num"));
        data.put("moveTone", 0);
        data.put("leftVoluem", 0);
        data.put("doubleTone", 0);
        data.put("mainVoluem", 0);
        data.put("belowOpen", 0);
        data.put("rightVoluem", 0);
        data.put("AACSOpen", 0);
        data.put("recordStatus", 0);
        data.put("downTone", 0);
        data.put("soundTrack", 0);
        data.put("doubleVoluem", 0);
        data.put("isRecord", false);
        data.put("mainTone", 0);
        data.put("frequency", 0);
        data.put("isPlay", false);
        data.put("doublePiano", false);
        data.put("musicOpen", false);
        data.put("isOctave", 0);
        data.put("belowPointX", 0);
        data.put("systemType", 0);
        data.put("autoCloseTime", 0);
        data.put("doubleOpen", 0);
        return data;
	};
	//保存的音色数据中的 timbre
	public static JSONArray get_timbreArray(Context context,String mtyep){
		// Extracts the timbre object of each saved key_audio entry, filtered by mtyep exactly as
		// get_key_audio filters: "all", "diy", or any other value for the non-diy entries.
		JSONArray data1 =new JSONArray();
		JSONArray list_data = get_key_audio(context, mtyep);
		for(int k =0;k<list_data.size();k++){
			data1.add(list_data.getJSONObject(k).getJSONObject("timbre"));
		}
		return data1;
	};
	//当前音色数据
	public static JSONArray get_keysArr(Context context){
		// Picks the timbre at timbre_index from all saved entries and gets key items for it
		// through get_keyitem. At least timbre_index + 1 entries must be saved, and mName,
		// name_sim, name_en and name_en_sim must be present because toString is called on them.
		// When get_keyitem builds new items, the saved port ends up as each key's timbre tenuto.
		JSONArray keysArr = new JSONArray();
		JSONObject timbre = get_timbreArray(context, "all").getJSONObject(timbre_index);
		keysArr = get_keyitem(timbre.getString("mid"), timbre.get("mName").toString(), timbre.get("name_sim").toString(), timbre.get("name_en").toString(), timbre.get("name_en_sim").toString(), timbre.getString("classId"), timbre.getString("classIds"), timbre.getString("port"));
		return keysArr;
	};
	
	/**
	 * Converts the saved setparam_4 array, in order, to integers parsed from each entry's num
	 * string; a num that is not an integer throws NumberFormatException.
	 */
	public static JSONArray get_effectsTypes(Context context){
		String str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_4");
		JSONArray data1 = new JSONArray();
		JSONArray list_data = JSONArray.parseArray(str);
		for (int i = 0; i < list_data.size(); i++) {
			data1.add(Integer.parseInt(list_data.getJSONObject(i).getString("num")));
		}
		return data1;
	};
	
	//功能键模式转换为自定义键数据
	public static JSONArray get_customKeys(Context context){
		// Converts each function-key mode from get_funmode into a custom-key object with mid
		// "custom_1", "custom_2" and so on. Each tab becomes a keysScheme object keyed by
		// position, with "0" for the first tab entry. keyName comes from fun_str at the numeric
		// code, so code "05" gives "A", and "14" gives fun_str[14], also "A". Codes must lie
		// between 00 and 17.
		JSONArray customKeys = new JSONArray();
		JSONArray funmode = get_funmode();
		for(int k =0;k<funmode.size();k++){
			JSONObject customKeys1 = new JSONObject();
			JSONObject obj = funmode.getJSONObject(k);
			JSONArray tab1 = obj.getJSONArray("tab1");
			JSONArray tab2 = obj.getJSONArray("tab2");
			customKeys1.put("mName", obj.getString("mode_name"));
			customKeys1.put("isCustom", true);
			customKeys1.put("mid", "custom_"+(k+1));
			JSONObject keysScheme_1 = new JSONObject();
			for(int j = 0;j<tab1.size();j++){
				JSONObject obj1  = tab1.getJSONObject(j);
				String id = obj1.getString("id");
				String code = obj1.getString("code");
				String text_cn = obj1.getString("text_cn");
				String text_en = obj1.getString("text_en");
				JSONObject data = new JSONObject();
				data.put("state", 0);
				data.put("index", code);
				data.put("red", 0);
				data.put("keyValue", text_cn);
				data.put("blue", 0);
				data.put("outNote", 0);
				data.put("tone", 0);
				data.put("green", 0);
				data.put("keyType", id);
				data.put("keyName", fun_str[Integer.parseInt(code)]);
				data.put("keyId", code);
				data.put("isLock", false);
				// Any first-tab entry with code "04", the TAB entry in the default tab1, is also
				// exposed as TABKey; if several entries carry that code, the last one wins.
				if(code.equals("04")){
					//tabKey
					customKeys1.put("TABKey", data);
				}
				keysScheme_1.put(""+j, data);
			}
			customKeys1.put("keysScheme_1", keysScheme_1);
			
			JSONObject keysScheme_2 = new JSONObject();
			for(int j = 0;j<tab2.size();j++){
				JSONObject obj1  = tab2.getJSONObject(j);
				String id = obj1.getString("id");
				String code = obj1.getString("code");
				String text_cn = obj1.getString("text_cn");
				String text_en = obj1.getString("text_en");
				JSONObject data = new JSONObject();
				data.put("state", 0);
				data.put("index", code);
				data.put("red", 0);
				data.put("keyValue", text_cn);
				data.put("blue", 0);
				data.put("outNote", 0);
				data.put("tone", 0);
				data.put("green", 0);
				data.put("keyType", id);
				data.put("keyName", fun_str[Integer.parseInt(code)]);
				data.put("keyId", code);
				data.put("isLock", false);
				keysScheme_2.put(""+j, data);
			}
            customKeys1.put("keysScheme_2", keysScheme_2);
			customKeys.add(customKeys1);
		}
		return customKeys;
	}
	
	
	
	
	
	/**
	 * Symbols for function-key codes 0 to 17. Codes 9 to 17 repeat the symbols of codes 0 to 8, so
	 * codes 04 and 13, the two default TAB entries, both map to "O".
	 */
	static  String[] fun_str =new String[] {"∧","∨","<",">","O","A","B","X","Y","∧","∨","<",">","O","A","B","X","Y"};
	
	public static int[] funmode_img =new int[] {R.mipmap.function_4,R.mipmap.function_7,R.mipmap.function_6,
			R.mipmap.function_9,R.mipmap.function_8,R.mipmap.function_1,R.mipmap.function_2,R.mipmap.function_5,R.mipmap.function_3};
	
	//功能键模式
	public static JSONArray get_funmode(){
		// Returns the saved function modes. When none are saved, or the saved array is empty, it
		// returns a new single mode built from the default tabs with isshow 1. That default is not
		// stored, so it is rebuilt on every call until Savefun_mode saves a list.
		JSONArray funmode = new JSONArray();
		String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("fun_mode");
		if(IsnullUtilst.getnull(j_str).equals("")){
			JSONArray tab1 = get_funmode_tab1();
			JSONArray tab2 =get_funmode_tab2();
			JSONObject funmode1 = new JSONObject();
			funmode1.put("tab1", tab1);
			funmode1.put("tab2", tab2);
			funmode1.put("isshow", 1);
			funmode.add(funmode1);
		}else{
			funmode =JSONArray.parseArray(j_str);
			if(funmode.size()<=0){
				JSONArray tab1 = get_funmode_tab1();
				JSONArray tab2 =get_funmode_tab2();
				JSONObject funmode1 = new JSONObject();
				funmode1.put("tab1", tab1);
				funmode1.put("tab2", tab2);
				funmode1.put("isshow", 1);
				funmode.add(funmode1);
			}
		}
		
		return funmode;
	}
	
	public static int[] param1 = new int[] {1,3,1,3,1,3};
	public static int[] param2 = new int[] {2,2,3,3,4,4};
	
	/**
	 * Default first tab: nine entries, each with an id, a code, Chinese and English labels and an
	 * image id. Array order, not code order, sets each entry's position in keysScheme_1. Codes run
	 * from 00 to 08.
	 */
	public static JSONArray get_funmode_tab1(){
		JSONArray tab1 = new JSONArray();
		JSONObject mun = new JSONObject();
		     mun.put("id",""+13);
		     mun.put("code", "05");
		     mun.put("text_cn", "颤音");
		     mun.put("text_en", "Modula");
		     mun.put("img", R.mipmap.function_1);
		     tab1.add(mun);
		     JSONObject moduel1 = new JSONObject();
		     moduel1.put("id",""+3);
		     moduel1.put("code","00");
		     moduel1.put("text_cn", "音色+");
		     moduel1.put("text_en", "Voice+");
		     moduel1.put("img", R.mipmap.function_4);
		     tab1.add(moduel1);
		     JSONObject moduel2 = new JSONObject();
		     moduel2.put("id",""+9);
		     moduel2.put("code","07");
		     moduel2.put("text_cn", "延音开关");
		     moduel2.put("text_en", "S On/Off");
		     moduel2.put("img", R.mipmap.function_5);
		     tab1.add(moduel2);
		     JSONObject moduel3 = new JSONObject();
		     moduel3.put("id",""+14);
		     moduel3.put("code","06");
		     moduel3.put("text_cn", "高垫保持");
		     moduel3.put("text_en", "Keeping");
		     moduel3.put("img", R.mipmap.function_2);
		     tab1.add(moduel3);
		     JSONObject moduel4 = new JSONObject();
		     moduel4.put("id",""+4);
		     moduel4.put("code","01");
		     moduel4.put("text_cn", "音色-");
		     moduel4.put("text_en", "Voice-");
		     moduel4.put("img", R.mipmap.function_7);
		     tab1.add(moduel4);
		     JSONObject moduel5 = new JSONObject();
		     moduel5.put("id",""+31);
		     moduel5.put("code","08");
		     moduel5.put("text_cn", "TAP功能");
		     moduel5.put("text_en", "TAP");
		     moduel5.put("img", R.mipmap.function_3);
		     tab1.add(moduel5);
		     JSONObject moduel6 = new JSONObject();
		     moduel6.put("id",""+6);
		     moduel6.put("code","02");
		     moduel6.put("text_cn", "移调-");
		     moduel6.put("text_en", "Transp-");
		     moduel6.put("img", R.mipmap.function_6);
		     tab1.add(moduel6);
		     JSONObject moduel7 = new JSONObject();
		     moduel7.put("id",""+1);
		     moduel7.put("code","04");
		     moduel7.put("text_cn", "TAB");
		     moduel7.put("text_en", "TAB");
		     moduel7.put("img", R.mipmap.function_8);
		     tab1.add(moduel7);
		     JSONObject moduel8 = new JSONObject();
		     moduel8.put("id",""+5);
		     moduel8.put("code","03");
		     moduel8.put("text_cn", "移调+");
		     moduel8.put("text_en", "Transp+");
		     moduel8.put("img", R.mipmap.function_9);
		     tab1.add(moduel8);
		return tab1;
	}
	
	/**
	 * Default second tab in the same form, with codes 09 to 17; its TAB entry has code 13.
	 */
	public static JSONArray get_funmode_tab2(){
		JSONArray tab2 = new JSONArray();
		JSONObject moudle = new JSONObject();
			moudle.put("id",""+27);
			moudle.put("code","14");
			moudle.put("text_cn", "蓝歌播/停");
			moudle.put("text_en", "BS Sta/Pau");
			moudle.put("img", R.mipmap.function_1);
			tab2.add(moudle);
		JSONObject moudle1 = new JSONObject();
			moudle1.put("id",""+23);
			moudle1.put("code","09");
			moudle1.put("text_cn", "蓝牙歌曲+");
			moudle1.put("text_en", "BlueSng+");
			moudle1.put("img", R.mipmap.function_4);
			tab2.add(moudle1);
		JSONObject moudle2 = new JSONObject();
			moudle2.put("id",""+10);
			moudle2.put("code","16");
			moudle2.put("text_cn", "调式+");
			moudle2.put("text_en", "Scale+");
			moudle2.put("img", R.mipmap.function_5);
			tab2.add(moudle2);
		JSONObject moudle3 = new JSONObject();
			moudle3.put("id",""+28);
			moudle3.put("code","15");
			moudle3.put("text_cn", "灯光开关");
			moudle3.put("text_en", "Lit On/Of");
			moudle3.put("img", R.mipmap.function_2);
			tab2.add(moudle3);
		JSONObject moudle4 = new JSONObject();
			moudle4.put("id",""+24);
			moudle4.put("code","10");
			moudle4.put("text_cn", "蓝牙歌曲-");
			moudle4.put("text_en", "BlueSng-");
			moudle4.put("img", R.mipmap.function_7);
			tab2.add(moudle4);
		JSONObject moudle5 = new JSONObject();
			moudle5.put("id",""+12);
			moudle5.put("code","17");
			moudle5.put("text_cn", "示范播/停");
			moudle5.put("text_en", "D Sta/Stp");
			moudle5.put("img", R.mipmap.function_3);
			tab2.add(moudle5);
		JSONObject moudle6 = new JSONObject();
			moudle6.put("id",""+30);
			moudle6.put("code","11");
			moudle6.put("text_cn", "灯效类型-");
			moudle6.put("text_en", "LEType-");
			moudle6.put("img", R.mipmap.function_6);
			tab2.add(moudle6);
		JSONObject moudle7 = new JSONObject();
			moudle7.put("id",""+1);
			moudle7.put("code","13");
			moudle7.put("text_cn", "TAB");
			moudle7.put("text_en", "TAB");
			moudle7.put("img", R.mipmap.function_8);
			tab2.add(moudle7);
		
		JSONObject moudle8 = new JSONObject();
			moudle8.put("id",""+29);
			moudle8.put("code","12");
			moudle8.put("text_cn", "灯效类型+");
			moudle8.put("text_en", "LEType+");
			moudle8.put("img", R.mipmap.function_9);
			tab2.add(moudle8);
		return tab2;
	}
	
	//乐谱节奏
	
	public static List<Map<String, Object>> get_ppjd_data(){
		 // Fixed list of six rhythm options with ids "1" to "6" in order, each with its display
		 // text; a new list is built on every call.
		 List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		    Map<String, Object> map1 = new HashMap<String, Object>();
		     map1.put("id", "1");
		     map1.put("text", "1/4");
		    list.add(map1); 
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("id", "2");
			 map2.put("text", "1/4^3");
			list.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("id", "3");
			 map3.put("text", "1/8");
			list.add(map3);
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("id", "4");
			 map4.put("text", "1/8^3");
			list.add(map4);
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("id", "5");
			 map5.put("text", "1/16");
			list.add(map5);
			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("id", "6");
			 map6.put("text", "1/16^3");
			list.add(map6);
		 return list;
	 }
	 
	/**
	 * 保存功能模式：已有的模式都设为不显示，再加入新的模式
	 * @param json
	 * @return
	 */
	 public static boolean Savefun_mode(JSONObject json){
		 	// Hides every saved mode by setting its isshow to 0, then appends json unchanged, so
		 	// the new mode comes last and keeps whatever isshow the caller gave it. Returns true
		 	// whenever nothing throws.
		 	String j_str = SharedPreferencesUtil.mSharedPreferencesUtil.getSP("fun_mode");
			JSONArray json_array =new JSONArray();
			if(!IsnullUtilst.getnull(j_str).equals("")){
				json_array = JSONArray.parseArray(j_str);
				for(int k=0;k<json_array.size();k++){
					json_array.getJSONObject(k).put("isshow", 0);
				}
			}
			json_array.add(json);
			SharedPreferencesUtil.mSharedPreferencesUtil.putSP("fun_mode", json_array.toJSONString());
			
			return true;
	 };
	 
	 /**
	  * Reads pitchcolor.xls on every call without caching and skips the first two rows. Each row's
	  * JSON is keyed by its name cell, so a later row with the same name replaces an earlier one.
	  * A row with more than four cells throws.
	  */
	 public static  JSONObject get_pitchcolor(Context context){
		 JSONObject pitch_color = new JSONObject();
		 List<List<String>> list = ExcelUtils.getXlsData(context, "pitchcolor.xls", 0);
		 
		 /**
		  * code	音名
			name	音阶
			color	颜色
			rgb		三原色
		  */
		String[] str1 = new String[] {"code","name","color","rgb"};
		for(int k=2;k<list.size();k++){
			List<String> list2 = list.get(k);
			JSONObject json = new JSONObject();
			for(int s = 0;s<list2.size();s++){
				json.put(str1[s], list2.get(s));
			}
			pitch_color.put(json.getString("name"), json);
		}
		     return pitch_color; 
	 }
  
  /**
   * Maps a semitone offset from -11 to 11 to numbered notation. A negative offset names the same
   * pitch as that offset plus 12, so -8 and 4 both give "3". Any other value returns "".
   */
  public static String sound12_CD_ss(int k){
	  String str = "";
	  switch(k){
	  case -11:
		  str = "1#";
	      break;
	  case -10:
		  str = "2";
	      break;
	  case -9:
		  str = "2#";
	      break;
	  case -8:
		  str = "3";
	      break;
	  case -7:
		  str = "4";
	      break;
	  case -6:
		  str = "4#";
	      break;
	  case -5:
		  str = "5";
	      break;
	  case -4:
		  str = "5#";
	      break;
	  case -3:
		  str = "6";
	      break;
	  case -2:
		  str = "6#";
	      break;
	  case -1:
		  str = "7";
	      break;
	  case 0:
		  str = "1";
	      break;
	  case 1:
		  str = "1#";
	      break;
	  case 2:
		  str = "2";
	      break;
	  case 3:
		  str = "2#";
	      break;
	  case 4:
		  str = "3";
	      break;
	  case 5:
		  str = "4";
	      break;
	  case 6:
		  str = "4#";
	      break;
	  case 7:
		  str = "5";
	      break;
	  case 8:
		  str = "5#";
	      break;
	  case 9:
		  str = "6";
	      break;
	  case 10:
		  str = "6#";
	      break;
	  case 11:
		  str = "7";
	      break;
	  }
	  return str;
	  
  }
  
  /**
   * Maps a key index from 0 to 15 to the numbered degree of that key's default name in sound: key
   * 1 is "A", which gives "6", and key 4 is "G", which gives "5". Values outside 0 to 15 give "1".
   */
  public static String sound12_CD_s(int k){
	  String str = "1";
	  switch(k){
	  case 0:
		  str = "1";
	      break;
	  case 1:
		  str = "6";
	      break;
	  case 2:
		  str = "3";
	      break;
	  case 3:
		  str = "1";
	      break;
	  case 4:
		  str = "5";
	      break;
	  case 5:
		  str = "2";
	      break;
	  case 6:
		  str = "2";
	      break;
	  case 7:
		  str = "6";
	      break;
	  case 8:
		  str = "6";
	      break;
	  case 9:
		  str = "3";
	      break;
	  case 10:
		  str = "3";
	      break;
	  case 11:
		  str = "1";
	      break;
	  case 12:
		  str = "1";
	      break;
	  case 13:
		  str = "5";
	      break;
	  case 14:
		  str = "5";
	      break;
	  case 15:
		  str = "2";
	      break;
	  }
	  return str;
}
  
  
}
