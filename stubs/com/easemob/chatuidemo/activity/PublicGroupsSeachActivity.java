// Stand-in of the Easemob demo's public group search: finds a public group by name and opens the app's group detail screen.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

public class PublicGroupsSeachActivity extends Activity {
    /** The group found by the last search; the group detail screen reads it. */
    public static EMGroup searchedGroup;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = AlertDialog.screen(this, "查找群组");
        query = new EditText(this);
        query.setHint("群名称");
        root.addView(query);
        AlertDialog.button(root, "搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String q = query.getText().toString().trim();
        for (EMGroup g : EMGroupManager.getInstance().getPublicGroups()) {
            if (q.equals(g.getGroupName())) {
                searchedGroup = g;
                startActivity(new Intent().setClassName(this, "com.garderio.pcat.activity.GroupSimpleDetailActivity"));
                return;
            }
        }
        Toast.makeText(this, "没有找到该群组", Toast.LENGTH_SHORT).show();
    }
}
