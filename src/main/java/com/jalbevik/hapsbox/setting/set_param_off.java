package com.jalbevik.hapsbox.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;

/**
 * Fragment for choosing one of four preset values; the choice is sent over Bluetooth and stored
 * under "setparam_5" as index, number and code.
 */
public class set_param_off extends Fragment implements View.OnClickListener {

    Activity activity;

    RelativeLayout param_off_30;
    ImageView param_off_30_img;

    RelativeLayout param_off_1;
    ImageView param_off_1_img;

    RelativeLayout param_off_2;
    ImageView param_off_2_img;

    RelativeLayout param_off_no;
    ImageView param_off_no_img;

    /**
     * Starts at -1, which matches no row, until the stored index is loaded.
     */
    int index=-1;
    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_param_off, container, false);
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();

        param_off_30=(RelativeLayout)activity.findViewById(R.id.param_off_30);
        param_off_30_img=(ImageView)activity.findViewById(R.id.param_off_30_img);
        param_off_1=(RelativeLayout)activity.findViewById(R.id.param_off_1);
        param_off_1_img=(ImageView)activity.findViewById(R.id.param_off_1_img);
        param_off_2=(RelativeLayout)activity.findViewById(R.id.param_off_2);
        param_off_2_img=(ImageView)activity.findViewById(R.id.param_off_2_img);
        param_off_no=(RelativeLayout)activity.findViewById(R.id.param_off_no);
        param_off_no_img=(ImageView)activity.findViewById(R.id.param_off_no_img);

        param_off_30.setOnClickListener(this);
        param_off_1.setOnClickListener(this);
        param_off_2.setOnClickListener(this);
        param_off_no.setOnClickListener(this);


        // Reads "index", not "num"; if the JSON is missing or "index" is missing or not a number,
        // this throws.
        JSONObject mJSONObject = JSONObject.parseObject(SharedPreferencesUtil.mSharedPreferencesUtil.getSP("setparam_5"));
        String num=mJSONObject.getString("index");
        index=Integer.parseInt(num);

        handler.sendEmptyMessage(0);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // num is what gets stored, and the code ends in that number in hex: 12 is "0C".
                    int num=0;
                    String code="";

                    param_off_30_img.setImageResource(R.drawable.view_radius_blue54);
                    param_off_1_img.setImageResource(R.drawable.view_radius_blue54);
                    param_off_2_img.setImageResource(R.drawable.view_radius_blue54);
                    param_off_no_img.setImageResource(R.drawable.view_radius_blue54);
                    // Index 3 maps to 0 even though it is the last row.
                    if(index==0){
                        param_off_30_img.setImageResource(R.drawable.view_radius_blue6a);
                        num=3;
                        code=ConfigurationUtils.Blu_8080F035584C02+"230503F7";
                    }else if(index==1){
                        param_off_1_img.setImageResource(R.drawable.view_radius_blue6a);
                        num=6;
                        code=ConfigurationUtils.Blu_8080F035584C02+"230506F7";
                    }else if(index==2){
                        param_off_2_img.setImageResource(R.drawable.view_radius_blue6a);
                        num=12;
                        code=ConfigurationUtils.Blu_8080F035584C02+"23050CF7";
                    }else if(index==3){
                        param_off_no_img.setImageResource(R.drawable.view_radius_blue6a);
                        num=0;
                        code=ConfigurationUtils.Blu_8080F035584C02+"230500F7";
                    }
                    // If index is outside 0..3, the empty code is still written and stored with
                    // num 0.
                    MainActivity.BluetoothLeService_WriteValue(code);

                    JSONObject store = new JSONObject();
                    store.put("index", index);
                    store.put("num", num);
                    store.put("code", code);
                    SharedPreferencesUtil.mSharedPreferencesUtil.putSP("setparam_5", store.toJSONString());
                    SettingFragment_Control.periInfo.put("autoClose", num);
                    Set_DateUtils.save_periInfo(SettingFragment_Control.periInfo);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.param_off_30:     //F7(结束符) 8080  (正式模式 F035584C02)      23 05  03 F7
                index=0;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_off_1://F7(结束符) 8080  (正式模式 F035584C02)      23 05  06 F7
                index=1;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_off_2://F7(结束符) 8080  (正式模式 F035584C02)      23 05  0C F7
                index=2;
                handler.sendEmptyMessage(0);
                break;
            case R.id.param_off_no://F7(结束符) 8080  (正式模式 F035584C02)      23 05  00 F7
                index=3;
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

}
