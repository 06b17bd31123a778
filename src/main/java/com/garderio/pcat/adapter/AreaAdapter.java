package com.garderio.pcat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.model.Area;

import java.util.List;

/**
 * @Description 地区列表: one province, city or district name per row.
 */
public class AreaAdapter extends BaseAdapter {

	private Context context;
	private List<Area> list;

	public AreaAdapter(Context context, List<Area> list) {
		this.context = context;
		this.list = list;
	}

	public void refresh(List<Area> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_area_name)).setText(list.get(position).getName());
		return convertView;
	}
}
