/*
 * Shows phone contacts grouped under headers taken from each contact's sort key. While binding a
 * row, it looks the contact up on the server by phone number. A contact found as a registered user
 * gets a label with their member name and an add-friend button that opens UserInfoActivity;
 * otherwise the button sends an SMS invite. The constructor copies the given list, while refresh
 * keeps the caller's list itself, so a later clear empties that list.
 */
package com.garderio.pcat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.activity.UserInfoActivity;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.ContactBean;
import com.garderio.pcat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表展示
 */
@SuppressLint("InflateParams")
public class ContactListAdapter extends BaseAdapter {

    /**
     * 联系人列表
     */
    private List<ContactBean> list;
    private Context context;
    private LayoutInflater mInflater;
    private ContactBean contact;

    public ContactListAdapter(Context c, List<ContactBean> listContact) {
        this.context = c;
        // Copying keeps the adapter's rows apart from later changes to the caller's list. addAll
        // throws if listContact is null.
        this.list = new ArrayList<ContactBean>();
        this.list.addAll(listContact);
        this.mInflater = LayoutInflater.from(c);
    }

    public void refresh(List<ContactBean> listContact) {
        this.list = listContact;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ContactBean getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        if (list != null && list.size() > 0) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Rows are keyed by base drawable id plus position. With no keyed tag for this position on
        // convertView, a new row is inflated.
        if (convertView == null
                || convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position) == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_phonelist, null);
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            mViewHolder.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
            mViewHolder.iv_phoneImg = (ImageView) convertView.findViewById(R.id.iv_phoneImg);
            mViewHolder.tvHeader = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher + position);
        }

        ContactBean user = getItem(position);
        if (user == null) {
            Log.d("ContactAdapter", position + "");
        }
        // A header appears above a row only when its sort key is non-empty and differs from the
        // previous row's. So keys A, A, B show "A" above row 0, none above row 1 and "B" above row
        // 2.
        String header = user.getSortKey();
        if (position != 0) {
            String preCh = getItem(position - 1).getSortKey();

            // A null key is treated like a repeat and hides the header.
            if (header == null || header.equals(preCh)) {
                mViewHolder.tvHeader.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(header)) {
                    mViewHolder.tvHeader.setVisibility(View.GONE);
                } else {
                    mViewHolder.tvHeader.setVisibility(View.VISIBLE);
                    mViewHolder.tvHeader.setText(header);
                }
            }
        } else {
            // The first row has no predecessor, so it shows its header whenever the key is
            // non-empty.
            if (TextUtils.isEmpty(header)) {
                mViewHolder.tvHeader.setVisibility(View.GONE);
            } else {
                mViewHolder.tvHeader.setVisibility(View.VISIBLE);
                mViewHolder.tvHeader.setText(header);
            }
        }

        return bindData(position, convertView, mViewHolder);
    }

    private View bindData(final int position, View convertView, final ViewHolder mViewHolder) {
        mViewHolder.tv_name.setText(list.get(position).getDesplayName());
        Map<String, Object> map = new HashMap<String, Object>();
        // Dashes are stripped before the lookup, e.g. "123-456" becomes "123456". A request is
        // sent on every bind of this row, including when it scrolls back into view.
        map.put("loginName", list.get(position).getPhoneNum().replaceAll("-", ""));
        ApiClient.requestNetHandle(context, AppConfig.userinfo_url, map, "", new ResultListener() {
            @Override
            public void onSuccess(String string) {
                // The label and add-friend action appear only when the response parses to a user.
                // Null-data and failure responses leave the invite state in place.
                UserInfo user = JSON.parseObject(string, UserInfo.class);
                if (user != null) {
                    mViewHolder.tv_msg.setText("牌猫用户：" + user.getMemberName());
                    mViewHolder.tv_msg.setVisibility(View.VISIBLE);
                    mViewHolder.tv_btn.setText("加好友");
                    mViewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent().setClass(context, UserInfoActivity.class).putExtra("loginName", list.get(position).getPhoneNum().replaceAll("-", "")));
                        }
                    });
                }
            }

            @Override
            public void onNullData(String string) {
            }

            @Override
            public void onFailure(String string) {
            }
        });
        // This invite listener is set right after the lookup is sent; a success callback that runs
        // after this line replaces it with the add-friend action.
        mViewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The smsto URI with an sms_body extra opens a messaging app with the invitation
                // filled in. Here the number keeps its dashes.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + list.get(position).getPhoneNum()));
                intent.putExtra("sms_body", "我正在使用中国第一款牌友社交平台-【牌猫】趁你年轻，我未老，我们一起来玩耍吧。喵！下载链接http://www.download.example");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds a row's views so bindData can fill them without looking them up again.
     */
    private class ViewHolder {
        TextView tv_name, tv_msg, tv_btn, tvHeader;
        ImageView iv_phoneImg;
    }
}
