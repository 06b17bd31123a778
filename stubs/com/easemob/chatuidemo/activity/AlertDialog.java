// Stand-in of the Easemob demo's alert screen: shows the "msg" extra with an OK button.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = screen(this, "提示");
        TextView msg = new TextView(this);
        msg.setText(getIntent().getStringExtra("msg"));
        root.addView(msg);
        button(root, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The demo screens' frame: a vertical list that starts with the title, shown as the activity's content. */
    static LinearLayout screen(Activity a, String title) {
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(20, 20, 20, 20);
        TextView t = new TextView(a);
        t.setText(title);
        t.setTextSize(18);
        root.addView(t);
        a.setContentView(root);
        return root;
    }

    static void button(LinearLayout root, String text, View.OnClickListener listener) {
        Button b = new Button(root.getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        root.addView(b);
    }
}
