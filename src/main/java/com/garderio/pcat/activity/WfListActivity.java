/*
 * Lets the user pick one entry from a list loaded from the server and returns its name and id to
 * the starting activity with setResult. A search box filters entries by a substring of the name,
 * and the adapter's list reference is swapped between the full list and the filtered list. The
 * item click handler checks which list the adapter holds, so positions map to the rows on screen.
 * data() sends the caller's "id" extra and replaces the full list on success.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.PlayType;

import calreno.android.base.view.SelfPullRefreshLayout_01;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择玩法列表
 *
 */
public class WfListActivity extends BaseActivity {
    private LinearLayout ll_fh;
    private ListView lv_wf;
    /**
     * Replaced as a whole by each successful load; the adapter is pointed at the new list.
     */
    private List<PlayType> wfList = new ArrayList<PlayType>();
    /**
     * Reused for every non-empty query: it is cleared and refilled, never replaced.
     */
    private List<PlayType> filteredWfList = new ArrayList<PlayType>();
    private PlayType pType;
    private PlayTypeAdapter pTypeAdapter;
    private SelfPullRefreshLayout_01 pullRefreshLayout;
    private TextView tv_title;
    private EditText et_query;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        context = this;
        ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择玩法");
        ll_fh.setOnClickListener(this);

        et_query = (EditText) findViewById(R.id.et_query);
        et_query.addTextChangedListener(new TextWatcher() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is case-sensitive, so "Run" matches "Running" but not "run"; an empty
                // query restores the full list.
                String query = et_query.getText().toString();
                if (!query.equals("")) {
                    filteredWfList.clear();
                    for (int i = 0; i < wfList.size(); i++) {
                        if (wfList.get(i).getName().contains(query)) {
                            filteredWfList.add(wfList.get(i));
                        }
                    }
                    // The adapter receives this same list object, which the identity check in
                    // onItemClick relies on.
                    pTypeAdapter.refresh(filteredWfList);
                } else {
                    pTypeAdapter.refresh(wfList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_wf = (ListView) findViewById(R.id.lv_dialog);
        pTypeAdapter = new PlayTypeAdapter(this, wfList);
        lv_wf.setAdapter(pTypeAdapter);

        lv_wf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a reference comparison: after a query of "ball" leaves two rows,
                // position 1 picks the second filtered entry, not wfList.get(1).
                if (pTypeAdapter.mList == filteredWfList) {// 列表显示的是筛选结果
                    pType = filteredWfList.get(position);
                } else {
                    pType = wfList.get(position);
                }
                Intent intent = new Intent();
                intent.putExtra("wfName", pType.getName());
                intent.putExtra("wfId", pType.getId());
                // RESULT_OK carries "wfName" and "wfId" back to the starting activity, and the
                // screen closes right away.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The load starts after the adapter exists, because onSuccess refreshes it.
        data();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fh:
                finish();// 结束activity
                break;
        }
    }

    /**
     * 请求数据
     */
    public void data() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The caller's "id" extra is forwarded as the request parameter of the same name.
        map.put("id", getIntent().getStringExtra("id"));
        ApiClient.requestNetHandle(this, AppConfig.playType_url, map, "", new ResultListener() {

            // An empty result or a failure leaves the current list untouched and shows nothing.
            @Override
            public void onNullData(String msg) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String json) {
                // The parsed list replaces wfList; any filtered result shown before this is not
                // recomputed until the query text changes.
                wfList = JSON.parseArray(json, PlayType.class);
                pTypeAdapter.refresh(wfList);
            }
        });

    }

    /**
     * Holds a reference to whichever list it was last given, not a copy, so changes made to that
     * list appear on the next redraw.
     */
    class PlayTypeAdapter extends BaseAdapter {
        private List<PlayType> mList;
        private Context mContext;

        public PlayTypeAdapter(Context c, List<PlayType> l) {
            mContext = c;
            mList = l;
        }

        public void refresh(List<PlayType> l) {
            mList = l;
            // The adapter invalidates its data set rather than just notifying a change, so the
            // list view drops its current rows and rebuilds from mList.
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; callers read the PlayType id from the entry
            // instead.
            return position;
        }

        class ViewHolder {
            TextView tv_name;

        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlayType info = (PlayType) getItem(position);

            ViewHolder holder;

            View view;

            // A recycled row reuses its ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_citylist, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_citys);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(info.getName());

            return view;
        }
    }

}
