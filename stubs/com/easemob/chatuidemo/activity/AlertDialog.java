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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        TextView title = new TextView(this);
        title.setText("提示");
        title.setTextSize(18);
        root.addView(title);
        TextView msg = new TextView(this);
        msg.setText(getIntent().getStringExtra("msg"));
        msg.setPadding(0, 30, 0, 30);
        root.addView(msg);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
