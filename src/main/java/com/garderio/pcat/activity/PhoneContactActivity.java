/*
 * Reads every phone-number row from the device contacts and turns each into a ContactBean with a
 * one-character index key. The list goes to ContactListAdapter for the single list view; if the
 * query returns no cursor, the list stays empty.
 */
package com.garderio.pcat.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.adapter.ContactListAdapter;
import com.garderio.pcat.model.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录: the phone's contacts, with members marked for adding and the others offered an SMS invite.
 */
public class PhoneContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact);
		((TextView) findViewById(R.id.tv_title)).setText("手机通讯录");
		List<ContactBean> list = new ArrayList<ContactBean>();
		// The projection order fixes the column indexes read below: 0 is the name, 1 the number, 2
		// the sort key. Rows come back ordered by that sort key, so contacts with equal initials
		// arrive together.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null, Phone.SORT_KEY_PRIMARY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactBean bean = new ContactBean();
				bean.setDesplayName(cursor.getString(0));
				bean.setPhoneNum(cursor.getString(1));
				String sortKey = cursor.getString(2);
				// Only the first character is kept, upper-cased; for example "li lei" gives "L". A
				// null or empty key gives "#".
				bean.setSortKey(sortKey == null || sortKey.length() == 0 ? "#" : sortKey.substring(0, 1).toUpperCase());
				list.add(bean);
			}
			cursor.close();
		}
		((ListView) findViewById(R.id.lv_contact)).setAdapter(new ContactListAdapter(this, list));
	}
}
