// Stand-in of the Easemob demo's public group search: finds a group by id or name and opens the app's group detail screen.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

public class PublicGroupsSeachActivity extends Activity {
    /** The group found by the last search; the group detail screen reads it. */
    public static EMGroup searchedGroup;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(20, 20, 20, 20);
        TextView title = new TextView(this);
        title.setText("查找群组");
        title.setTextSize(18);
        root.addView(title);
        query = new EditText(this);
        query.setHint("群组ID或群名称");
        root.addView(query);
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        root.addView(search);
        setContentView(root);
    }

    private void search() {
        String q = query.getText().toString().trim();
        if (q.length() == 0) {
            Toast.makeText(this, "请输入群组ID或群名称", Toast.LENGTH_SHORT).show();
            return;
        }
        EMGroup found = null;
        try {
            found = EMGroupManager.getInstance().getGroupFromServer(q);
        } catch (EaseMobException e) {
            for (EMGroup g : EMGroupManager.getInstance().getPublicGroups()) {
                if (q.equals(g.getGroupName())) {
                    found = g;
                    break;
                }
            }
        }
        if (found == null) {
            Toast.makeText(this, "没有找到该群组", Toast.LENGTH_SHORT).show();
            return;
        }
        searchedGroup = found;
        startActivity(new Intent().setClassName(this, "com.garderio.pcat.activity.GroupSimpleDetailActivity"));
    }
}
