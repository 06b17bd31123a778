package com.garderio.pcat.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.galvavan.R;

import java.util.ArrayList;

/**
 * @Description 套餐详情: one line of the package's contents per row.
 */
public class TcxqAdapter extends ArrayAdapter<String> {

	public TcxqAdapter(Activity activity, ArrayList<String> list) {
		super(activity, R.layout.item_tcxq, R.id.tv_tcxq, list);
	}
}
