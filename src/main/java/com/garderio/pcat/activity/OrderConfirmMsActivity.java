/*
 * Confirms a booking with a teacher. It fetches the teacher's details for the "teacherId" extra
 * and fills the views, switching to a free layout when the price string is "0.00". Submitting
 * posts teacherId, memberId and the remark. It then opens OrderDetailMsActivity with the order id
 * taken from the reply and finishes. A failed request shows its message as a toast, and empty data
 * is only logged.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Teacher;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class OrderConfirmMsActivity extends BaseActivity {
	private TextView tv_title, tv_name, tv_price, tv_totalprice, zhanshixiangmu, tv_dh, tv_address, tv_time;
	private LinearLayout ll_fh;
	private ImageView iv_head;
	private ImageLoader imageLoader;
	private String title;
	private EditText et_bz;
	private Button bt_sub;
	private String id;
	private double price = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmms);
		context = this;
		title = getIntent().getStringExtra("title");
		imageLoader = ImageLoader.getInstance();
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约确认");
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		zhanshixiangmu = (TextView) findViewById(R.id.zhanshixiangmu);
		et_bz = (EditText) findViewById(R.id.et_bz);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		tv_dh = (TextView) findViewById(R.id.tv_dh);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);

		ll_fh.setOnClickListener(this);
		bt_sub.setOnClickListener(this);

		// Runs after every view lookup, because the request callback writes into those views.
		initData();

	}

	private void initData() {
		// Set synchronously here and sent again as "teacherId" when bt_sub is clicked.
		id = getIntent().getStringExtra("teacherId");

		Map<String, Object> map = new HashMap<>();
		map.put("id", id);

		// A null dialog message is passed for this detail request; onSuccess parses the JSON reply
		// into a Teacher.
		ApiClient.requestNetHandle(context, AppConfig.detailMs_url, map, null, new ResultListener() {
			@Override
			public void onSuccess(String json) {

				Teacher teacher = JSON.parseObject(json, Teacher.class);

				if (StringUtils.isNotNull(teacher.getHead())) {
					imageLoader.displayImage(AppConfig.mainUrl + teacher.getHead(), iv_head);
				}
				if (StringUtils.isNotNull(teacher.getName())) {
					tv_name.setText(teacher.getName());
				}
				if (StringUtils.isNotNull(teacher.getSeekPrice())) {
					price = Double.parseDouble(teacher.getSeekPrice());
					tv_price.setText("￥" + teacher.getSeekPrice() + "/次");
					tv_totalprice.setText("共计：￥" + teacher.getSeekPrice());
					// Only the exact string "0.00" switches to the free layout. "0" or "0.0" keep
					// the priced text and the total line.
					if (teacher.getSeekPrice() != null && teacher.getSeekPrice().equals("0.00")) {
						tv_price.setText("免费");
						tv_dh.setText("确认后查看联系电话");
						tv_address.setText("确认后查看联系地址");
						tv_time.setText("请提前致电名师确定时间");
						bt_sub.setText("确认");
						tv_totalprice.setVisibility(View.GONE);
					}
				}
				// A null or empty skill name clears the text.
				if(teacher.getSkillName()!=null&&!teacher.getSkillName().equals("")){
					zhanshixiangmu.setText(teacher.getSkillName());
				}else{
					zhanshixiangmu.setText("");
				}
			}

			@Override
			public void onNullData(String msg) {
				L.d("tag", msg);
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(OrderConfirmMsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Fetched on every click, including back, but only the submit branch uses it.
		UserInfo user = AppContext.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.bt_sub:
			Map<String, Object> map = new HashMap<>();
			map.put("teacherId", id);
			map.put("memberId", user.getId());
			// Puts the Editable itself, not its toString().
			map.put("remark", et_bz.getText());

			ApiClient.requestNetHandle(this, AppConfig.yms_ms, map, "正在预约名师...", new ResultListener() {
				@Override
				public void onSuccess(String json) {

					// The reply is read as "flag,orderId", e.g. "1,345" means already booked as
					// order 345, and any other flag means a new booking. A reply without a comma
					// throws on replyParts[1].
					String[] replyParts = json.split(",");

					if ("1".equals(replyParts[0])) {
						Toasts.showTips(context, R.drawable.gth, "您已预约，无需重复");
					} else {
						L.d("TAG", replyParts[1]);
						Toasts.showTips(context, R.drawable.yes, "预约成功");
					}
					// The detail screen opens, with type "1", whether the booking is new or
					// already existed.
					startActivity(new Intent(OrderConfirmMsActivity.this, OrderDetailMsActivity.class)
							.putExtra("id", replyParts[1]).putExtra("type", "1"));
					finish();
				}

				@Override
				public void onFailure(String msg) {
					L.d("TAG", msg);
					Toast.makeText(OrderConfirmMsActivity.this, msg, Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onNullData(String msg) {
					L.d("TAG", msg);
				}
			});

			break;
		default:
			break;
		}
	}
}
