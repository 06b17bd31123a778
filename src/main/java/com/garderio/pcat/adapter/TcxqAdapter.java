package com.garderio.pcat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvavan.R;

import java.util.ArrayList;

/**
 * @Description 套餐详情: one line of the package's contents per row.
 */
public class TcxqAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> list;

	public TcxqAdapter(Activity activity, ArrayList<String> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_tcxq, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_tcxq)).setText(list.get(position));
		return convertView;
	}
}
