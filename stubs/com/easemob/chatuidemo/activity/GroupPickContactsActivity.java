// Stand-in of the Easemob demo's contact picker: checkboxes for the contacts, returns the chosen names in "newmembers".
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;

public class GroupPickContactsActivity extends Activity {
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = AlertDialog.screen(this, getIntent().getStringExtra("title"));
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("pyList");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (User user : ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().values()) {
            CheckBox cb = new CheckBox(this);
            cb.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
            cb.setTag(user.getUsername());
            cb.setChecked(chosen != null && chosen.contains(user.getUsername()));
            boxes.add(cb);
            list.addView(cb);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        AlertDialog.button(root, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> names = new ArrayList<String>();
                for (CheckBox cb : boxes) {
                    if (cb.isChecked()) {
                        names.add((String) cb.getTag());
                    }
                }
                // No choice is sent as the single entry "0", which the caller reads as none.
                String[] newmembers = names.isEmpty() ? new String[] {"0"} : names.toArray(new String[names.size()]);
                setResult(RESULT_OK, new Intent().putExtra("newmembers", newmembers));
                finish();
            }
        });
    }
}
