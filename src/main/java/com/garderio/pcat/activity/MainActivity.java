/*
 * Hosts three tab fragments in one container and switches tabs by hiding and showing rather than
 * replacing, so each fragment keeps its state. Fragments are created on first visit. fragments,
 * tabIds and titles are all indexed by tab position, and current holds the shown index, which is
 * -1 before the first showTab.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.fragment.Fragment_01;
import com.garderio.pcat.fragment.Fragment_03;
import com.garderio.pcat.fragment.Fragment_04;

/**
 * 主界面: the three tabs (home, friends, me).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private final Fragment[] fragments = new Fragment[3];
	private final int[] tabIds = { R.id.tab_home, R.id.tab_friend, R.id.tab_mine };
	private final String[] titles = { "首页", "牌友", "我的" };
	private TextView main_title;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_title = (TextView) findViewById(R.id.main_title);
		findViewById(R.id.main_add).setOnClickListener(this);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	private void showTab(int index) {
		// Tapping the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Nothing is shown yet on the first call, so nothing is hidden.
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			// Index 0 maps to Fragment_01, 1 to Fragment_03 and 2 to Fragment_04, matching tabIds
			// and titles.
			fragments[index] = index == 0 ? new Fragment_01() : index == 1 ? new Fragment_03() : new Fragment_04();
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		// The tab views' selected state follows the index; for example, showTab(1) selects only
		// tab_friend.
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setSelected(i == index);
		}
		main_title.setText(titles[index]);
		current = index;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_add) {
			startActivity(new Intent(this, AddContactActivity.class));
			return;
		}
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				showTab(i);
			}
		}
	}
}
