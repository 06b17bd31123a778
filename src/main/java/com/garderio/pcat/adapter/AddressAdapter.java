/*
 * Lists the user's delivery addresses. Each row shows receiver name and phone ("---" when empty),
 * area plus street, a check mark on the row at checkedPosition, and edit and delete actions. Edit
 * passes the address to UpdateAddressActivity. Delete first asks for confirmation through a menu;
 * deleteAddress then sends a request and, on success, removes the row. If that row was the stored
 * default address, the default moves to the address that slid into its place or is cleared. The
 * adapter works on the list it was given, so clear and deletions change the caller's list too.
 */
package com.garderio.pcat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.activity.UpdateAddressActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.AddrssInfo;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import calreno.android.base.view.SelfOptionMenuView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明:收货地址适配器
 */
@SuppressLint("InflateParams")
public class AddressAdapter extends BaseAdapter {
    private List<AddrssInfo> list;
    private Context context;
    private LayoutInflater mInflater;
    public ImageLoader imageLoader;
    /**
     * Index of the row that shows the check mark. It starts at 0, so the first row is marked until
     * setCheck is called.
     */
    int checkedPosition = 0;  //用来判断哪个item被选择

    public AddressAdapter(Context c, List<AddrssInfo> list) {
        this.context = c;
        this.list = list;
        this.mInflater = LayoutInflater.from(c);
        this.imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies only when something was removed; an empty or null list leaves the view untouched.
     */
    public void clear() {
        if (list != null && list.size() > 0) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Each row's key is the base drawable id plus its position. When convertView is null or
        // has no keyed tag for this position, a fresh row is inflated and its views are looked up.
        if (convertView == null || convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position) == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_address, null);
            mViewHolder.tv_sh_name = (TextView) convertView.findViewById(R.id.tv_sh_name);
            mViewHolder.tv_sh_phone = (TextView) convertView.findViewById(R.id.tv_sh_phone);
            mViewHolder.tv_sh_address = (TextView) convertView.findViewById(R.id.tv_sh_address);
            mViewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            mViewHolder.ll_update = (LinearLayout) convertView.findViewById(R.id.ll_update);
            mViewHolder.img_check = (ImageView) convertView.findViewById(R.id.img_check);

            convertView.setTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position);
        }
        return bindData(position, convertView, mViewHolder);
    }

    /**
     * Marks a new row and redraws. deleteAddress uses this to move the check to the address that
     * becomes default.
     */
    public void setCheck(int position) {
        checkedPosition = position;
        AddressAdapter.this.notifyDataSetChanged();
    }

    private View bindData(final int position, View convertView,
                          final ViewHolder mViewHolder) {
        // Visibility is only switched on here, for the row at checkedPosition.
        if (checkedPosition == position) {
            mViewHolder.img_check.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(list.get(position).getReceiveName())) {
            mViewHolder.tv_sh_name.setText("---");
        } else {
            mViewHolder.tv_sh_name.setText(list.get(position).getReceiveName());
        }
        if (StringUtils.isEmpty(list.get(position).getReceiveTel())) {
            mViewHolder.tv_sh_phone.setText("---");
        } else {
            mViewHolder.tv_sh_phone.setText(list.get(position).getReceiveTel());
        }
        // Area and street are joined with no separator, e.g. qu "A区" and address "1号" show "A区1号".
        mViewHolder.tv_sh_address.setText(list.get(position).getQu() + list.get(position).getAddress());
        mViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu maps each label to its action. Choosing "删除" in the confirmation runs
                // deleteAddress for this row's captured position.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
                menus.put("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteAddress(position);
                    }
                });
                SelfOptionMenuView.showMenu(context, menus, "确定要删除吗？");

            }
        });
        mViewHolder.ll_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address travels as a Serializable extra under "addressInfo", so the cast
                // needs AddrssInfo to be serializable.
                context.startActivity(new Intent(context, UpdateAddressActivity.class).putExtra("addressInfo", (Serializable) list.get(position)));
            }
        });
        return convertView;
    }


    private class ViewHolder {
        TextView tv_sh_name, tv_sh_phone, tv_sh_address;
        LinearLayout ll_delete, ll_update;
        ImageView img_check;
    }

    /**
     * 方法说明:请求网络删除地址
     */
    public void deleteAddress(final int position) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // The request carries service "del", the member id and the address id. The position is
            // captured so the success callback removes the same index.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("service", "del");
            map.put("memberId", AppContext.getInstance().getUserInfo().getId());
            map.put("id", list.get(position).getId());
            ApiClient.requestNetHandle(context, AppConfig.request_address, map, "提交中", new ResultListener() {
                @Override
                public void onSuccess(String string) {
                    Toasts.showTips(context, R.drawable.yes, "删除成功");
                    // The removed entry is kept so its id can be compared with the stored default.
                    // After remove, later items shift down one index.
                    AddrssInfo deleted = list.remove(position);
                    AddressAdapter.this.notifyDataSetChanged();
                    // Only deleting the default address moves the default on.
                    AddrssInfo def = AppContext.getInstance().getUserInfo().getDefAddress();
                    // With no stored default, or with another address as default, nothing else
                    // changes.
                    if (def == null || !deleted.getId().equals(def.getId())) {
                        return;
                    }
                    // Because of the shift, the address now at position was the next one. E.g.
                    // with three addresses and the default at index 0 deleted, the former index 1
                    // becomes default and is checked.
                    if (list != null && list.size() > 0) {
                        if (position < list.size() && list.get(position) != null) {
                            AddrssInfo info = list.get(position);
                            UserInfo userinfo = AppContext.getInstance().getUserInfo();
                            userinfo.setDefAddress(info);
                            AppContext.getInstance().saveUserInfo(userinfo);
                            setCheck(position);
                            AddressAdapter.this.notifyDataSetChanged();
                        } else {
                            UserInfo userinfo = AppContext.getInstance().getUserInfo();
                            userinfo.setDefAddress(null);
                            AppContext.getInstance().saveUserInfo(userinfo);
                            AddressAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        // An empty or null list also clears and saves the default.
                        UserInfo userinfo = AppContext.getInstance().getUserInfo();
                        userinfo.setDefAddress(null);
                        AppContext.getInstance().saveUserInfo(userinfo);
                        AddressAdapter.this.notifyDataSetChanged();
                    }

                }

                @Override
                public void onNullData(String string) {

                }

                @Override
                public void onFailure(String string) {
                    Toasts.showTips(context, R.drawable.tips_error, string);
                }
            });
        } else {
            // Without a network connection only the check-network tip appears; nothing is sent and
            // the list is unchanged.
            Toasts.showTips(context, R.drawable.tips_error, context.getResources().getString(R.string.check_network));
        }

    }


}
