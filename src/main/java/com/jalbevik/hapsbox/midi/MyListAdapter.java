/*
 * Supplies list rows from maps keyed name and state, in one of two modes chosen by the type
 * string. Both modes inflate the same row layout, show the name and turn state codes -1, 0, 1 and
 * 2 into status text, with -1 also greying the text. In record mode the row's delete icon opens a
 * confirmation dialog whose confirm action asks BlueDevicesSActivity to delete that record. In
 * device mode the icon is hidden, and any other type makes getView return null.
 */
package com.jalbevik.hapsbox.midi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.utils.IntegerUtil;

import java.util.List;
import java.util.Map;

//自定义的ListView的适配器类
public class MyListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> dataList;
    /**
     * Must be non-null, since getView calls equals on it; only record and device produce a row.
     */
    String type;
    
    /**
     * Keeps the caller's list reference rather than a copy, so getCount and getView read its
     * current contents.
     */
    public MyListAdapter(Context context, List<Map<String, Object>> dataList,String type) {
        this.context = context;
        this.dataList = dataList;
        this.type=type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position rather than the
        // device.
        return position;
    }

    //在这里面对每一个Item进行编辑
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Stays null for an unknown type; convertView is never reused, so each call inflates a
		// fresh row.
		View view = null;
		

		if(type.equals("record"))//历史记录布局
		{
			 // Inflating with a null parent means the row root's layout params from the XML are
			 // not applied.
			 view = LayoutInflater.from(context).inflate(R.layout.blue_device_item, null);
	            
	            TextView item_device_name=(TextView) view.findViewById(R.id.item_device_name);
	            TextView item_device_text=(TextView) view.findViewById(R.id.item_device_text);
	            final ImageView item_device_detele=(ImageView) view.findViewById(R.id.item_device_detele);
	            
	            item_device_name.setText(""+dataList.get(position).get("name"));
	            
	            // String concatenation turns a missing state into the text null, which matches
	            // none of the codes and leaves the layout's default text.
	            String device_state =""+dataList.get(position).get("state");
	            if(device_state.equals("-1"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_offline));
	            	// Only offline rows are recoloured; because every row is newly inflated, the
	            	// grey never carries over to another row.
	            	item_device_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
	            }else if(device_state.equals("0"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_noconnec));
	            }else if(device_state.equals("1"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_connec));
	            }else if(device_state.equals("2"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_connecing));
	            }
	            
	            //删除记录  设备名字
	            item_device_detele.setTag(position);
	            // The click handler reads the position back from the tag rather than using the
	            // getView parameter.
	            item_device_detele.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final int pos=IntegerUtil.Integer(""+item_device_detele.getTag());
						// Deletion runs only when the dialog calls its listener, using the
						// position read when the icon was clicked.
						new  Device_detele_Dialog(context, ""+dataList.get(pos).get("name"), new Device_detele_Dialog.OnCloseListener() {
							@Override
							public void onClick() {
								BlueDevicesSActivity.detele_record(pos);
							}
						}).show();
						
					}
				});
	            
		}else if(type.equals("device"))//设备列表布局
		{
			 view = LayoutInflater.from(context).inflate(R.layout.blue_device_item, null);
	            
	            TextView item_device_name=(TextView) view.findViewById(R.id.item_device_name);
	            TextView item_device_text=(TextView) view.findViewById(R.id.item_device_text);
	            ImageView item_device_detele=(ImageView) view.findViewById(R.id.item_device_detele);
	            // INVISIBLE, unlike GONE, keeps the icon's space, so device rows keep the same
	            // layout as record rows.
	            item_device_detele.setVisibility(View.INVISIBLE);
	            
	            item_device_name.setText(""+dataList.get(position).get("name"));
	            String device_state =""+dataList.get(position).get("state");
	            // Same state-to-text mapping as the record branch; values outside -1 to 2 leave
	            // the text untouched.
	            if(device_state.equals("-1"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_offline));
	            	item_device_text.setTextColor(context.getResources().getColor(R.color.color_font_grey));
	            }else if(device_state.equals("0"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_noconnec));
	            }else if(device_state.equals("1"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_connec));
	            }else if(device_state.equals("2"))
	            {
	            	item_device_text.setText(context.getResources().getString(R.string.blu_midi_connecing));
	            }
	            
		}
		
            
		return view;
	}
    
    
    
    
}
