/*
 * Reassembles hex-coded messages that arrive in byte chunks from a Bluetooth MIDI device and acts
 * on each complete one. dealwith_data(byte[]) turns a chunk into two-digit hex strings and appends
 * them to the static datas buffer, restarting the buffer when the chunk holds the f0 35 58 header.
 * It then hands the buffer to dealwith_data(List). That method does nothing until the last entry
 * is f7. It then picks a branch by searching the list's text for a header sequence, and either
 * stores version, date or code values in shared preferences or pushes sound, transpose, octave and
 * sensitivity values to the settings code, reading multi-byte values as 7-bit groups with the low
 * group first.
 */
package com.jalbevik.hapsbox.midi;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.setting.Set_greadpan_keyTopDialog;
import com.jalbevik.hapsbox.setting.Set_greadpan_keyaudioActivity;
import com.jalbevik.hapsbox.setting.SettingFragment_Control;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的蓝音设备数据信息处理
 */
public class Devices_todata {
	/**
	 * Being static, it is shared by every call and caller; it grows with each chunk until a packet
	 * ending in f7 has been handled, and the code-reading branch below removes entries from it in
	 * place.
	 */
	static List< String> datas=new ArrayList<>();
	/**
	 * 数据处理解析 字节流转成16进制字符后拼接，一条以 f0, 35, 58 开头的新数据会清空之前缓存的数据
	 * @param datab 收到的字节数据
	 */
	public static void dealwith_data(byte[] datab)
	{
		// The joined hex form is used only for the log line below.
		String data_0=bytesToHexString(datab);
		List< String> data_1=bytesToHexStringS(datab);
		// Null input or a zero-length chunk yields null, so nothing is buffered.
		if(data_1==null)
		{
			return;
		}
		SystemOtherLogUtil.setOutlog("===datas_0==="+data_0);
		SystemOtherLogUtil.setOutlog("===datas_1==="+data_1.toString());
		// Matching relies on ArrayList.toString joining elements with a comma and space, e.g. [f0,
		// 35, 58, 4c]; a chunk holding the header anywhere drops whatever partial data was
		// buffered before it.
		if(data_1.toString().contains("f0, 35, 58"))
		{
			datas.clear();
			datas.addAll(data_1);
			dealwith_data(datas);
		}else
		{
			datas.addAll(data_1);
			// The buffer is parsed after every chunk, but the parser only acts once the last entry
			// is f7.
			dealwith_data(datas);
		}
		//一条完整数据（以 f7 结尾）处理完后清空缓存
		if(!datas.isEmpty()&&datas.get(datas.size()-1).equals("f7"))
		{
			datas.clear();
		}

	}
	/**
	 * Acts only on a complete packet whose last entry is f7; otherwise it returns without changes,
	 * so partial buffers wait for more chunks. Branches are tried in order with contains on the
	 * list text, so the first header found anywhere in the packet wins.
	 */
	public static void dealwith_data(List< String> data)
	{
        if(data==null||data.isEmpty())
        {
            return;
        }
        SystemOtherLogUtil.setOutlog("======="+data.toString());
        SystemOtherLogUtil.setOutlog("======="+data.get(data.size()-1));
        if(data.get(data.size()-1).equals("f7"))
        {
            SystemOtherLogUtil.setOutlog("=====完整数据===="+data);
            /**
             * 蓝音版本判断  ----2 数据标识位 f0, 35, 58, 4c, 04, 05, -------3 DateType标识位  标识是进出版本号信息
             */
            if(data.toString().contains("f0, 35, 58, 4c, 04, 05,"))
            {
                // The two bytes after the header must be 00 00 for the cn build or 01 00 for the
                // en build; any other pair, or any other country setting, sets Blue_isversion to
                // false.
                if(ConfigurationUtils.version_country.equals("cn")&&data.toString().contains("f0, 35, 58, 4c, 04, 05, 00, 00,"))
                {
                    SystemOtherLogUtil.setOutlog("=====国内版======");
                    MainActivity.Blue_isversion=true;
                }else if(ConfigurationUtils.version_country.equals("en")&&data.toString().contains("f0, 35, 58, 4c, 04, 05, 01, 00,"))
                {
                    MainActivity.Blue_isversion=true;
                    SystemOtherLogUtil.setOutlog("=====国外版======");
                }else
                {
                    MainActivity.Blue_isversion=false;
                    SystemOtherLogUtil.setOutlog("=====版本不对应======");
                }
            }else if(data.toString().contains("f0, 35, 58, 4c, 04, 00, 00,"))
            {
                // A size above 14 guarantees that indexes 9 to 14 exist before they are read.
                if(data.size()>14)
                {
                    // Two 7-bit groups with index 10 high: 05 at index 9 and 01 at index 10 give
                    // 1*128+5 = 133.
                    int Version = Hex_10( data.get(10))*128+Hex_10( data.get(9));
                    // Four 7-bit groups with index 14 highest, i.e. b14*2^21 + b13*2^14 + b12*2^7
                    // + b11; 00 at index 11, 01 at index 12 and zeros above give 128.
                    int datetime = Hex_10(data.get(14))*16384*128+Hex_10(data.get(13))*16384+Hex_10(data.get(12))*128+Hex_10(data.get(11));
                    SystemOtherLogUtil.setOutlog("=====版本时间====="+Version+"===="+datetime);
                    //保存版本信息和时间信息
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("midi_version",""+Version);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("midi_date",""+datetime);
                }
            }else if(
                    data.toString().contains("f035584c040001")||
                            data.toString().contains("f035584c040002")||
                            data.toString().contains("f035584c040003")||
                            data.toString().contains("f035584c040004"))
            {

                //激活码
            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 04, 04,"))
            {
                //DateType 4位的数据类型
                String mm=data.get(data.size()-2);
                // Records the index of every entry equal to the second-to-last value.
                List<Integer> zz=new ArrayList<>();
                for(int ii=0;ii<data.size();ii++)
                {
                    if(data.get(ii).toString().equals(mm))
                    {
                        zz.add(ii);
                    }
                }
                SystemOtherLogUtil.setOutlog("===mm==="+mm+"======"+zz.toString());
                //去掉部分重复数据
                for(int ii=0;ii<zz.size();ii++)
                {
                    if(zz.get(ii)<data.size())
                    {
                        // Removal is by value (List.remove(Object)), dropping the first equal
                        // entry; the size check skips recorded indexes that now lie past the end
                        // of the shrunk list.
                        data.remove(data.get(zz.get(ii)));
                    }
                }
                //从第8位开始每两位组合成一个值，拼成识别码
                String data_id="";
                // Pairs start at index 8 with the low group first: 05 then 01 give 1*128+5 = 133,
                // appended as 85.
                for(int aa=8;aa<data.size()-1;aa=aa+2)
                {
                    data_id=data_id+Hex_16(Hex_10(data.get(aa+1))*128+Hex_10(data.get(aa)));
                }
                SystemOtherLogUtil.setOutlog("====识别码===="+data_id);
                //蓝音激活码信息
                SharedPreferencesUtil.mSharedPreferencesUtil.putSP("midi_code",""+data_id);

            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 01, 00,"))
            {
                //改变音色
                int acc=data.size()-2;
                // Both values default to 0 when the packet is too short to hold index 8 or 9.
                int varaible2=0;
                int varaible1=0;
                // acc is size minus 2, so index 8 is read only when the packet has at least 11
                // entries and index 9 only when it has at least 12.
                if(acc>=9)
                {
                    varaible2=Hex_10(data.get(8));
                }
                if(acc>=10)
                {
                    varaible1=Hex_10(data.get(9));
                }
                // Index 9 is the high 7-bit group: 10 at index 8 and 02 at index 9 give 2*128+16 =
                // 272, passed on as the text 272.
                int mid=varaible1*128+varaible2;
                SystemOtherLogUtil.setOutlog("======修改音色===="+"mid=="+mid+"====="+varaible2+"===="+varaible1+"======"+acc);
                Set_greadpan_keyaudioActivity.set_audio_mid(""+mid);
            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 02, 46,")){
                //转调
                if(data.size()>9)
                {
                    // Index 9 is sent offset by 12, so a byte of 0e (14) gives 2; index 8 passes
                    // through unchanged.
                    SettingFragment_Control.set_trans_midi(Hex_10(data.get(8)),Hex_10(data.get(9))-12);
                }
            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 02, 11,")){
                //八度
                if(data.size()>9)
                {
                    // Index 9 is sent offset by 9, so a byte of 0b (11) gives 2.
                    SettingFragment_Control.set_oc_midi(Hex_10(data.get(8)),Hex_10(data.get(9))-9);
                }
            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 02, 45")){
                //蓝音灵敏度
                if(data.size()>9)
                {
                    int varaible2=Hex_10(data.get(8));
                    int varaible1=Hex_10(data.get(9));
                    // Same 7-bit combination as the sound branch: 10 at index 8 and 02 at index 9
                    // give 272.
                    int mid=varaible1*128+varaible2;
                    Set_greadpan_keyTopDialog.set_blu_speed_mid(mid);
                }
            }else if(
                    data.toString().contains("f0, 35, 58, 4c, 04, 04,")){

            }


        }

	}


	/**
	 * 打印二进制流的16进制（无空格） 例：a2a3a4a5a6a7
	 */
	public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF; // 读取低8位字节
            String hv = Integer.toHexString(v);
            // -16 masks to 240 and prints as f0; a value below 16, such as 5, gives one digit, so
            // a 0 is prepended to make 05.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
	/**
	 * 打印二进制流的16进制（存入List ） 例：[a2, a3, a4, a5, a6, a7]
	 */
	public static List<String>  bytesToHexStringS(byte[] src) {
		List<String> mm=new ArrayList<>();
        String zo="";
        if (src == null || src.length <= 0) {
            // Returns null, not an empty list, which dealwith_data treats as nothing to do.
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF; // 读取低8位字节
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
            	zo="0";
            }
            mm.add(zo+hv);
            // zo is reset after each element so the padding applies only to the byte that needed
            // it.
            zo="";
        }
        return mm;
    }
	/**
	 * 把16进制数转化为10进制数
	 */
	public static int Hex_10(String mid)
	{
		 // Throws NumberFormatException on text that is not hexadecimal; 0e gives 14.
		 return Integer.parseInt(mid,16);
	}
	/**
	 * 把10进制数转化为16进制
	 */
	public static String Hex_16(int mid)
	{

		String mid_one1= Integer.toHexString(mid);
		// Pads only up to two digits: 5 gives 05, 133 gives 85 and 300 gives 12c.
		if(mid_one1.length()<2)
		{
			mid_one1="0"+mid_one1;
		}
		return mid_one1;
	}


    /**
     * Plain Java entry point that fills a 20-byte array but prints only its first two signed bytes
     * and the base-16 parse of 44, which is 68.
     */
    public static void main(String[] args) {
        byte[] b=new byte[20];
        b[0]=-78;
        b[1]=-71;
        b[2]=-16;
        b[3]=53;
        b[4]=88;
        b[5]=76;
        b[6]=4;
        b[7]=0;
        b[8]=1;
        b[9]=0;
        b[10]=0;
        b[11]=0;
        b[12]=0;
        b[13]=0;
        b[14]=0;
        b[15]=0;
        b[16]=0;
        b[17]=24;
        b[18]=29;
        b[19]=-78;

        System.out.println("====="+b[0]);
        System.out.println("====="+b[1]);
        int m0=Integer.parseInt("44",16);
        System.out.println("====="+m0);
    }
}
