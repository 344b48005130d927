/*
 * Hosts the login screen: a pager holding the phone login fragment and, unless
 * ConfigurationUtils.version_country is "cn", the email login fragment as a second page. Tapping a
 * tab label or swiping updates login_pager_page and posts handler message 0, which restyles the
 * two labels to mark the current page. The handler is also stored in the static static_handler, so
 * setfinish, called from other screens, can close this activity through message 1. The hardware
 * back key is swallowed, leaving the back icon and setfinish to finish it.
 */
package com.jalbevik.hapsbox.start;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.view.LoginViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    //顶部导航栏按钮
    static Handler static_handler;
    ImageView back;//返回
    TextView login_welcom;//欢迎字样
    TextView login_phone;//电话登录
    TextView login_email;//邮箱登录
    LoginViewPager login_pager;//手机和邮箱登录区域
    int login_pager_page=0;//登陆页面,0,手机登录；1，邮箱登录；

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Both labels are first reset to size 15 grey, then the current page's label is
                // raised to 17 white; for example, page 1 leaves phone at 15 grey and sets email
                // to 17 white.
                case 0:
                    //色值改变
                    login_phone.setTextSize(15);
                    login_phone.setTextColor(getResources().getColor(R.color.color_font_grey));
                    login_email.setTextSize(15);
                    login_email.setTextColor(getResources().getColor(R.color.color_font_grey));
                    //填充内容改变
                    if (login_pager_page==0){//电话登录
                        login_phone.setTextSize(17);
                        login_phone.setTextColor(getResources().getColor(R.color.colorwhite));
                    }else {//邮箱登录
                        login_email.setTextSize(17);
                        login_email.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    break;
                case 1://关闭当前界面
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On KitKat and newer, FLAG_TRANSLUCENT_STATUS is added to the window's layout params
        // before the views are bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }

        // Published before the view setup so a fragment's call to setfinish can reach this
        // instance; it keeps pointing at this handler until another LoginActivity is created.
        static_handler=handler;
        back=(ImageView)findViewById(R.id.login_back);
        login_welcom=(TextView)findViewById(R.id.login_welcom);
        login_phone=(TextView)findViewById(R.id.login_phone);
        login_email=(TextView)findViewById(R.id.login_email);

        // The email label is made invisible rather than gone, so it still takes its space and the
        // phone label keeps its place in the layout.
        if(ConfigurationUtils.version_country.equals("cn")){//中国版本自动隐藏邮箱
            //自动隐藏邮箱试用
            login_email.setVisibility(View.INVISIBLE);
        }

        //设置欢迎词
        String login_welcom_string=String.format(getResources().getString(R.string.start_login_text),getResources().getString(R.string.app_name));
        // The welcome text is the start_login_text format filled in with the app name.
        login_welcom.setText(login_welcom_string);

        back.setOnClickListener(this);
        login_phone.setOnClickListener(this);
        login_email.setOnClickListener(this);


        //viewpager
        login_pager=(LoginViewPager)findViewById(R.id.login_pager);
        List<Fragment> fragments = new ArrayList<>();
        // In the "cn" build the pager holds only the phone page; otherwise page 0 is phone and
        // page 1 is email, matching the values of login_pager_page.
        if(ConfigurationUtils.version_country.equals("cn")){//中国版本自动隐藏邮箱
            //自动隐藏邮箱试用
            //只装载手机登录
            fragments.add(new Login_Fragment_phone());
        }else {
            fragments.add(new Login_Fragment_phone());
            fragments.add(new Login_Fragment_email());
        }

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        login_pager.setAdapter(adapter);
        login_pager.setCurrentItem(0);//默认手机登录
        login_pager_page=0;
        login_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pageNum) {
                // Keeps login_pager_page in step with swipes so message 0 highlights the right
                // label.
                login_pager_page = pageNum;
                //滑动时也出发color变化
                handler.sendEmptyMessage(0);
            }
        });

        //清除极光
        SharedPreferencesUtil.mSharedPreferencesUtil.putSP("JP_alias","0");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_back://返回
                finish();
                break;
            case R.id.login_phone://电话登录
                login_pager_page=0;
                login_pager.setCurrentItem(login_pager_page);
                handler.sendEmptyMessage(0);
                break;
            case R.id.login_email://邮箱登录
                login_pager_page=1;
                login_pager.setCurrentItem(login_pager_page);
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * 退出当前界面
     */
    public static void setfinish(){
        if (static_handler != null) static_handler.sendEmptyMessage(1);//从选择页直接注册时登录页未曾打开
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽退出按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it never reaches the default handling that
            // would finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    long mExitTime;
}
