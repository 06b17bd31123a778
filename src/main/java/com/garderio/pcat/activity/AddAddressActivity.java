/*
 * Lists the signed-in member's shipping addresses and lets the user pick one. On every resume the
 * list is fetched again from the server and replaces the rows, so an address added in
 * UpdateAddressActivity shows up on return. Tapping a row saves it as the default address on the
 * stored user info, marks it in the adapter and finishes. The chosen address goes back to the
 * caller as the "address" extra with RESULT_OK.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.adapter.AddressAdapter;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.AddrssInfo;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_fh;
    private LinearLayout ll_new_address;
    private ListView my_list;
    /**
     * The adapter receives this exact list, so refreshes clear and refill it in place; assigning a
     * new list would leave the adapter showing the old rows.
     */
    private List<AddrssInfo> listAddressInfo = new ArrayList<AddrssInfo>();
    private AddressAdapter my_adapter;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_address);
        initView();
        initClick();
    }

    public void initView(){
        ll_fh = (LinearLayout) this.findViewById(R.id.ll_fh);
        ll_fh.setOnClickListener(this);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("收货地址");
        my_list = (ListView) this.findViewById(R.id.my_list);
        ll_new_address = (LinearLayout) this.findViewById(R.id.ll_new_address);
        my_adapter = new AddressAdapter(this,listAddressInfo);
        my_list.setAdapter(my_adapter);
        my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the row tapped and the
                // saved address always match.
                AddrssInfo info = listAddressInfo.get(position);
                UserInfo userinfo = AppContext.getInstance().getUserInfo();
                userinfo.setDefAddress(info);
                // The default address is saved to stored user info before finishing, so it
                // persists even if the caller ignores the result.
                AppContext.getInstance().saveUserInfo(userinfo);
                my_adapter.setCheck(position);
                // AddrssInfo is put as an Intent extra, so it has to be Serializable or
                // Parcelable.
                setResult(RESULT_OK, new Intent().putExtra("address", info));
                finish();
            }
        });
    }
    public void initClick(){
        ll_new_address.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on each resume rather than once in onCreate, so returning from another
        // screen reloads the list.
        requestAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fh:
                finish();
                break;
            case R.id.ll_new_address:
                startActivity(new Intent(this,UpdateAddressActivity.class));
                break;
        }
    }

    public void requestAddress(){
        if(AppContext.getInstance().isNetworkConnected()){
            Map<String,Object> map = new HashMap<>();
            map.put("service","get");
            map.put("memberId",AppContext.getInstance().getUserInfo().getId());
            // Only page 1 is requested; later pages are never fetched here.
            map.put("page","1");
            ApiClient.requestNetHandle(this, AppConfig.request_address,map, "提交中", new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    List<AddrssInfo> list = JSON.parseArray(result,AddrssInfo.class);
                    // Both branches clear first, so an empty or unparsable-to-null result empties
                    // the list instead of keeping stale addresses.
                    if(list == null || list.size() <= 0){
                        listAddressInfo.clear();
                    }else{
                        listAddressInfo.clear();
                        listAddressInfo.addAll(list);
                    }
                    my_adapter.notifyDataSetChanged();
                }

                @Override
                public void onNullData(String msg) {

                }

                @Override
                public void onFailure(String error) {
                    Toasts.showTips(AddAddressActivity.this, R.drawable.tips_error,error);
                }
            });
        }else{
            // No request is sent without a network connection; only the tip is shown.
            Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
        }
    }

}
