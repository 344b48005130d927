/*
 * Turns app settings held as JSON into command strings and writes each one to the Bluetooth device
 * through MainActivity.BluetoothLeService_WriteValue. Every string is the shared prefix
 * Blu_8080F035584C02, then a command code, a parameter or pad index, one or two values, and a
 * closing F7. send_effectsTypes passes one entry to each of the three effect senders, and those
 * senders and the equaliser write a fixed table of values per preset. send_chord writes a sequence
 * of chord settings for one pad, and send_padcolor writes red, green and blue messages per pad. No
 * state is kept between calls, and each string goes out as soon as it is built.
 */
package com.jalbevik.hapsbox.midi.utils;

import static com.jalbevik.hapsbox.ConfigurationUtils.Blu_8080F035584C02;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.setting.Set_DateUtils;
import com.jalbevik.hapsbox.utils.HexString;
import com.jalbevik.hapsbox.utils.IntegerUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

//音频连接功能处理的工具类
public class Send_connData_tos {
	//发送音频连接功能数据到蓝牙
	//进来的数据依次是线条效果，和弦效果，3D互动
	public static void send_effectsTypes(JSONArray effectsTypes_data){
		// Needs three entries in the order line, chord, 3D, and the senders run in that order, so
		// the line messages are written first.
		send_effectsTypes_HX(effectsTypes_data.getString(0));
		send_effectsTypes_HC(effectsTypes_data.getString(1));
		send_effectsTypes_3D(effectsTypes_data.getString(2));
	}
	//线条效果
	public static void send_effectsTypes_HX(String type_id){
		// Preset 0 zeroes all six line parameters, 0 to 5, each in its own message with value 00.
		// A null type_id throws here, and any id other than 0, 1 or 2 sends nothing.
		if(type_id.equals("0")){//无
			for(int id=0;id<6;id++){
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "24" + HexString.getHexString10_16_00( id ) + "00" + "F7");
			}
		}else if(type_id.equals("1")){
			int data1=0;
			for(int id=0;id<6;id++){
				// data1 is declared outside the loop, but every case from 0 to 5 sets it, so no
				// value carries over from the previous parameter.
				switch(id){
				case 0:
					data1=0;
					break;
				case 1:
					data1=60;
					break;
				case 2:
					data1=2;
					break;
				case 3:
					data1=90;
					break;
				case 4:
					data1=3;
					break;
				case 5:
					data1=0;
					break;
				}
				// Layout is prefix, command 24, parameter index, value, F7; for example, id 1
				// sends the value 60.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "24" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data1 ) + "F7");
			}
		}else if(type_id.equals("2")){
			// Preset 2 sends the same six parameters with its own values, 3, 50, 2, 69, 3, 0.
			int data1=0;
			for(int id=0;id<6;id++){
				switch(id){
				case 0:
					data1=3;
					break;
				case 1:
					data1=50;
					break;
				case 2:
					data1=2;
					break;
				case 3:
					data1=69;
					break;
				case 4:
					data1=3;
					break;
				case 5:
					data1=0;
					break;
				}
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "24" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data1 ) + "F7");
			}
		}
	}
	//和弦效果
	public static void send_effectsTypes_HC(String type_id){
		// The chord effect uses command 25 and seven parameters, 0 to 6. Preset 0 clears all of
		// them to 00, and unknown ids send nothing.
		if(type_id.equals("0")){//无
			for(int id=0;id<7;id++){
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "25" + HexString.getHexString10_16_00( id ) + "00" + "F7");
			}
		}else if(type_id.equals("1")){
			int data1=0;
			for(int id=0;id<7;id++){
				switch(id){
				case 0:
					data1=0;
					break;
				case 1:
					data1=86;
					break;
				case 2:
					data1=0;
					break;
				case 3:
					data1=25;
					break;
				case 4:
					data1=63;
					break;
				case 5:
					data1=2;
					break;
				case 6:
					data1=12;
					break;
				}
				// For preset 1, id 4 sends 63 and id 6 sends 12.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "25" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data1 ) + "F7");
			}
		}else if(type_id.equals("2")){
			// Preset 2 values by index are 5, 22, 2, 14, 99, 10, 42.
			int data1=0;
			for(int id=0;id<7;id++){
				switch(id){
				case 0:
					data1=5;
					break;
				case 1:
					data1=22;
					break;
				case 2:
					data1=2;
					break;
				case 3:
					data1=14;
					break;
				case 4:
					data1=99;
					break;
				case 5:
					data1=10;
					break;
				case 6:
					data1=42;
					break;
				}
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "25" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data1 ) + "F7");
			}
		}
	}
	//3D互动
	public static void send_effectsTypes_3D(String type_id){
		// 3D interaction has only three parameters, under command 26. Preset 0 clears them, and
		// preset 1 sends 127, 100 and 32.
		if(type_id.equals("0")){//无
			for(int id=0;id<3;id++){
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "26" + HexString.getHexString10_16_00( id ) + "00" + "F7");
			}
		}else if(type_id.equals("1")){//3D
			int data1=0;
			for(int id=0;id<3;id++){
				switch(id){
				case 0:
					data1=127;
					break;
				case 1:
					data1=100;
					break;
				case 2:
					data1=32;
					break;
				}
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "26" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data1 ) + "F7");
			}
		}
	}
	
	
	//均衡器
	public static void send_EQType(int type){
		//0时全部频段置中(64)
		if(type==0){
			// Type 0 sets all ten bands under command 27 to 64. Any other type, negative included,
			// gets the single fixed curve below.
			for(int id=0;id<10;id++){
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "27" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( 64 ) + "F7");
			}
		}else{
			int data=0;
			for(int id=0;id<10;id++){
				switch(id){
				case 0:
					data=127;
					break;
				case 1:
					data=87;
					break;
				case 2:
					data=118;
					break;
				case 3:
					data=106;
					break;
				case 4:
					data=112;
					break;
				case 5:
					data=105;
					break;
				case 6:
					data=90;
					break;
				case 7:
					data=95;
					break;
				case 8:
					data=64;
					break;
				case 9:
					data=103;
					break;
				}
				// For example, band 0 gets 127 and band 8 stays at 64.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "27" + HexString.getHexString10_16_00( id ) + HexString.getHexString10_16_00( data ) + "F7");
			}
		}
		
	}
	
	
	
	//发送和弦指令到蓝牙
	//传入蓝牙编号，
	public static void send_chord(int id,JSONObject json_chord){
		// json_chord must hold both a chord and a timbre object. The timbre classId is read before
		// any branch, so a missing timbre fails even when the chord would be cancelled.
		JSONObject jsdata=json_chord.getJSONObject( "chord" );
		String type=jsdata.getString( "type" );//1为和弦分解，2为打击乐组
		int chId=IntegerUtil.Integer( jsdata.getString( "chId" ) );//和弦号
		int classId=IntegerUtil.Integer( jsdata.getString( "classId" ) );
		String timbre_classId=json_chord.getJSONObject( "timbre" ).getString( "classId" );
		SystemOtherLogUtil.setOutlog( "==chord===type===="+id+"==========="+type );
		SystemOtherLogUtil.setOutlog( "=====json_pad===="+json_chord );
		SystemOtherLogUtil.setOutlog( "=====classId===="+classId );
		//1.和弦分解
		if(type.equals( "1" )&&chId!=-1){
			// chId -1 always ends in the cancel branch, whatever the type. classId 0, 1 and 2 send
			// class codes 01, 02 and 03 under 3E, and any other classId skips 3E, 3F and 40 but
			// still sends the type and accuracy messages.
			if(classId==0){
				//和弦分解分类号
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"01"+"F7");
				// The chord number is made zero-based and split into a low part below 128 and a
				// high part. For example, chId 200 gives ls 199, lsz 71, lsg 1, and chId 5 gives
				// lsz 4, lsg 0.
				int ls=chId-1,lsz=ls%128,lsg=ls/128;
				//和弦号
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3F" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsz )+"F7");
				//和弦号高位
				if(lsg>0){
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsg )+"F7");
				}else{
					// The high part is always sent under 40, as 00 when it is zero.
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +"00"+"F7");
				}
				SystemOtherLogUtil.setOutlog( "=======和弦分解============="+id );
			}else if (classId==1) {
				//和弦分解分类号
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"02"+"F7");
				// Class 1 sends chord number 0 and no high-part message.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3F" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( 0 )+"F7");
			}else if (classId==2) {
				//和弦分解分类号
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"03"+"F7");
				//和弦号
				int ls=chId,lsz=ls%128,lsg=ls/128;
				// Unlike class 0, class 2 splits chId without subtracting 1; for example, chId 130
				// gives lsz 2, lsg 1.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3F" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsz )+"F7");
				//和弦号高位
				if(lsg>0){
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsg )+"F7");
				}else{
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +"00"+"F7");
				}
			}
			//类型
			int typeId=IntegerUtil.Integer( jsdata.getString( "typeId" ) );//和弦类型号
			// typeId is read only in the type 1 branch and is sent under command 41 with the pad
			// id.
			MainActivity.BluetoothLeService_WriteValue( Blu_8080F035584C02 + "41" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( typeId )+"F7" );
			//accuracy参数
			int accuracy=(int) jsdata.getInteger( "accuracy" );
			// accuracy indexes Set_DateUtils.param1 and param2 together, so it must be a valid
			// index in both, and a missing accuracy fails when the Integer is unboxed. This
			// message has no fixed command code: id+88 takes its place, so pad 0 uses 88 and pad 3
			// uses 91, followed by two values.
			MainActivity.BluetoothLeService_WriteValue( Blu_8080F035584C02 + HexString.getHexString10_16_00( id+88 ) +""+HexString.getHexString10_16_00( Set_DateUtils.param1[accuracy] )+HexString.getHexString10_16_00( Set_DateUtils.param2[accuracy])+"F7" );
		}else if(type.equals( "2" )&&chId!=-1){//2.打击乐组
			// Type 2 sets up a chord only when the timbre class equals the literal 打击乐组. Otherwise
			// it sends class 00 under 3E, the same message as cancelling.
			if (timbre_classId.equals( "打击乐组" )) {
				SystemOtherLogUtil.setOutlog( "======chord_bz_code====="+id+"===="+chId );
				//和弦分解分类号
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"01"+"F7");
				//和弦号
				int ls=chId-1,lsz=ls%128,lsg=ls/128;
				// This uses the same zero-based split as class 0; for example, chId 1 gives lsz 0,
				// lsg 0.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3F" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsz )+"F7");
				SystemOtherLogUtil.setOutlog( "====dd==="+lsz+"==="+lsg );
				//和弦号高位
				if(lsg>0){
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( lsg )+"F7");
				}else{
					MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "40" + HexString.getHexString10_16_00( id ) +"00"+"F7");
				}
				SystemOtherLogUtil.setOutlog( "====dd=s=="+lsz+"==="+lsg );
				// The chord type is fixed at 0 here, and no accuracy message is sent.
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "41" + HexString.getHexString10_16_00( id ) +""+HexString.getHexString10_16_00( 0 )+"F7");
			}else{
				MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"00"+"F7");
			}
		}else{
			//取消和弦
			MainActivity.BluetoothLeService_WriteValue(Blu_8080F035584C02 + "3E" + HexString.getHexString10_16_00( id ) +"00"+"F7");
		}
	}
	
	//设置按键灯颜色，发送到蓝牙
	public static void send_padcolor(String type,Context context,JSONObject json_data){
		//16个按键统一颜色
		if(type.equals( "0" )){
			// Type 0 repeats one colour on pads 0 to 15. Types 1 and 2 use the keysArr index as
			// the pad number, so array order decides which pad each colour lands on, and any other
			// type sends nothing.
			int green=IntegerUtil.Integer( json_data.getString( "green" ) );
			int blue=IntegerUtil.Integer( json_data.getString( "blue" ) );
			int red=IntegerUtil.Integer( json_data.getString( "red" ) );
			for(int i=0;i<16;i++){
				String red_code="";
				// A value above 127 switches red from command 15 to 16, and the value itself is
				// passed unchanged. Green uses 17 and 18, and blue uses 19 and 1A, in the same
				// way. For example, red 200 goes under 16 and red 100 under 15.
				if (red>127) {
					red_code = Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( red )+"F7";
				}else {
					red_code = Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( red )+"F7";
				}
				String green_code="";
				if (green>127) {
					green_code = Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( green )+"F7";
				}else {
					green_code = Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( green )+"F7";
				}
				String blue_code="";
				if (blue>127) {
					blue_code = Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( blue )+"F7";
				}else {
					blue_code = Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00( i )+HexString.getHexString10_16_00( blue )+"F7";
				}
				//发送红绿蓝三个分量
				MainActivity.BluetoothLeService_WriteValue( red_code );
				// Each pad gets red, green, blue in that order, so type 0 writes 48 messages.
				MainActivity.BluetoothLeService_WriteValue( green_code );
				MainActivity.BluetoothLeService_WriteValue( blue_code );
			}
		}else if(type.equals( "1" )){//按音名取颜色
			JSONArray keysArr=json_data.getJSONArray( "keysArr" );
			// The colour map is looked up by the upper-cased key built below, and each entry used
			// must hold an rgb field of space-separated numbers.
			JSONObject json=Set_DateUtils.get_pitchcolor( context );
			for(int ki=0;ki<keysArr.size();ki++){
				JSONObject kjs=keysArr.getJSONObject( ki );
				String name=kjs.getString( "keyName" );
				String sup=kjs.getString( "keySup" );
				String suf=kjs.getString( "keySub" );
				// keyName, keySup and keySub are joined and then upper-cased. A missing part comes
				// back null and is joined as the text null, so the lookup uses that text.
				String key=name+sup+suf;
				key=key.toUpperCase();
				// A key with no colour entry is skipped, which leaves its pad without any message
				// while later keys keep their own indexes.
				if(json.containsKey( key )){
					JSONObject jsk=json.getJSONObject( key );
					String rgb=jsk.getString( "rgb" );
					// The split is on single spaces, so fewer than three parts throws, and a
					// double space yields an empty part.
					String rgb_arr[]=rgb.split( " " );
					//颜色
					int red=IntegerUtil.Integer( rgb_arr[0] );//红
					int green=IntegerUtil.Integer( rgb_arr[1] );//绿
					int blue=IntegerUtil.Integer( rgb_arr[2] );//蓝
					String red_code="";
					if (red>127) {
						red_code = Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( red )+"F7";
					}else {
						red_code = Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( red )+"F7";
					}
					String green_code="";
					if (green>127) {
						green_code = Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( green )+"F7";
					}else {
						green_code = Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( green )+"F7";
					}
					String blue_code="";
					if (blue>127) {
						blue_code = Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( blue )+"F7";
					}else {
						blue_code = Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( blue )+"F7";
					}
					//发送红绿蓝三个分量
					MainActivity.BluetoothLeService_WriteValue( red_code );
					MainActivity.BluetoothLeService_WriteValue( green_code );
					MainActivity.BluetoothLeService_WriteValue( blue_code );
				}
			}
		}else if(type.equals( "2" )){//按每个按键自带的颜色
			JSONArray keysArr=json_data.getJSONArray( "keysArr" );
			for(int ki=0;ki<keysArr.size();ki++){
				JSONObject kjs=keysArr.getJSONObject( ki );
				// getInteger returns an Integer, so a missing red, green or blue fails when it is
				// unboxed to int.
				int red = kjs.getInteger( "red" );//红
				int green = kjs.getInteger( "green" );//绿
				int blue = kjs.getInteger( "blue" );//蓝
				String red_code="";
				if (red>127) {
					red_code = Blu_8080F035584C02 + "16" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( red )+"F7";
				}else {
					red_code = Blu_8080F035584C02 + "15" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( red )+"F7";
				}
				String green_code="";
				if (green>127) {
					green_code = Blu_8080F035584C02 + "18" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( green )+"F7";
				}else {
					green_code = Blu_8080F035584C02 + "17" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( green )+"F7";
				}
				String blue_code="";
				if (blue>127) {
					blue_code = Blu_8080F035584C02 + "1A" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( blue )+"F7";
				}else {
					blue_code = Blu_8080F035584C02 + "19" + HexString.getHexString10_16_00( ki )+HexString.getHexString10_16_00( blue )+"F7";
				}
				//发送红绿蓝三个分量
				MainActivity.BluetoothLeService_WriteValue( red_code );
				// Each key's three messages go out before the next key's, in the same red, green,
				// blue order as the other modes.
				MainActivity.BluetoothLeService_WriteValue( green_code );
				MainActivity.BluetoothLeService_WriteValue( blue_code );
			}
		}
	}
	
}
