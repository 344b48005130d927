/*
 * Shows a settings screen with a list of eleven parameter buttons on one side and a container that
 * holds one settings fragment at a time. getlistdate builds the row maps, and
 * SetListview_BaseAdapter displays them. A tap moves the "state" flag "1" to the tapped row and
 * passes its position to showFragment. showFragment creates each fragment the first time its index
 * is chosen, hides every fragment created so far, and shows the chosen one, all in one
 * transaction. Row positions and showFragment case numbers must stay in the same order. The back
 * icon and the back key both finish the screen with the same exit animation.
 */
package com.jalbevik.hapsbox.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbevik.hapsbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetParameterActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView set_param_back;//返回键
    ListView set_param_lv;//按钮组
    /**
     * Row maps are shared with the adapter, so changing a "state" value here and then calling
     * notifyDataSetChanged is enough to redraw the selection.
     */
    List<Map<String, Object>> list;//按钮数组
    SetListview_BaseAdapter adapter;//按钮数组适配器
    private FragmentManager fragmentManager;//fragment管理器
    //11个fragment界面
    set_param_input set_paraminput;//输入源设置
    /**
     * Each fragment field stays null until showFragment first gets its index; once set, that
     * fragment is in the container and hideFragment will hide it.
     */
    set_param_output set_paramoutput;//输出源设置
    set_param_tones set_paramtones;//音色设置
    set_param_effect set_parameffect;//效果设置
    set_param_off set_paramoff;//门禁设置设置
    set_param_eq set_parameq;//EQ调整
    set_param_curve set_paramcurve;//性能曲线活动
    set_param_padcode set_parampadcode;//pad跳码活动
    set_param_padcolor set_parampadcolor;//Pad灯光颜色活动
    set_param_lampeffect set_paramlampeffect;//灯效活动
    set_param_energy set_paramenergy;//节能模式活动
    /**
     * Container whose id is used as the target of every fragment add.
     */
    LinearLayout set_param_lin;//fragment容器层

    /**
     * Position of the row whose "state" is "1"; it starts at 0 to match the first row that
     * getlistdate marks as selected and the showFragment(0) call in onCreate.
     */
    int index_position = 0;//选择的参数按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored, because the fields that track them start out null again.
        super.onCreate(null);
        setContentView(R.layout.activity_set_parameter);
        set_param_back = (ImageView) findViewById(R.id.set_param_back);//返回键
        set_param_lv = (ListView) findViewById(R.id.set_param_lv);//按钮组
        set_param_lin = (LinearLayout) findViewById(R.id.set_param_lin);//fragment容器层

        set_param_back.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // The first page is shown before the list exists; it does not depend on the row data.
        showFragment(0);


        list = new ArrayList<>();
        // The list from getlistdate replaces the empty one and is the same object handed to the
        // adapter below, so later puts into it are seen by the adapter.
        list = getlistdate();
        adapter = new SetListview_BaseAdapter(SetParameterActivity.this, "SetParameter", list);
        set_param_lv.setAdapter(adapter);
        //设置点击事件
        set_param_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //参数1 lv
            //参数2 item点击view
            //参数3 item点击index
            //参数4 id
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The else branch is the one taken here, since index_position starts at 0 and is
                // only ever set to a tapped position.
                if (index_position == -1) {
                    list.get(position).put("state", "1");
                    adapter.notifyDataSetChanged();
                } else {
                    // Clear the old row first, then mark the new one; when the same row is tapped
                    // twice, both puts hit one map and the final value is "1".
                    list.get(index_position).put("state", "0");
                    list.get(position).put("state", "1");
                    adapter.notifyDataSetChanged();
                }
                index_position = position;
                // Tapping the row that is already selected still runs showFragment, which hides
                // and re-shows the same fragment.
                showFragment(index_position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_param_back:
                finish();
                // Called right after finish so that the closing uses no enter animation and
                // left_out as the exit animation.
                this.overridePendingTransition(0, R.anim.left_out);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the back icon, so both close with the left_out
        // animation; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
            this.overridePendingTransition(0, R.anim.left_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //显示fragment 隐藏其他的 显示当前的
    private void showFragment(int index_position) {
        // Add, hide and show all go into this one transaction, so the switch is applied as a
        // single step with the animations set below.
        FragmentTransaction fT = fragmentManager.beginTransaction();

        // Custom animations must be set before the operations they apply to, which is why this
        // call comes first.
        fT.setCustomAnimations(R.anim.top_in, R.anim.top_out);

        // Case numbers match row positions in getlistdate. For any index outside 0 to 10 nothing
        // is added or shown, and the transaction is never committed.
        switch (index_position) {
            case 0:
                // Lazy creation: the fragment is added only once and reused afterwards, so its
                // state survives switching to other rows.
                if (set_paraminput == null) {

                    set_paraminput = new set_param_input();
                    fT.add(R.id.set_param_lin, set_paraminput);
                }
                // hideFragment also hides the fragment that was just added or is already visible.
                // The show call after it comes later in the same transaction, so the chosen
                // fragment ends up visible.
                hideFragment(fT);
                fT.show(set_paraminput).commit();
                break;
            case 1:
                if (set_paramoutput == null) {

                    set_paramoutput = new set_param_output();
                    fT.add(R.id.set_param_lin, set_paramoutput);
                }
                hideFragment(fT);
                fT.show(set_paramoutput).commit();
                break;
            case 2:
                if (set_paramtones == null) {

                    set_paramtones = new set_param_tones();
                    fT.add(R.id.set_param_lin, set_paramtones);
                }
                hideFragment(fT);
                fT.show(set_paramtones).commit();
                break;
            case 3:
                if (set_parameffect == null) {

                    set_parameffect = new set_param_effect();
                    fT.add(R.id.set_param_lin, set_parameffect);
                }
                hideFragment(fT);
                fT.show(set_parameffect).commit();
                break;
            case 4:
                if (set_paramoff == null) {

                    set_paramoff = new set_param_off();
                    fT.add(R.id.set_param_lin, set_paramoff);
                }
                hideFragment(fT);
                fT.show(set_paramoff).commit();
                break;
            case 5:
                if (set_parameq == null) {

                    set_parameq = new set_param_eq();
                    fT.add(R.id.set_param_lin, set_parameq);
                }
                hideFragment(fT);
                fT.show(set_parameq).commit();
                break;
            case 6:
                if (set_paramcurve == null) {

                    set_paramcurve = new set_param_curve();
                    fT.add(R.id.set_param_lin, set_paramcurve);
                }
                hideFragment(fT);
                fT.show(set_paramcurve).commit();
                break;
            case 7:
                if (set_parampadcode == null) {

                    set_parampadcode = new set_param_padcode();
                    fT.add(R.id.set_param_lin, set_parampadcode);
                }
                hideFragment(fT);
                fT.show(set_parampadcode).commit();
                break;
            case 8:
                if (set_parampadcolor == null) {

                    set_parampadcolor = new set_param_padcolor();
                    fT.add(R.id.set_param_lin, set_parampadcolor);
                }
                hideFragment(fT);
                fT.show(set_parampadcolor).commit();
                break;
            case 9:
                if (set_paramlampeffect == null) {

                    set_paramlampeffect = new set_param_lampeffect();
                    fT.add(R.id.set_param_lin, set_paramlampeffect);
                }
                hideFragment(fT);
                fT.show(set_paramlampeffect).commit();
                break;
            case 10:
                if (set_paramenergy == null) {

                    set_paramenergy = new set_param_energy();
                    fT.add(R.id.set_param_lin, set_paramenergy);
                }
                hideFragment(fT);
                fT.show(set_paramenergy).commit();

                break;
        }
    }

    //隐藏fragment
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Only fragments that have been created are in the container, so the null checks skip
        // those that were never added.
        if (null != set_paraminput) {
            fragmentTransaction.hide(set_paraminput);
        }
        if (null != set_paramoutput) {
            fragmentTransaction.hide(set_paramoutput);
        }
        if (null != set_paramtones) {
            fragmentTransaction.hide(set_paramtones);
        }
        if (null != set_parameffect) {
            fragmentTransaction.hide(set_parameffect);
        }
        if (null != set_paramoff) {
            fragmentTransaction.hide(set_paramoff);
        }
        if (null != set_parameq) {
            fragmentTransaction.hide(set_parameq);
        }
        if (null != set_paramcurve) {
            fragmentTransaction.hide(set_paramcurve);
        }
        if (null != set_parampadcode) {
            fragmentTransaction.hide(set_parampadcode);
        }
        if (null != set_parampadcolor) {
            fragmentTransaction.hide(set_parampadcolor);
        }
        if (null != set_paramlampeffect) {
            fragmentTransaction.hide(set_paramlampeffect);
        }
        if (null != set_paramenergy) {
            fragmentTransaction.hide(set_paramenergy);
        }
    }

    //创建对象数组
    public List<Map<String, Object>> getlistdate() {
        //因为listview的Map参数是对象 int String可以直接传进去

        //按钮数据组
        List<Map<String, Object>> list = new ArrayList<>();

        //Map集合初始化一次添加一次那肯定不行，必须是行为一次，另一次就覆盖了，
        //所以每次初始化new一次，做到数据组的对象不同
        Map<String, Object> item1 = new HashMap<>();
        // "img" holds a mipmap resource id and "text" holds a string resource id, both as Integer
        // values.
        item1.put("img", R.mipmap.input);
        item1.put("text", R.string.set_param_output);
        // "state" is a String flag: "1" marks the selected row and "0" the others. Only this first
        // row starts as "1", matching index_position 0.
        item1.put("state", "1");
        // "type" names the settings page that belongs to this row.
        item1.put("type", "set_param_input");
        list.add(item1);

        Map<String, Object> item2 = new HashMap<>();
        item2.put("img", R.mipmap.output);
        item2.put("text", R.string.set_param_input);
        item2.put("state", "0");
        item2.put("type", "set_param_output");
        list.add(item2);

        Map<String, Object> item3 = new HashMap<>();
        item3.put("img", R.mipmap.tone);
        item3.put("text", R.string.set_param_tones);
        item3.put("state", "0");
        item3.put("type", "set_param_tones");
        list.add(item3);

        Map<String, Object> item4 = new HashMap<>();
        item4.put("img", R.mipmap.effect);
        item4.put("text", R.string.set_param_effect);
        item4.put("state", "0");
        item4.put("type", "set_param_effect");
        list.add(item4);

        Map<String, Object> item5 = new HashMap<>();
        item5.put("img", R.mipmap.shut);
        item5.put("text", R.string.set_param_off);
        item5.put("state", "0");
        item5.put("type", "set_param_off");
        list.add(item5);

        Map<String, Object> item6 = new HashMap<>();
        item6.put("img", R.mipmap.eq);
        item6.put("text", R.string.set_param_eq);
        item6.put("state", "0");
        item6.put("type", "set_param_eq");
        list.add(item6);

        Map<String, Object> item7 = new HashMap<>();
        item7.put("img", R.mipmap.curve);
        item7.put("text", R.string.set_param_curve);
        item7.put("state", "0");
        item7.put("type", "set_param_curve");
        list.add(item7);

        Map<String, Object> item8 = new HashMap<>();
        item8.put("img", R.mipmap.code);
        item8.put("text", R.string.set_param_padcode);
        item8.put("state", "0");
        item8.put("type", "set_param_padcode");
        list.add(item8);

        Map<String, Object> item9 = new HashMap<>();
        item9.put("img", R.mipmap.colour);
        item9.put("text", R.string.set_param_padcolor);
        item9.put("state", "0");
        item9.put("type", "set_param_padcolor");
        list.add(item9);

        Map<String, Object> item10 = new HashMap<>();
        item10.put("img", R.mipmap.lamp);
        item10.put("text", R.string.set_param_lampeffect);
        item10.put("state", "0");
        item10.put("type", "set_param_lampeffect");
        list.add(item10);

        Map<String, Object> item11 = new HashMap<>();
        item11.put("img", R.mipmap.set_electricity_on);
        item11.put("text", R.string.param_energy);
        item11.put("state", "0");
        item11.put("type", "set_param_energy");
        list.add(item11);

        // Eleven rows in order; row n corresponds to case n in showFragment.
        return list;
    }
}
