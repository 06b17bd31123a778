package com.garderio.pcat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.model.Area;

import java.util.List;

/**
 * @Description 地区列表: one province, city or district name per row.
 */
public class AreaAdapter extends ArrayAdapter<Area> {

	public AreaAdapter(Context context, List<Area> list) {
		super(context, R.layout.item_area, R.id.tv_area_name, list);
	}

	/** Shows these areas instead (AreaActivity passes a newly parsed list each time). */
	public void refresh(List<Area> list) {
		clear();
		addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = (TextView) super.getView(position, convertView, parent);
		name.setText(getItem(position).getName());
		return name;
	}
}
