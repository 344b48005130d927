/*
 * Shows a paged grid of one user's posts loaded from a server, and opens a practice screen when a
 * post is tapped. onActivityCreated binds the views, attaches an adapter over list_array and
 * requests page 1; the refresh and load-more listeners request further pages. Network callbacks
 * hand results to the handler as message 0 on success or 2 on failure, and the handler merges
 * list_array_new into list_array and ends the spinner. A static handler reference lets set_delete
 * ask the most recently created instance to drop the last tapped post with message 1.
 */
package com.jalbevik.hapsbox.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalbevik.hapsbox.ConfigurationUtils;
import com.jalbevik.hapsbox.R;
import com.jalbevik.hapsbox.home.NewNovic_PracticeActivity;
import com.jalbevik.hapsbox.utils.SharedPreferencesUtil;
import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;
import com.jalbevik.hapsbox.utils.ToastUtils;
import com.jalbevik.hapsbox.utils.okhttp.HttpCallBack;
import com.jalbevik.hapsbox.utils.okhttp.OkhttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class Fragment_work2 extends Fragment {
	Activity activity;
	LinearLayout myfragment_work_lin;
	GridView myfragment_work_gri;
	
	LinearLayout nodata_lins;
	ProgressBar nodata_loadings;
	
	JsonMy_BaseAdapter adapter;
	/**
	 * list_array is the adapter's backing list and is changed in place; list_array_new holds only
	 * the latest page until the handler merges it.
	 */
	JSONArray list_array = new JSONArray();
	JSONArray list_array_new = new JSONArray();
	/**
	 * Page of the latest request, starting at 1; the handler uses it to choose between replacing
	 * and appending.
	 */
	int http_page = 1;
	/**
	 * Grid position of the last tapped post, -1 until a tap happens; message 1 removes the row at
	 * this position.
	 */
	int sele_index = -1;

	String user_id;

	/**
	 * Static, so it is shared by every instance and points at the layout bound most recently.
	 */
	static SmartRefreshLayout myfragment_work_refresh;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work2, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		// Publishes this instance's handler so set_delete can reach it.
		handler_static = handler;

		myfragment_work_lin = (LinearLayout) activity.findViewById(R.id.myfragment_work_lin);
		nodata_lins = (LinearLayout) activity.findViewById(R.id.nodata_lin);
		nodata_loadings = (ProgressBar) activity.findViewById(R.id.nodata_loading);

		nodata_loadings.setVisibility(View.VISIBLE);
		nodata_lins.setVisibility(View.GONE);

		myfragment_work_gri = (GridView) activity.findViewById(R.id.myfragment_work_gri);
		ViewCompat.setNestedScrollingEnabled(myfragment_work_gri, true);
		// The adapter keeps this same list_array object, so the handler must clear and refill it
		// rather than assign a new array.
		adapter = new JsonMy_BaseAdapter(activity, "fragment_work", list_array);
		myfragment_work_gri.setAdapter(adapter);

		myfragment_work_gri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Remembered so a later set_delete removes exactly this row.
				sele_index = index;
				JSONObject obj = list_array.getJSONObject(index);
				activity.startActivity(new Intent(activity, NewNovic_PracticeActivity.class).putExtra("postmsId", obj.getString("tId")).putExtra("type", "1").putExtra("type_s", "my_work"));
			}
		});

		// Requires arguments carrying "user_id", which every request sends as userId.
		user_id = getArguments().getString("user_id");

		// The handler runs its messages on the looper of the thread that created it, so a reply is
		// handled only after this method returns and the refresh layout below is bound.
		getPostmsList(http_page);

		myfragment_work_refresh = (SmartRefreshLayout) activity.findViewById(R.id.myfragment_work_refresh);
		myfragment_work_refresh.setEnabled(false);
		myfragment_work_refresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Going back to page 1 makes the handler clear the list before adding the fresh
				// page.
				http_page = 1;
				getPostmsList(http_page);
			}
		});
		myfragment_work_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// The page is advanced before the request and moved back when that request
				// fails.
				http_page++;
				getPostmsList(http_page);
			}
		});
	}

	public static void setRefreshEnabled(boolean is) {
	}

	static Handler handler_static = null;

	/**
	 * Does nothing until an instance has created its views.
	 */
	public static void set_delete() {
		if (handler_static != null) {
			handler_static.sendEmptyMessage(1);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Page 1 replaces the rows, while later pages append them; for example, with 20
				// rows shown, a page 2 reply of 15 posts leaves 35 rows.
				case 0:
					if (http_page == 1) {
						list_array.clear();
						myfragment_work_refresh.finishRefresh();
					} else {
						myfragment_work_refresh.finishLoadMore();
					}
					if (list_array_new.size() > 0) {
						list_array.addAll(list_array_new);
					}
					if (list_array.size() > 0) {
						myfragment_work_gri.setVisibility(View.VISIBLE);
						myfragment_work_lin.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						myfragment_work_gri.setVisibility(View.GONE);
						myfragment_work_lin.setVisibility(View.VISIBLE);
						nodata_loadings.setVisibility(View.GONE);
						nodata_lins.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// Skipped when no post has been tapped yet.
					if (sele_index != -1) {
						list_array.remove(sele_index);
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					// A failed request ends the spinner; a failed load-more steps the page back.
					if (http_page == 1) {
						myfragment_work_refresh.finishRefresh();
					} else {
						http_page--;
						myfragment_work_refresh.finishLoadMore();
					}
					break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SystemOtherLogUtil.setOutlog("=========Fragment_work==========" + isVisibleToUser);
	}

	/**
	 * Sends a page of 20 posts with an empty keyword and type "0", using the login token and tId
	 * from shared preferences and the current time in milliseconds.
	 */
	public void getPostmsList(int page) {
		Map<String, Object> map = new HashMap<>();
		map.put("loginToken", SharedPreferencesUtil.getInstance(activity).getSP("loginToken"));
		map.put("id", SharedPreferencesUtil.getInstance(activity).getSP("tId"));
		map.put("userId", user_id);
		map.put("page", page);
		map.put("size", 20);
		map.put("keyword", "");
		map.put("type", "0");
		map.put("createTime", System.currentTimeMillis());
		getDate(ConfigurationUtils.post_getPostmsList, map, "getPostmsList");
	}

	/**
	 * type selects how the reply is read; only "getPostmsList" is acted on.
	 */
	public void getDate(String url, Map<String, Object> map, final String type) {
		OkhttpUtils.okhttpUtils.Post(url, map, new HttpCallBack<String>() {

			@Override
			public void onSuccess(Object from, String response) {
				SystemOtherLogUtil.setOutlog("========response=====" + response);
				if (type.equals("getPostmsList")) {
					JSONObject obj = JSONObject.parseObject(response);
					// Code "0" means success; any other code shows the server's messages as a
					// toast and sends no message to the handler.
					if (obj.getString("code").equals("0")) {
						JSONObject data = obj.getJSONObject("data");
						// The handler reads whatever array list_array_new refers to after this
						// step.
						list_array_new.clear();
						list_array_new = data.getJSONArray("postmsList");
						handler.sendEmptyMessage(0);
					} else {
						ToastUtils.showLONG(activity, obj.getString("clientMsg"), obj.getString("statusMsg"));
					}
				} else if (type.equals("")) {

				}
			}

			@Override
			public void onFail(Object from, String msg) {
				SystemOtherLogUtil.setOutlog("========msg=====" + msg);
				if (type.equals("getPostmsList")) {
					// Failed requests reach the handler as message 2.
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
}
