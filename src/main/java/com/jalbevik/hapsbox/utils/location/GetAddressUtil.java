/*
 * Turns a longitude and latitude into a readable street address through Android's Geocoder, using
 * the Context given at construction.
 */
package com.jalbevik.hapsbox.utils.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class GetAddressUtil {
    Context context;
    public GetAddressUtil(Context context){
        this.context=context;
    }

    /*
    获取经纬度对应的详细地址
    最后返回的是具体到门牌号街道 的地址
    */
    public String getAddress(double longitude,double latitude) {
        Geocoder gc=new Geocoder(context);

        boolean tag=Geocoder.isPresent();


        StringBuilder sb=new StringBuilder();
        List<Address> lstAddress=null;
        try {
            // Geocoder takes latitude before longitude, so the arguments are swapped from this
            // method's order; only one result is requested.
            lstAddress = gc.getFromLocation(latitude, longitude, 1);
            if(lstAddress!=null && lstAddress.size()>0) {
                Address places = lstAddress.get(0);
                // getMaxAddressLineIndex() 返回的是最大下标，需包含在内
                for (int i = 0; i <= places.getMaxAddressLineIndex(); i++) {

                    // Only the first two address lines are joined: "Main St" and "City" become
                    // "Main St-City", while a single line leaves a trailing dash.
                    if(i==0){
                        sb.append(places.getAddressLine(i));
                        sb.append("-");
                    }
                    if(i==1){
                        sb.append(places.getAddressLine(i));
                        break;
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Empty when no address is found or the lookup throws.
        return sb.toString();
    }
}
