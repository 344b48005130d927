/*
 * Binds a list of maps to rows for several screens, picking the layout from the type string set at
 * construction. Each getView call inflates a new row and reads the keys that screen put in the
 * map. The chooser uses a Material under data plus a type, and the release grid uses url with type
 * 1 or 2. The address list uses name and address, and the crop strip uses a Bitmap. Chooser and
 * address rows also read static selection state in ImgVideo_ChooseActivity and
 * Release_AddressActivity, so that state must be set before the list draws.
 */
package com.jalbevik.hapsbox.add;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.GlideImageLoader;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Addlist_BaseAdapter extends BaseAdapter {
    private Activity context;
    private List<Map<String, Object>> data_list;
    private int selectedItem = -1;
    private String type;
    private static InputStream is;

    /**
     * Holds the caller's list object, so the owning screen adds rows to it and then calls
     * notifyDataSetChanged.
     */
    public Addlist_BaseAdapter(Activity context, String type, List<Map<String, Object>> data_list) {
        this.context = context;
        this.data_list = data_list;
        this.type = type;

    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem ;
    }

    int bHeight = 0;
    int bwidth = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // Chooser rows match on the Material's file path against the activity's list_select to
        // decide the badge.
        if(type.equals("ImgVideo_ChooseActivity")){
            view = View.inflate(context, R.layout.imgvideo_choose_item, null);
            RoundedImageView  img = (RoundedImageView) view.findViewById(R.id.choose_item_img);
            ImageView  small = (ImageView) view.findViewById(R.id.choose_item_big);
            TextView text = (TextView) view.findViewById(R.id.choose_item_text);
            TextView time = (TextView) view.findViewById(R.id.choose_video_time);
            Material material=(Material)data_list.get(position).get("data");
            String filePath = material.getFilePath();
            SystemOtherLogUtil.setOutlog("=====4444===="+material.getFilePath());
            // A selected file shows the badge with its 1-based place in list_select. For example,
            // if list_select is [a, b, c] and this row's path is b, the loop stops at i = 1 and
            // the badge reads 2.
            if(ImgVideo_ChooseActivity.list_select.contains(filePath)){
                small.setVisibility(View.VISIBLE);
                for(int i=0;i<ImgVideo_ChooseActivity.list_select.size();i++){
                    if (ImgVideo_ChooseActivity.list_select.get(i).contains(filePath)){
                        text.setText(""+(i+1));
                        break;
                    }
                }
            }else{
                small.setVisibility(View.GONE);
            }
            // A type of img loads a still picture; any other value is treated as a video, which
            // also shows the Material's time text.
            if(data_list.get(position).get("type").equals("img")){
                GlideImageLoader.showloadCorner(context,filePath,img);
            }else{
                time.setText(material.getTime());
                GlideImageLoader.showloadCornerVide(context,filePath,img);

            }
            SystemOtherLogUtil.setOutlog("=====555===="+ImgVideo_ChooseActivity.list_select);
            SystemOtherLogUtil.setOutlog("=====666===="+position);
        }else if(type.equals("ImgVides_ReleaseActivity")){
            view = View.inflate(context, R.layout.imgvides_release_item, null);
            RoundedImageView  img = (RoundedImageView) view.findViewById(R.id.rele_item_img);
            // Here type is the string 1 or 2, and each value is loaded through a different corner
            // loader; rows with another type show no image.
            if(data_list.get(position).get("type").equals("1")){
                GlideImageLoader.showloadCorner(context,data_list.get(position).get("url")+"",img);
            }else if(data_list.get(position).get("type").equals("2")){
                GlideImageLoader.showCorner(context,data_list.get(position).get("url")+"",img);
            }
        }else if(type.equals("Release_Address")){
            view = View.inflate(context, R.layout.release_address_item, null);
            TextView name = (TextView) view.findViewById(R.id.address_name);
            TextView address = (TextView) view.findViewById(R.id.address_name_text);
            ImageView address_name_img = (ImageView) view.findViewById(R.id.address_name_img);
            name.setText(data_list.get(position).get("name")+"");
            address.setText(data_list.get(position).get("address")+"");
            // Only the row at Release_AddressActivity.select_index shows the tick. The others use
            // INVISIBLE rather than GONE, so each row keeps the icon's space.
            if(position==Release_AddressActivity.select_index){
                address_name_img.setVisibility(View.VISIBLE);
            }else {
                address_name_img.setVisibility(View.INVISIBLE);
            }
        }else if(type.equals("activity_vides_crop")){
            view = View.inflate(context, R.layout.activity_vides_crop_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.vides_crop_item_img);
            // The map must hold a Bitmap under bitmap, since the cast fails for any other value.
            img.setImageBitmap((Bitmap)data_list.get(position).get("bitmap"));
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }else if(type.equals("")){
        }
        return view;

    }

    /**
     * Runs on the creating thread's looper: message 0 rebuilds every row, and message 1 stores
     * arg1 as the width and arg2 as the height.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://adapter刷新
                    notifyDataSetInvalidated();
                    break;
                case 1:
                    bwidth = msg.arg1;
                    bHeight = msg.arg2;
                    break;

            }

        }

        ;
    };
}
