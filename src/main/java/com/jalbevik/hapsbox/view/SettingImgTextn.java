/*
 * A compound settings row: it inflates a fixed layout of three images and six text views, fills
 * them from XML attributes, and forwards clicks and touches on the inner linear layout to optional
 * callbacks. Building it through either of the first two constructors runs initView and then
 * initbtnClick, after which the setters change images, texts and visibility at any time. The top
 * and bottom texts share one slot: each of their setters writes both views and shows only one. The
 * getters return trimmed text read back from the views.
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

public class SettingImgTextn extends RelativeLayout {
		/**
		 * Both listeners stay null until set, and the handlers in initbtnClick check for null at
		 * event time, so callbacks can be registered after construction.
		 */
		OnTextClickListener ontextclickListener;
		OnTextTouchListener ontexttouchListener;
	    private Context context;
	    ImageView img_bg;
	    ImageView img_s;
	    ImageView img_dh;

	    LinearLayout lins;
	    RelativeLayout relat;
	    TextView text_top;
	    TextView text_content;
	    TextView text_bottom;
	    TextView text_tops;
	    TextView text_contents;
	    TextView text_bottoms;

	    public SettingImgTextn(Context context) {
	        this(context,null);
	    }

	    public SettingImgTextn(Context context, AttributeSet attrs) {
	        this(context, attrs,0);
	        // Inflation and listener wiring run here, after the chained constructor returns;
	        // context must be stored first because initView inflates and reads attributes through
	        // it.
	        this.context = context;
	        initView(attrs);
	        initbtnClick();
	    }

	    public SettingImgTextn(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public void initView(AttributeSet attrs) {
	        // Attaching to this view (true) makes the inflated layout its child, so the
	        // findViewById calls below search that layout.
	        LayoutInflater.from(context).inflate(R.layout.settingimgtextstsn,this, true);
	        img_bg = (ImageView) findViewById(R.id.img_bg);
	        img_s = (ImageView)findViewById(R.id.img_s);
	        img_dh = (ImageView)findViewById(R.id.img_dh);
	        text_top = (TextView) findViewById(R.id.text_top);
	        text_content = (TextView) findViewById(R.id.text_content);
	        text_bottom = (TextView) findViewById(R.id.text_bottom);
	        text_tops = (TextView) findViewById(R.id.text_tops);
	        text_contents = (TextView) findViewById(R.id.text_contents);
	        text_bottoms= (TextView) findViewById(R.id.text_bottoms);
	        relat=(RelativeLayout)findViewById(R.id.relat);
	        lins = (LinearLayout) findViewById(R.id.lins);
	        // The values below are read by index into this styleable, so reordering or adding
	        // attributes in its declaration changes which value each index returns.
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingImgText);

	            if (a != null) {
	                
	            	/*按SettingImgText属性的下标读取*/
	            	int image_background_drawable = a.getResourceId(2, 0);
	            	// A missing resource attribute yields 0, which is passed on to
	            	// setImageResource as is.
	            	int image_drawable= a.getResourceId(6, 0);
	            	int imagedh_drawable = a.getResourceId(4, 0);
	            	String text_top = a.getString(11);
	            	String text_content = a.getString(10);
	            	String text_bottom = a.getString(8);
	            	String text_tops = a.getString(12);
	            	String text_bottoms = a.getString(9);
	                // The visibility flags default to true, so each image shows unless its
	                // attribute turns it off; false uses INVISIBLE, which keeps the image's space
	                // in the layout.
	                boolean show_background = a.getBoolean(3, true);
	                boolean show_image = a.getBoolean(7, true);
	                boolean show_imagedh = a.getBoolean(5, true);
	                a.getDimension(0,25);
	                a.getDimension(1,25);
	                img_bg.setImageResource(image_background_drawable);
	                img_s.setImageResource(image_drawable);
	                img_dh.setImageResource(imagedh_drawable);
	                this.text_top.setText(text_top);
	                this.text_tops.setText(text_tops);
	                this.text_content.setText(text_content);
	                this.text_contents.setText(text_content);
	                this.text_bottom.setText(text_bottom);
	                this.text_bottoms.setText(text_bottoms);
						if (show_background==true) {
							img_bg.setVisibility(View.VISIBLE);
						} else {
							img_bg.setVisibility(View.INVISIBLE);
						}
		                if (show_image==true) {
		                	img_s.setVisibility(View.VISIBLE);
						} else {
							img_s.setVisibility(View.INVISIBLE);
						}
		                if (show_imagedh==true) {
		                	img_dh.setVisibility(View.VISIBLE);
						} else {
							img_dh.setVisibility(View.INVISIBLE);
						}
	            }
	    }
	    public void setImg_bg(int img){
	    	img_bg.setImageResource(img);
	    }
	    public void setImg_bg_visible(boolean flag){
	    	if (flag==true) {
	    		img_bg.setVisibility(View.VISIBLE);
			} else {
				img_bg.setVisibility(View.INVISIBLE);
			}
	    }
	    public void setImg_s(int img){
	    	img_s.setImageResource(img);
	    }
	    public void setImg_s_visible(boolean flag){
	    	if (flag==true) {
	    		img_s.setVisibility(View.VISIBLE);
			} else {
				img_s.setVisibility(View.INVISIBLE);
			}
	    }
	    public void setimg_dh(int img){
	    	img_dh.setImageResource(img);
	    }
	    public void setimg_dh_visible(boolean flag){
	    	if (flag==true) {
	    		img_dh.setVisibility(View.VISIBLE);
			} else {
				img_dh.setVisibility(View.INVISIBLE);
			}
	    }
	    /**
	     * Writes the text into both the top and bottom views but shows only the top one, and
	     * setText_bottom does the reverse. For example, setText_top("A") then setText_bottom("B")
	     * leaves both views holding "B" with only the bottom one visible.
	     */
	    public void setText_top(String top){
	    	text_top.setText(top);
	    	text_top.setVisibility(View.VISIBLE);
	    	text_bottom.setText(top);
	    	text_bottom.setVisibility(View.INVISIBLE);
	    }
	    /**
	     * Keeps both content views in step; setText_content_size does the same for the size, which
	     * setTextSize(int) takes in scaled pixels.
	     */
	    public void setText_content(String content){
	    	text_content.setText(content);
	    	text_contents.setText(content);
	    }
	    public void setText_content_size(int size){
	    	text_content.setTextSize(size);
	    	text_contents.setTextSize(size);
	    }
	    public void setText_bottom(String bottom){
	    	text_top.setText(bottom);
	    	text_top.setVisibility(View.INVISIBLE);
	    	text_bottom.setText(bottom);
	    	text_bottom.setVisibility(View.VISIBLE);
	    }
	    public void setText_tops(String tops){
	    	text_tops.setText(tops);
	    }
	    public void setText_bottoms(String bottoms){
	    	text_bottoms.setText(bottoms);
	    }
	    /**
	     * Reads back only text_content, trimmed, so whitespace around text set through
	     * setText_content is not returned.
	     */
	    public String getText_content(){
	    	String content=text_content.getText().toString().trim();
	    	return content;
	    }
	    public String getText_tops(){
	    	String  text_tops_n=text_tops.getText().toString().trim();
	    	return text_tops_n;
	    }
	    /**
	     * Both handlers sit on the linear layout lins, not on the images, despite the callback
	     * names.
	     */
	    private void initbtnClick() {
	    	lins.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ontextclickListener != null) {
						ontextclickListener.onImageClick(v);
	                }					
				}
			});
	    	lins.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (ontexttouchListener != null) {
						ontexttouchListener.onImageTouch(event);
					}
					// Returning false leaves the touch unconsumed, so the view's own handling,
					// including the click listener above, still runs after the touch callback.
					return false;
				}
			});
		}

		public void setTextOnClickListener(OnTextClickListener listener) {
	        this.ontextclickListener  = listener;
	    }
		public void setOnTextTouchListener(OnTextTouchListener listener) {
	        this.ontexttouchListener  = listener;
	    }
	    public interface OnTextClickListener{
	    	void onImageClick(View view);
	    }
	    public interface OnTextTouchListener{
	    	void onImageTouch(MotionEvent event);
	    }
	}
