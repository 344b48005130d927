/*
 * Hosts the password-recovery pages in a ViewPager: a phone page first and an email page second.
 * When `version_country` is "cn`", only the phone page is added and the email label is hidden.
 * Tapping either label or swiping sets `forgot_pager_page` and posts message 0, which restyles the
 * labels. The static `setfinish` lets another class close this activity through `static_handler`,
 * which `onCreate` assigns.
 */
package com.jalbevik.hapsbox.start;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForgotPassActivity extends AppCompatActivity implements View.OnClickListener {
    TextView forgot_password_phone, forgot_password_email;
    ImageView back;
    ViewPager forgot_pager;
    /**
     * Mirrors the current page index; message 0 reads it to choose which label to highlight.
     */
    int forgot_pager_page = 0;
    /**
     * Assigned in `onCreate`; `setfinish` throws a NullPointerException if it is called before
     * then.
     */
    static Handler static_handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        static_handler=handler;
        back = (ImageView) findViewById(R.id.forgot_back);
        forgot_password_phone = (TextView) findViewById(R.id.forgot_password_phone);
        forgot_password_email = (TextView) findViewById(R.id.forgot_password_email);

        if (ConfigurationUtils.version_country.equals("cn")) {
            // INVISIBLE hides the label but keeps its space in the layout.
            forgot_password_email.setVisibility(View.INVISIBLE);
        }

        back.setOnClickListener(this);
        forgot_password_phone.setOnClickListener(this);
        forgot_password_email.setOnClickListener(this);

        forgot_pager = (ViewPager) findViewById(R.id.forgot_pager);
        List<Fragment> forgot_list = new ArrayList<Fragment>();
        // In the "cn" case the pager has only index 0, so page index 1 does not exist.
        if (ConfigurationUtils.version_country.equals("cn")) {
            ForgotPass_Fragment_phone reg_pass = new ForgotPass_Fragment_phone();
            forgot_list.add(reg_pass);
        } else {
            ForgotPass_Fragment_phone reg_pass = new ForgotPass_Fragment_phone();
            forgot_list.add(reg_pass);
            ForgotPass_Fragment_email reg_email = new ForgotPass_Fragment_email();
            forgot_list.add(reg_email);
        }
        FragmentViewPagerAdapter forgot_pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), forgot_list);
        forgot_pager.setAdapter(forgot_pagerAdapter);
        // No restyle message is posted here, so the labels keep their layout styling until the
        // first page change or label tap.
        forgot_pager.setCurrentItem(0);
        forgot_pager_page = 0;
        forgot_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step with swipes, so the highlight follows the visible page.
                forgot_pager_page = position;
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
            case R.id.forgot_back:
                finish();
                break;
            case R.id.forgot_password_phone:
                forgot_pager_page = 0;
                // If the page actually changes, `onPageSelected` also posts message 0, so the same
                // styling may run twice.
                forgot_pager.setCurrentItem(forgot_pager_page);
                handler.sendEmptyMessage(0);
                break;
            case R.id.forgot_password_email:
                forgot_pager_page = 1;
                forgot_pager.setCurrentItem(forgot_pager_page);
                handler.sendEmptyMessage(0);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Resets both labels to 15sp grey, then highlights one at 17sp white; any page
                    // other than 0 highlights the email label.
                    forgot_password_phone.setTextSize(15);
                    forgot_password_phone.setTextColor(getResources().getColor(R.color.color_font_grey));
                    forgot_password_email.setTextSize(15);
                    forgot_password_email.setTextColor(getResources().getColor(R.color.color_font_grey));
                    if (forgot_pager_page == 0) {
                        forgot_password_phone.setTextSize(17);
                        forgot_password_phone.setTextColor(getResources().getColor(R.color.colorwhite));
                    } else {
                        forgot_password_email.setTextSize(17);
                        forgot_password_email.setTextColor(getResources().getColor(R.color.colorwhite));
                    }
                    break;
                case 1:
                    // Reached through `setfinish`, so other classes can close this activity
                    // without holding a reference to it.
                    ForgotPassActivity.this.finish();
                    break;
            }
        }
    };

    public static void setfinish() {
        static_handler.sendEmptyMessage(1);
    }
}
