/*
 * Shows a swipeable pager of image URLs that arrive as a JSON array in the "data" extra, leaving
 * out the first entry, which the feed uses as the video cover. The back icon finishes the
 * activity, and the song_no placeholder stays visible unless at least one image remains.
 */
package com.jalbevik.hapsbox.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐谱
 */
public class SongSpectrumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_spectrum);
        ImageView imageView=(ImageView)findViewById(R.id.song_back);
        View no=findViewById(R.id.song_no);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager window = (ViewPager) findViewById(R.id.song_pager);
        String data = getIntent().getStringExtra("data");
        SystemOtherLogUtil.setOutlog("====images======" + data);
        // Without the extra, the pager gets no adapter and the placeholder stays.
        if(data==null){
            return;
        }
        JSONArray imagsArray= JSONArray.parseArray(data);
        List< String> dynamic_list=new ArrayList<>();
        // Starts at 1 to skip the cover, so an array with only one image leaves the list empty and
        // the placeholder visible.
        for(int i=1;i<imagsArray.size();i++){
            String imgs=imagsArray.getString(i);
            dynamic_list.add(imgs);
        }
        if(dynamic_list.size()>0){
            no.setVisibility(View.GONE);
        }
        ViewPagerAdapter adp=new ViewPagerAdapter(SongSpectrumActivity.this,dynamic_list,"song_spectrum");
        window.setAdapter(adp);

    }
}
