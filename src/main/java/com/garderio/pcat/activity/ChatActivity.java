/*
 * Shows one chat conversation as plain text lines and sends typed text to that peer. onCreate
 * reads the peer id from the intent and binds an ArrayAdapter to lines. showMessages rebuilds
 * lines from the chat SDK's stored conversation. onClick adds a new message to that conversation
 * and sends it, and rebuilds the list only in the send's onSuccess.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with the user of the extra "userId"; text messages are sent through the chat service.
 */
public class ChatActivity extends BaseActivity {

	private String userId;
	private EditText et_msg;
	private ArrayAdapter<String> adapter;
	/**
	 * This is the adapter's backing list. It is cleared and refilled in place rather than
	 * replaced, so notifyDataSetChanged shows the new rows.
	 */
	private final List<String> lines = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_title)).setText(userId);
		et_msg = (EditText) findViewById(R.id.et_msg);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.lv_msg)).setAdapter(adapter);
		findViewById(R.id.bt_send).setOnClickListener(this);
		showMessages();
	}

	private void showMessages() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
		lines.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Each row is the sender id, a full-width colon and the message's text body.
			lines.add(message.getFrom() + "：" + ((TextMessageBody) message.getBody()).getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		String text = et_msg.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(userId);
		// The message joins the conversation and the input is cleared before sending. The list is
		// rebuilt only in onSuccess, so with onError the rows stay as they were.
		EMChatManager.getInstance().getConversation(userId).addMessage(message);
		et_msg.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread makes the adapter update happen on the UI thread, whichever thread
				// the callback arrives on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
