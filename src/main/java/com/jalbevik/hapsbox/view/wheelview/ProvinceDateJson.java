/*
 * Loads a JSON asset as text and turns it into three parallel static lists of provinces, cities
 * and districts for a picker. getJsonReader reads the asset into memory, and parseJson walks an
 * array of provinces, each with a "name" and a "city" array. Each city has a "name" and an "area"
 * array of strings. The static lists are rebuilt on every parseJson call, so readers should take
 * them only after it returns.
 */
package com.jalbevik.hapsbox.view.wheelview;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceDateJson {

    public  static ArrayList<String> provinceList = new ArrayList<>();
    public  static ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    public  static ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<>();

    /**
     * Working lists that parseJson builds for one province or city at a time; after a parse they
     * still point to the last ones built.
     */
    public static ArrayList<ArrayList<String>> districts;
    public static ArrayList<String> cities;
    public static ArrayList<String> district;

    /**
     * Copies the named asset into memory in 1024-byte chunks. On an IOException the error is
     * printed and whatever was read so far is returned, which may be an empty string.
     */
    public static String getJsonReader(Context context, String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(str);
            BufferedInputStream bis = new BufferedInputStream(in);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decodes the bytes with the platform's default charset.
        return bos.toString();
    }

    /**
     * Fills the shared lists anew, so index i of provinceList, cityList and districtList always
     * refers to the same province. A JSONException stops parsing partway, leaving the lists partly
     * filled.
     */
    public static void parseJson(String str) {
        provinceList.clear();
        cityList.clear();
        districtList.clear();
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                        JSONObject provinceObj = array.optJSONObject(i);
                // getString throws when a province has no "name", and that JSONException ends the
                // whole parse.
                String name = provinceObj.getString("name");
                        provinceList.add(name);
                        JSONArray cityArray = provinceObj.optJSONArray("city");
                        cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                             JSONObject cityObj = cityArray.optJSONObject(j);
                             // optString yields an empty string for a city with no "name", so the
                             // city still keeps its slot.
                             String cityname = cityObj.optString("name");
                     cities.add(cityname);
                             district = new ArrayList<>();
                             JSONArray area = cityObj.optJSONArray("area");
                             for (int m =0;m<area.length();m++) {
                                     String na = area.getString(m);
                         district.add(na);
                                     }
                           // The city's district list is added in the same pass as its name, so
                           // districts.get(j) lines up with cities.get(j).
                           districts.add(district);

                 }
                districtList.add(districts);
                cityList.add(cities);
          }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
