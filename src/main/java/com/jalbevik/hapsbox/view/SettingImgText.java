/*
 * Builds a compound settings item by inflating a fixed layout into this RelativeLayout, holding
 * three images and two sets of top, content and bottom texts. The two-argument constructor
 * inflates the layout, applies the XML attributes and wires the click and touch hooks; the
 * one-argument constructor reaches it with null attributes. Setters then change images, texts,
 * visibility and margins, and clicks and touches on set_lin are passed to two optional listeners.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;

public class SettingImgText extends RelativeLayout{

    ImageView img_bg;
    ImageView img_s;
    ImageView img_dh;
    TextView text_top;
    TextView text_content;
    TextView text_bottom;
    TextView text_tops, text_contents, text_bottoms;
    RelativeLayout relat;
    LinearLayout lins;
    LinearLayout lin_text;
    RelativeLayout set_lin;
    /**
     * Must be set before initView runs, because initView inflates through it.
     */
    private Context context;

    public SettingImgText(Context context){
        this(context, null);

    }

    public SettingImgText(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        // context is assigned here, after the this(...) call, because initView reads the field.
        // Used on its own, the three-argument constructor does neither the inflation nor the
        // listener set-up.
        this.context = context;

        initView(attrs);
        initbtnClick();

    }

    public SettingImgText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

    }

    /**
     * attrs is null when reached through the one-argument constructor.
     */
    public void initView(AttributeSet attrs){
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true puts the inflated views directly under this layout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.settingimgtextsts, this, true);
        img_bg = (ImageView)findViewById(R.id.img_bg);
        img_s = (ImageView)findViewById(R.id.img_s);
        img_dh = (ImageView)findViewById(R.id.img_dh);
        text_top = (TextView)findViewById(R.id.text_top);
        text_content = (TextView)findViewById(R.id.text_content);
        text_bottom = (TextView)findViewById(R.id.text_bottom);
        text_tops = (TextView)findViewById(R.id.text_tops);
        text_contents = (TextView)findViewById(R.id.text_contents);
        text_bottoms = (TextView)findViewById(R.id.text_bottoms);
        relat = (RelativeLayout)findViewById(R.id.relat);
        lins = (LinearLayout)findViewById(R.id.lins);
        lin_text = (LinearLayout)findViewById(R.id.lin);
        set_lin = (RelativeLayout)findViewById(R.id.set_lin);

        //设置自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingImgText);
        if(typedArray != null){
            // Attributes are read by their position in the SettingImgText styleable array, so
            // these indices depend on that array's order. A missing image gives 0, and a missing
            // flag defaults to visible.
            int imgres = typedArray.getResourceId(2, 0);
            int imgress = typedArray.getResourceId(6, 0);
            int imgresss = typedArray.getResourceId(4, 0);
            String topText = typedArray.getString(11);
            String topsText = typedArray.getString(12);
            String contentText = typedArray.getString(10);
            String bottomText = typedArray.getString(8);
            String bottomsText = typedArray.getString(9);

            boolean isimg_bg = typedArray.getBoolean(3, true);
            boolean isimg_s = typedArray.getBoolean(7, true);
            boolean isimg_dh = typedArray.getBoolean(5, true);

            typedArray.getDimension(0, 25);
            typedArray.getDimension(1, 25);

            img_bg.setImageResource(imgres);
            img_s.setImageResource(imgress);
            img_dh.setImageResource(imgresss);
            text_top.setText(topText);
            text_tops.setText(topsText);
            text_content.setText(contentText);
            text_contents.setText(contentText);
            text_bottom.setText(bottomText);
            text_bottoms.setText(bottomsText);
            // INVISIBLE hides an image but keeps its space, so the other views do not shift.
            if(isimg_bg){
                img_bg.setVisibility(View.VISIBLE);
            }else{
                img_bg.setVisibility(View.INVISIBLE);
            }
            if(isimg_s){
                img_s.setVisibility(View.VISIBLE);
            }else{
                img_s.setVisibility(View.INVISIBLE);
            }
            if(isimg_dh){
                img_dh.setVisibility(View.VISIBLE);
            }else{
                img_dh.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * The new LinearLayout params copy only the width and height from relat's current params
     * before the margins are applied.
     */
    public void set_lin_text_Margins(int l, int t, int r, int b){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(relat.getLayoutParams());
        lp.setMargins(l, t, r, b);
        relat.setLayoutParams(lp);
    }

    /**
     * 设置背景图片
     * @param imgres
     */
    public void setImg_bg(int imgres){
        img_bg.setImageResource(imgres);
    }

    /**
     * 背景图片true显示 false隐藏
     * @param isimg_bg
     */
    public void setImg_bg_visible(boolean isimg_bg){
        if(isimg_bg){
            img_bg.setVisibility(View.VISIBLE);
        }else{
            img_bg.setVisibility(View.INVISIBLE);
        }
    }

    public void setImg_s(int imgres){
        img_s.setImageResource(imgres);
    }

    /**
     * true显示 false隐藏
     * @param isimg_bg
     */
    public void setImg_s_visible(boolean isimg_bg){
        if(isimg_bg){
            img_s.setVisibility(View.VISIBLE);
        }else{
            img_s.setVisibility(View.INVISIBLE);
        }
    }

    public void setimg_dh(int imgres){
        img_dh.setImageResource(imgres);
    }

    /**
     * true显示 false隐藏
     * @param isimg_bg
     */
    public void setimg_dh_visible(boolean isimg_bg){
        if(isimg_bg){
            img_dh.setVisibility(View.VISIBLE);
        }else{
            img_dh.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the string to both the top and bottom views but shows only the top one.
     * setText_bottom does the reverse, so one string moves between the two positions.
     */
    public void setText_top(String str){
        text_top.setText(str);
        text_top.setVisibility(View.VISIBLE);
        text_bottom.setText(str);
        text_bottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Both content views carry the same text, and setText_content_size keeps their sizes equal
     * too.
     */
    public void setText_content(String str){
        text_content.setText(str);
        text_contents.setText(str);
    }

    public void setText_content_size(int f){
        text_content.setTextSize(f);
        text_contents.setTextSize(f);
    }

    public void setText_bottom(String str){
        text_top.setText(str);
        text_top.setVisibility(View.INVISIBLE);
        text_bottom.setText(str);
        text_bottom.setVisibility(View.VISIBLE);
    }

    public void setText_tops(String str){
        text_tops.setText(str);
    }

    public void setText_bottoms(String str){
        text_bottoms.setText(str);
    }

    /**
     * Returned trimmed, so surrounding whitespace is dropped.
     */
    public String getText_content(){
        return text_content.getText().toString().trim();
    }

    public String getText_tops(){
        return text_tops.getText().toString().trim();
    }

    /**
     * Both hooks sit on set_lin and read their listener fields only when an event arrives, so
     * listeners can be set or replaced at any time.
     */
    private void initbtnClick(){

        set_lin.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){

                if(ontextclickListener != null){

                    ontextclickListener.onImageClick(v);
                }

            }

        });

        set_lin.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event){
                // Returning false leaves the touch unconsumed, so set_lin's normal click handling
                // still runs and the click listener can fire.
                if(ontexttouchListener != null){
                    ontexttouchListener.onImageTouch(event);
                }

                return false;
            }
        });
    }

    /**
     * Null until set, and clicks are ignored until then.
     */
    OnTextClickListener ontextclickListener;

    public void setTextOnClickListener(OnTextClickListener ontextclickListener){
        this.ontextclickListener = ontextclickListener;
    }

    public interface OnTextClickListener {
        public void onImageClick(View v);
    }

    OnTextTouchListener ontexttouchListener;

    public void setOnTextTouchListener(OnTextTouchListener ontexttouchListener){
        this.ontexttouchListener = ontexttouchListener;
    }

    public interface OnTextTouchListener {
        public void onImageTouch(MotionEvent event);
    }

}
