/*
 * Shows one order fetched from the server by the id and type in the starting intent, and offers
 * the next step its status allows. initData posts the detail request. Its callback fills the text
 * views, sets the shared status and price fields, rebuilds the one-item product list and refreshes
 * ProductAdapter. onClick then reads status to pick the action: pay, confirm receipt through
 * orderSh, review, refund, or copy the logistics number. The detail is loaded in onCreate, again
 * on every onResume, and again after a confirmed receipt.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Product;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailProActivity extends BaseActivity {
	
	private LinearLayout ll_fh,ll_wl;
	private TextView tv_title,
					 tv_shr,tv_lxdh,tv_address,tv_shdz,
					 tv_ordernum,tv_status,tv_money,tv_time,
					 tv_bz,tv_wl,tv_wlcx;
	private ListView lv_prolist;
	private List<Product> listProduct;
	private ProductAdapter productAdapter;
	private ImageLoader imageLoader;
	private Button btn_sub,btn_sub2;
	/**
	 * Total parsed from totalPrice and handed to the payment screen; it stays 0 until a response
	 * carries that key.
	 */
	private double price=0.00;
	/**
	 * status holds the server's status code as text and starts at "0", so btn_sub acts as the pay
	 * button before the detail arrives; orderId is the intent's id.
	 */
	private String proName,btn_txt="",status="0",productId,orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetailpro);
		context = this;

		initView();
		initData();
	}
	
	
	private void initView() {
		ll_fh = (LinearLayout) this.findViewById(R.id.ll_fh);
		ll_wl = (LinearLayout) this.findViewById(R.id.ll_wl);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		tv_shr = (TextView) this.findViewById(R.id.tv_shr);
		tv_lxdh = (TextView) this.findViewById(R.id.tv_lxdh);
		tv_address = (TextView) this.findViewById(R.id.tv_address);
		tv_shdz = (TextView) this.findViewById(R.id.tv_shdz);
		tv_ordernum = (TextView) this.findViewById(R.id.tv_ordernum);
		tv_status = (TextView) this.findViewById(R.id.tv_status);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_bz = (TextView) this.findViewById(R.id.tv_bz);
		tv_wl = (TextView) this.findViewById(R.id.tv_wl);
		tv_wlcx = (TextView) this.findViewById(R.id.tv_cx);
		
		lv_prolist = (ListView) this.findViewById(R.id.lv_prolist);
		listProduct = new ArrayList<Product>();
		productAdapter = new ProductAdapter(this,listProduct);
		lv_prolist.setAdapter(productAdapter);
		
		lv_prolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list only ever holds the single product of this order, so position is 0.
				startActivity(new Intent(context,WebProductActivity.class)
					.putExtra("flag", 1)
					.putExtra("proId", listProduct.get(position).getProductId())
					.putExtra("proName", listProduct.get(position).getName())
					.putExtra("price", listProduct.get(position).getPrice()));
			}
		});
		
		btn_sub =(Button) this.findViewById(R.id.btn_sub);
		btn_sub2 = (Button) findViewById(R.id.btn_sub2);
		btn_sub.setOnClickListener(this);
		btn_sub2.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		
		tv_wlcx.setOnClickListener(this);
	}

	private void initData() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", getIntent().getStringExtra("id"));
		map.put("type", getIntent().getStringExtra("type"));
		// The same id is both the request parameter and orderId, and it is shown at once, before
		// the response arrives.
		orderId = getIntent().getStringExtra("id");
		tv_ordernum.setText(orderId);
		// The callback sets price, status and listProduct, which onClick reads, so a click before
		// it arrives sees the defaults.
		ApiClient.requestNetHandle(context, AppConfig.orderDetail_url, map, null, new ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
						.create();
				// Values are read as strings. Each optional key is checked with
				// StringUtils.isNotNull before use, and an absent key leaves that view's earlier
				// text in place.
				Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
				
				if (StringUtils.isNotNull(map.get("totalPrice"))) {
					// Example: totalPrice "12.50" is shown as ￥12.50 while price becomes 12.5,
					// which OrderPayActivity later receives as "12.5".
					price = Double.parseDouble(map.get("totalPrice").toString());
					tv_money.setText("￥"+map.get("totalPrice"));
				}
				
				if (StringUtils.isNotNull(map.get("status"))) {
					status = map.get("status").toString();
					
					// Codes: 0 unpaid, 1 paid, 2 reviewed, 3 receipt confirmed, 4/7 refund under
					// review, 5 refund done, 6/8 refund failed, 9 shipped. The views start as the
					// layout has them, so a view shown or hidden under an earlier status does not
					// stay that way after a reload.
					btn_sub.setVisibility(View.VISIBLE);
					btn_sub2.setVisibility(View.GONE);
					ll_wl.setVisibility(View.GONE);
					if (status.equals("0")) {
						tv_status.setText("待付款");
						btn_sub.setText("付款");
					}else if (status.equals("1")) {
						tv_status.setText("已付款");
						btn_sub.setVisibility(View.GONE);
					}else if (status.equals("2")) {
						tv_status.setText("已评价");
						btn_sub.setVisibility(View.GONE);
						ll_wl.setVisibility(View.VISIBLE);
					}else if (status.equals("3")) {
						tv_status.setText("已确认收货");
						btn_sub.setText("评价");
						btn_sub.setVisibility(View.GONE);
						btn_sub2.setVisibility(View.VISIBLE);
						ll_wl.setVisibility(View.VISIBLE);
					}else if (status.equals("4") || status.equals("7")) {
						tv_status.setText("退款审核中");
						btn_sub.setVisibility(View.GONE);
						ll_wl.setVisibility(View.VISIBLE);
					}else if (status.equals("5")) {
						tv_status.setText("退款成功");
						btn_sub.setVisibility(View.GONE);
					}else if (status.equals("6") || status.equals("8")) {
						tv_status.setText("退款失败");
						btn_sub.setVisibility(View.GONE);
						ll_wl.setVisibility(View.VISIBLE);
					}else if (status.equals("9")){
						tv_status.setText("已发货");
						btn_sub.setText("确认收货");
						btn_sub2.setVisibility(View.VISIBLE);
						ll_wl.setVisibility(View.VISIBLE);
					}else {
						// Any other code is shown as its raw value, with btn_sub kept visible and
						// labelled with btn_txt.
						tv_status.setText(status);
						btn_sub.setText(btn_txt);
					}
				}
				
				if (StringUtils.isNotNull(map.get("addTime"))) {
					String sdate = map.get("addTime").toString();
					// Drops the last two characters of addTime, so a 21-character value shows its
					// first 19.
					tv_time.setText(sdate.substring(0, sdate.length()-2));
				}
				
				if (StringUtils.isNotNull(map.get("receiveName"))) {
					tv_shr.setText("收货人："+map.get("receiveName"));
				}
				
				if (StringUtils.isNotNull(map.get("receiveTel"))) {
					tv_lxdh.setText(""+map.get("receiveTel"));
				}
				
				if (StringUtils.isNotNull(map.get("address"))) {
					// The address is shown with the qu value in front of it, and qu is read
					// whenever address is present.
					tv_shdz.setText(map.get("qu").toString()+map.get("address").toString());
				}
				
				// A logistics number makes the copy-and-track link visible; INVISIBLE otherwise
				// still keeps its space in the layout.
				if (StringUtils.isNotNull(map.get("logisticsNo"))) {
					tv_wl.setText(map.get("logisticsNo").toString());
					tv_wlcx.setVisibility(View.VISIBLE);
				}else {
					tv_wl.setText("暂无物流信息");
					tv_wlcx.setVisibility(View.INVISIBLE);
				}
				
				if (StringUtils.isNotNull(map.get("remark"))) {
					tv_bz.setText(map.get("remark").toString());
				}
				
				// Clearing first keeps the list at one item across reloads. head, productId, name,
				// price and orderNum are read without checks, so the response must carry them or
				// toString throws a NullPointerException.
				listProduct.clear();
				Product pro = new Product();
				pro.setHead(map.get("head").toString());
				pro.setProductId(map.get("productId").toString());
				pro.setName(map.get("name").toString());
				pro.setPrice(map.get("price").toString());
				pro.setNum(map.get("orderNum").toString());
				listProduct.add(pro);
				// refresh receives the same list object the adapter already holds, so this only
				// invalidates the ListView.
				productAdapter.refresh(listProduct);
				
			}
			
			@Override
			public void onNullData(String msg) {
				L.d("tag", msg);
			}
			
			@Override
			public void onFailure(String msg) {
				Toasts.showTips(context, R.drawable.no, msg);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sub:
			// Branches follow the codes set by the detail callback; apart from 0, 9 and 3, they
			// only re-apply the status text and hide or relabel the button.
			if (status.equals("0")){
				// Needs the detail loaded: before it has loaded, or when the request failed, there is
				// nothing to pay yet.
				if (listProduct.isEmpty()) {
					break;
				}
				startActivity(new Intent(OrderDetailProActivity.this, OrderPayActivity.class)
				.putExtra("orderName",listProduct.get(0).getName())
				.putExtra("orderType", "商城订单")
				.putExtra("orderNum", orderId)
				.putExtra("price", price+""));
			}else if(status.equals("9")){
				// Receipt is confirmed only through the dialog's positive button; the negative
				// button just closes the dialog.
				new AlertDialog.Builder(context).setTitle("系统提示")
				.setMessage("确认收货吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					orderSh();
				   }
				   }).setNegativeButton("取消", null).show();
			}else if (status.equals("2")) {
				tv_status.setText("已评价");
				btn_sub.setVisibility(View.GONE);
			}else if (status.equals("3")) {
				// Opens the review screen with orderType "2" and the product id as the item being
				// reviewed.
				startActivity(new Intent(OrderDetailProActivity.this, PjActivity.class)
				.putExtra("orderId", orderId)
				.putExtra("orderType", "2")
				.putExtra("pjObj", listProduct.get(0).getProductId()));
			}else if (status.equals("4")) {
				tv_status.setText("退款审核中");
				btn_sub.setVisibility(View.GONE);
			}else if (status.equals("5")) {
				tv_status.setText("退款成功");
				btn_sub.setVisibility(View.GONE);
			}else if (status.equals("6")) {
				tv_status.setText("退款失败");
				btn_sub.setVisibility(View.GONE);
			}else{
				tv_status.setText(status);
				btn_sub.setText(btn_txt);
			}
			break;
		case R.id.btn_sub2:
			// The refund button is shown for codes 3 and 9; it passes the order id with type
			// "pro".
			startActivity(new Intent(context,RefundActivity.class).putExtra("orderId", orderId).putExtra("type", "pro"));
			break;
		case R.id.tv_cx:
			// Puts the logistics number on the clipboard before opening the tracking screen, so it
			// can be pasted there; this link is visible only when a number was loaded.
			ClipboardManager cbm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(tv_wl.getText());
			Toast.makeText(context, "物流单号已复制,长按粘贴", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, WlcxActivity.class).putExtra("flag", "wlcx"));
			break;
		case R.id.ll_fh:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Posts the confirm-receipt request for orderId. On success it calls onCreate directly, which
	 * sets the layout again, finds fresh views and reloads the detail, so the new status is shown.
	 */
	private void orderSh() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		ApiClient.requestNetHandle(context, AppConfig.orderSh_url, map, "牌馆订单确认收货", new ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				Toasts.showTips(context, R.drawable.yes,  "收货成功！");
				onCreate(null);
			}
			
			@Override
			public void onNullData(String msg) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				Toasts.showTips(context, R.drawable.no,  "收货失败！");
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, such as after the pay, review or refund
		// screens. Together with the call in onCreate, the first display sends the request twice.
		initData();
	}

	/**
	 * Binds listProduct rows to item_prolist. The constructor also sets the activity's imageLoader
	 * field, which getView uses.
	 */
	class ProductAdapter extends BaseAdapter {
		private Context mContext;
		private List<Product> mList;
		
		public ProductAdapter(Context context,List<Product> listProduct) {
			mContext = context;
			mList = listProduct;
			imageLoader = ImageLoader.getInstance();
		}
		
		public void refresh(List<Product> listProduct){
			mList = listProduct;
			notifyDataSetInvalidated();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			Product info = (Product) getItem(position);
			
			// Only a new row is inflated and gets its four views cached in a ViewHolder tag; a
			// recycled row reuses that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prolist, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_proname = (TextView) convertView.findViewById(R.id.tv_proname);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				viewHolder.tv_proNum = (TextView) convertView.findViewById(R.id.tv_proNum);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv_proname.setText("商品名称："+info.getName());
			viewHolder.tv_price.setText("价格：￥"+info.getPrice());
			viewHolder.tv_proNum.setText("数量："+info.getNum());
			// The image URL is AppConfig.mainUrl followed by the product's head path.
			imageLoader.displayImage(AppConfig.mainUrl+info.getHead(), viewHolder.iv_head);
			
			return convertView;
		}

		
		class ViewHolder {
			TextView tv_proname,tv_price,tv_proNum;
			ImageView iv_head;
		}
	}
}
