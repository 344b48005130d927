/*
 * Registration screen that hosts one or two registration fragments in a ViewPager, with the phone
 * and email labels acting as tabs. For the cn build only the phone fragment is added and the email
 * tab is hidden; otherwise page 0 is phone and page 1 is email. Swipes and tab clicks both store
 * the page in register_pager_page and send message 0, which restyles the tabs. A static copy of
 * the handler lets setfinish() close the activity from other screens.
 */
package com.jalbevik.hapsbox.start;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    TextView register_phone, register_email, register_text;

    ViewPager register_pager;
    int register_pager_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // On API 19 and later the status bar is made translucent by adding FLAG_TRANSLUCENT_STATUS
        // to the window attributes.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Publishes this instance's handler for setfinish(); each new RegisterActivity overwrites
        // it, so the static call reaches the most recently created one, and setfinish() must not
        // run before the first onCreate, while the field is still null.
        static_handler = handler;

        back = (ImageView) findViewById(R.id.register_back);
        register_text = (TextView) findViewById(R.id.register_text);
        register_phone = (TextView) findViewById(R.id.register_phone);
        register_email = (TextView) findViewById(R.id.register_email);

        // cn hides the email tab with INVISIBLE, which keeps its layout space, and uses the
        // alternate heading text.
        if (ConfigurationUtils.version_country.equals("cn")) {
            register_email.setVisibility(View.INVISIBLE);
            register_text.setText(getResources().getString(R.string.start_register_texts));
        } else {
            register_text.setText(getResources().getString(R.string.start_register_text));
        }


        back.setOnClickListener(this);
        register_phone.setOnClickListener(this);
        register_email.setOnClickListener(this);

        register_pager = (ViewPager) findViewById(R.id.register_pager);


        // Page order has to match the tab indices used in onClick: phone at 0, email at 1.
        List<Fragment> list = new ArrayList<>();
        if (ConfigurationUtils.version_country.equals("cn")) {
            //中文版没有 邮箱注册
            list.add(new Register_Fragment_phone());
        } else {
            list.add(new Register_Fragment_phone());
            list.add(new Register_Fragment_email());
        }

        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
        register_pager.setAdapter(fragmentViewPagerAdapter);
        register_pager.setCurrentItem(0);
        register_pager_page = 0;

        register_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes keep register_pager_page in step with the pager so the handler highlights
                // the right tab.
                register_pager_page = position;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.register_back:
                //返回
                finish();
                break;
            case R.id.register_phone:
                //手机号
                register_pager_page = 0;
                register_pager.setCurrentItem(register_pager_page);
                handler.sendEmptyMessage(0);
                break;
            case R.id.register_email:
                //邮箱
                register_pager_page = 1;
                register_pager.setCurrentItem(register_pager_page);
                handler.sendEmptyMessage(0);
                break;
        }

    }


    static Handler static_handler;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // Both tabs are reset to 15sp grey first, then the selected one is set to 17sp
                    // white; e.g. page 1 leaves phone grey and enlarges email.
                    register_phone.setTextSize(15);
                    register_phone.setTextColor(getResources().getColor(R.color.color_font_grey));
                    register_email.setTextSize(15);
                    register_email.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (register_pager_page == 0) {
                        register_phone.setTextSize(17);
                        register_phone.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else {
                        register_email.setTextSize(17);
                        register_email.setTextColor(getResources().getColor(R.color.colorwhite));
                    }

                    break;
                // Message 1 comes from setfinish() and finishes the activity that owns this
                // handler.
                case 1:
                    RegisterActivity.this.finish();
                    break;
            }
        }
    };


    /**
     * Static entry point for other screens: it sends message 1 through static_handler, so the
     * finish runs on the handler's looper rather than in the caller.
     */
    public static void setfinish() {
        static_handler.sendEmptyMessage(1);
    }

}
