/*
 * Builds the home screen: once the view is attached, it finds widgets through the activity and
 * registers click handlers. It then fills two image carousels, a featured-teacher card and a brand
 * list from a HomePage object. The HomePage is requested once from AppConfig.sy_url, with the
 * user's city as areaName, and parsed with fastjson; when the view is built again, the cached
 * object is reused. setData turns the page's lists into ImageViews for the MarqueeImage carousels
 * and hands the brands to BrandAdapter. It then stretches the ListView to its full content height
 * so it scrolls along with the enclosing ScrollView.
 */
package com.garderio.pcat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.activity.HdListActivity;
import com.garderio.pcat.activity.MsListActivity;
import com.garderio.pcat.activity.PgListActivity;
import com.garderio.pcat.activity.PyListActivity;
import com.garderio.pcat.activity.WebProductActivity;
import com.garderio.pcat.activity.WebViewActivity;
import com.garderio.pcat.activity.WlcxActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Activity;
import com.garderio.pcat.model.Brand;
import com.garderio.pcat.model.HomePage;
import com.garderio.pcat.model.Img;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.garderio.pcat.viewUtil.MarqueeImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 *
 */
public class Fragment_01 extends Fragment implements View.OnClickListener{
	/**
	 * The host activity, set in onActivityCreated; it is the Intent source in onClick and the
	 * inflater source for BrandAdapter.
	 */
	private Context context;
	private MarqueeImage marqueeImage,marqueeImage2;
	/**
	 * These hold the banner and area-activity ImageViews that are handed to marqueeImage and
	 * marqueeImage2 respectively.
	 */
	private ArrayList<View> mImageList=new ArrayList<View>();
	private ArrayList<View> mImageList2=new ArrayList<View>();
	private LinearLayout sllType1,sllType2,sllType3,sllType4,sllType5,ll_gender,ll_teacher,ll_sy;
	private LinearLayout ll_pg1,ll_pg2,ll_pg3;
	private ImageView iv_menu1,iv_menu2,iv_menu3,iv_menu4,iv_menu5,iv_ms,iv_rm,iv_pg;
	private ImageView iv_pgPhoto_1,iv_pgPhoto_2,iv_pgPhoto_3;
	private ImageLoader imageLoader;
	/**
	 * Null until the first successful home request; its presence decides whether initData requests
	 * or redraws, and whether the teacher card can open a detail page.
	 */
	private HomePage homePage;
	private TextView tv_msName,tv_msCh,tv_msDesc,tv_gender;
	private TextView tv_pgName_1,tv_pgName_2,tv_pgName_3,tv_pgDesc_1,tv_pgDesc_2,tv_pgDesc_3;
	private ImageView iv_msPhoto,iv_gender;
	/**
	 * Starts as the empty list the adapter wraps; setData later points it at the response's brand
	 * list and passes that to refresh.
	 */
	private List<Brand> listBrand=new ArrayList<Brand>();
	private ListView lv_brand;
	private BrandAdapter brandAdapter;
	private ScrollView my_scrollView;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_01, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView has attached the layout, which is why initView can reach this
		// fragment's widgets through getActivity().findViewById.
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		// The loading dialog is shown before any request; the cached path in initData dismisses
		// ApiClient.dialog itself.
		ApiClient.getDialog(context, "加载中...").show();
		imageLoader=ImageLoader.getInstance();
		// initView must come first: setData writes into widgets and into brandAdapter, which are
		// only created there.
		initView();
		initData();
	}


	public void initView() {
		sllType1 =  (LinearLayout) getActivity().findViewById(R.id.sllType1);
		sllType2 =  (LinearLayout) getActivity().findViewById(R.id.sllType2);
		sllType3 =  (LinearLayout) getActivity().findViewById(R.id.sllType3);
		sllType4 =  (LinearLayout) getActivity().findViewById(R.id.sllType4);
		sllType5 =  (LinearLayout) getActivity().findViewById(R.id.sllType5);
		lv_brand= (ListView) getActivity().findViewById(R.id.lv_brand);
		ll_gender = (LinearLayout) getActivity().findViewById(R.id.ll_gender);
		iv_gender = (ImageView) getActivity().findViewById(R.id.iv_gender);
		my_scrollView= (ScrollView) getActivity().findViewById(R.id.my_scrollView);
		
		brandAdapter=new BrandAdapter(context, listBrand);
		lv_brand.setAdapter(brandAdapter);
		lv_brand.setFocusable(false);
		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Takes the Brand at the tapped row from the adapter's current list, so taps
				// follow the data of the latest refresh.
				Brand brand=brandAdapter.getItem(position);
				// The brand detail page is opened with flag "2", the brand id both in the URL
				// and as an extra, and the brand's phone for the call button.
				startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("url", AppConfig.pg_detail+"?brandId="+brand.getId()).
						putExtra("title", brand.getName()+"详情").putExtra("id", brand.getId()).putExtra("flag", "2").putExtra("brandTel", brand.getBrandPhone()));
			}
		});
		
		
		iv_menu1 =  (ImageView) getActivity().findViewById(R.id.iv_menu1);
		iv_menu2 =  (ImageView) getActivity().findViewById(R.id.iv_menu2);
		iv_menu3 =  (ImageView) getActivity().findViewById(R.id.iv_menu3);
		iv_menu4 =  (ImageView) getActivity().findViewById(R.id.iv_menu4);
		iv_menu5 =  (ImageView) getActivity().findViewById(R.id.iv_menu5);
		ll_teacher = (LinearLayout) getActivity().findViewById(R.id.ll_teacher);
		iv_ms = (ImageView) getActivity().findViewById(R.id.iv_ms);
		iv_rm = (ImageView) getActivity().findViewById(R.id.iv_rm);
		iv_pg = (ImageView) getActivity().findViewById(R.id.iv_pg);
		iv_msPhoto = (ImageView) getActivity().findViewById(R.id.iv_msPhoto);
		LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) iv_msPhoto.getLayoutParams();
		// The photo height is the screen width times the view's layout weight, minus 20 px; for
		// example, a width of 1080 and a weight of 0.3 give 324 - 20 = 304 px.
		para.height=(int) (getActivity().getWindowManager().getDefaultDisplay().getWidth()*para.weight-20);
		iv_msPhoto.setLayoutParams(para);
		tv_msName = (TextView) getActivity().findViewById(R.id.tv_msName);
		tv_msCh = (TextView) getActivity().findViewById(R.id.tv_msCh);
		tv_msDesc = (TextView) getActivity().findViewById(R.id.tv_msDesc);
		tv_gender = (TextView) getActivity().findViewById(R.id.tv_gender);
		
		sllType1.setOnClickListener(this);
		sllType2.setOnClickListener(this);
		sllType3.setOnClickListener(this);
		sllType4.setOnClickListener(this);
		sllType5.setOnClickListener(this);
		ll_teacher.setOnClickListener(this);
		iv_ms.setOnClickListener(this);
		iv_rm.setOnClickListener(this);
		iv_pg.setOnClickListener(this);
	}

	   
	

	private void initData() {
	      // 获取控件
        marqueeImage = (MarqueeImage) getActivity().findViewById(R.id.marquee_image_test);
        marqueeImage2 = (MarqueeImage) getActivity().findViewById(R.id.marquee_image_test2);
		Map<String, Object> params = new HashMap<String, Object>();
		// The request is scoped to the city stored in the current user's info.
		params.put("areaName",AppContext.getInstance().getUserInfo().getCity());
		// homePage survives while this fragment instance lives, so coming back to it redraws from the
		// cached page instead of requesting it again.
		if(homePage!=null)//如果从其他界面跳转回来
		{
			ApiClient.dialog.dismiss();// 不请求网络，加载框由此关闭
			setData();
		}
		else 
		{
			// On success the parsed page is cached in homePage before it is rendered; onNullData
			// does nothing, so homePage stays null in that case.
			ApiClient.requestNetHandle(getActivity(),AppConfig.sy_url, params,"",new ResultListener() {
				@Override
				public void onSuccess(String result) {
					L.d("TAG",result);
					L.d("tag", result);
					// The response body is mapped straight onto HomePage; setData then expects the
					// banner, activity and brand lists to be present (the teacher may be missing).
					homePage=JSON.parseObject(result, HomePage.class);
					setData();
				}
				
				@Override
				public void onNullData(String errCode) {}
				@Override
				public void onFailure(String errorStr) {
					// On failure the error text is toasted and homePage stays null, so the next
					// rebuild of the view requests again and a tap on the teacher card shows the
					// network tip.
					L.d("TAG",errorStr);
					Toast.makeText(getActivity(), errorStr, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}


	@SuppressLint("NewApi")
	private void setData() {
		mImageList.clear();// 视图重建时不重复添加
		// Each banner Img becomes an ImageView loaded from mainUrl plus its imgUrl; a tap opens
		// WlcxActivity with flag "banner" and that image's webUrl.
		for (int i = 0; i < homePage.getBannerList().size(); i++) 
		{
			// Declared final so that each click listener captures its own banner rather than the
			// loop variable.
			final Img img=homePage.getBannerList().get(i);
			String imgurl=AppConfig.mainUrl+img.getImgUrl();
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageLoader.displayImage(imgurl, iv, AppContext.getInstance().image_display_options);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageList.add(iv);
			iv.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					getActivity().startActivity(new Intent(getActivity(), WlcxActivity.class).putExtra("flag", "banner").
							putExtra("webUrl", img.getWebUrl()));
				}
			});
		}
		// The pages are set before startAutoScroller, so the scroller starts with the full list.
		marqueeImage.setData(mImageList);
		marqueeImage.startAutoScroller();
		
		//区域活动
		mImageList2.clear();
		// Each area activity becomes a carousel page; a tap opens its detail page at
		// activity_detail?id= with flag "4".
		for (int i = 0; i < homePage.getAreaActivityList().size(); i++) 
		{
			final Activity activity=homePage.getAreaActivityList().get(i);
			String imgurl=AppConfig.mainUrl+activity.getHeadUrl();
			ImageView iv_1 = new ImageView(getActivity());
			iv_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imageLoader.displayImage(imgurl, iv_1, AppContext.getInstance().image_display_options);
			iv_1.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageList2.add(iv_1);
			iv_1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", AppConfig.activity_detail+"?id="+activity.getId()).
							putExtra("title", activity.getName()).putExtra("flag", "4").putExtra("id", activity.getId()));
				}
			});
		}
		
		marqueeImage2.setData(mImageList2);
		marqueeImage2.startAutoScroller();
		
		
		//老师 (首页可能没有推荐名师)
		if(homePage.getTeacher()!=null)
		{
			// The card is filled only when the page has a teacher; otherwise the widgets keep
			// whatever the layout gives them.
			imageLoader.displayImage(AppConfig.mainUrl+homePage.getTeacher().getHead(), iv_msPhoto,AppContext.getInstance().image_display_options);
			L.d("TAG", "名师头像---------"+AppConfig.mainUrl+homePage.getTeacher().getHead());
			tv_msName.setText(homePage.getTeacher().getName());
			L.d("TAG", "名师姓名---------"+homePage.getTeacher().getName());
			String desc=homePage.getTeacher().getPresent();
			desc=StringUtils.ToDBC(desc);
			tv_msDesc.setText(desc);
			L.d("TAG", "名师介绍---------"+homePage.getTeacher().getPresent());
			// A gender of "1" selects the nan backgrounds and any other value selects nv;
			// getGender must not return null here.
			ll_gender.setBackgroundResource(homePage.getTeacher().getGender().equals("1")?R.drawable.nan_bg:R.drawable.nv_bg);
			iv_gender.setBackgroundResource(homePage.getTeacher().getGender().equals("1")?R.drawable.nan:R.drawable.nv);
			// Appending "" turns the computed age into a String, so setText shows it as text; a
			// bare int would be read as a resource id.
			tv_gender.setText(StringUtils.getAge(homePage.getTeacher().getTeacherBorn())+"");
			// A memFlag of "1" only makes tv_msCh visible; no other value hides it here.
			if(homePage.getTeacher().getMemFlag().equals("1"))
			{
				//大咖认证
				tv_msCh.setVisibility(View.VISIBLE);
			}
		}
		
		
		
		//大咖名录
		listBrand=homePage.getBrandList();
		// The adapter must hold the new list before the height is measured, because
		// setListViewHeightBasedOnChildren measures rows through the adapter.
		brandAdapter.refresh(listBrand);
		setListViewHeightBasedOnChildren(lv_brand);
	}

@Override
	public void onClick(View v)
	{
	// A single Intent is built per tap; each case sets its target class and extras before starting
	// it.
	Intent intent=new Intent();
	switch (v.getId()) {
		case R.id.sllType1:
			intent.setClass(context, MsListActivity.class);
			startActivity(intent);
			break;
		case R.id.sllType2:
			intent.setClass(context, PgListActivity.class);
			startActivity(intent);
			break;
		case R.id.sllType3:
			intent.setClass(context, PyListActivity.class);
			startActivity(intent);
			break;
		case R.id.sllType4:
			// Both this tile and iv_rm open HdListActivity with the same title; iv_rm also adds
			// flag "0".
			intent.setClass(context, HdListActivity.class).putExtra("title","享赛事");
			startActivity(intent);
			break;
		case R.id.sllType5:
			// Here flag is an int extra, unlike the String flags used elsewhere.
			intent.setClass(context, WebProductActivity.class).putExtra("flag",0);
			startActivity(intent);
			break;
		case R.id.iv_ms:
			// The tjms "1" extra separates the recommended-teacher entry from the plain sllType1
			// list, which opens the same activity without it.
			intent.setClass(context, MsListActivity.class).putExtra("tjms","1");
			startActivity(intent);
			break;
		case R.id.ll_teacher:
			// homePage is still null when the home request has not succeeded, so the teacher detail
			// cannot be built yet.
			if(homePage==null)
			{
				// Without a loaded page there is no teacher id to build the detail URL, so only
				// the tip is shown.
				Toasts.showTips(getActivity(), R.drawable.no, "网络连接异常！请重试！");
			}
			else if(homePage.getTeacher()!=null)
			{
				// The title reuses the name setData put into tv_msName; if the page has no
				// teacher, nothing happens.
				startActivity(new Intent(getActivity(),WebViewActivity.class).putExtra("url", AppConfig.ms_detail+"?teacherId="+homePage.getTeacher().getId()).
						putExtra("title", tv_msName.getText()+"详情").putExtra("id", homePage.getTeacher().getId()).putExtra("flag", "1"));
			}
			break;
		case R.id.iv_rm:
			startActivity(intent.putExtra("title", "享赛事").setClass(context, HdListActivity.class).putExtra("flag", "0"));
			break;
		case R.id.iv_pg:
			// Like iv_ms, this opens the same list as a menu tile but marks it with tjpg "1".
			intent.setClass(context, PgListActivity.class).putExtra("tjpg","1");
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}
	/**
	   * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的属性，引起的冲突
	   * @param listView
	   */
	  public  void  setListViewHeightBasedOnChildren(ListView listView)
	  {
	      ListAdapter listAdapter = listView.getAdapter();
	      if  (listAdapter ==  null )
	      {
	          // With no adapter, the current height is left unchanged.
	          return ;
	      }
	      int  totalHeight =  0 ;
	      int  len = listAdapter.getCount();
	       for ( int  i =  0 ; i < len; i++)
	      {
	          // Passing a null convertView makes the adapter inflate a fresh row each time, so
	          // every row is built and measured, including rows that are off-screen.
	          View listItem = listAdapter.getView(i,  null , listView);

	          // measure(0, 0) passes unspecified specs, so each row reports its natural height
	          // regardless of the list's width.
	          listItem.measure( 0 ,  0 );
	          totalHeight += listItem.getMeasuredHeight();
	      }

	      ViewGroup.LayoutParams params = listView.getLayoutParams ();
	      // The height is the sum of all row heights plus one divider between each pair of rows;
	      // e.g. 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304 px. With zero rows the
	      // sum is 0 and so is the divider term.
	      params.height = totalHeight
	              + (listView.getDividerHeight() * Math.max(listAdapter.getCount() -  1, 0));
	      // The fixed height makes the ListView lay out all of its rows inside the ScrollView
	      // instead of scrolling on its own.
	      listView.setLayoutParams (params);
	  }
	  
	
	  
	  /**
	   * Shows one row per Brand with its photo, name, average score and rating stars; refresh
	   * swaps the list reference and notifies the ListView to redraw.
	   */
	  class BrandAdapter extends BaseAdapter
		{
			private LayoutInflater mInflater;
			private List<Brand> list = null;
			private Context context;
			public ImageLoader imageLoader;
			public BrandAdapter(Context context,List<Brand> list)
			{
				this.context = context;
				this.list = list;
				mInflater = LayoutInflater.from(context);
				imageLoader=ImageLoader.getInstance();
			}
			public void refresh(List<Brand> list)
			{
				this.list = list;
				this.notifyDataSetChanged();
			}
			@Override
			public int getCount()
			{
				// A null list counts as zero rows rather than failing.
				return list == null ? 0 : list.size();
			}
			@Override
			public Brand getItem(int position)
			{
				// Returns null only for a null list; an out-of-range position throws from
				// List.get.
				return list == null ? null : list.get(position);
			}
			@Override
			public long getItemId(int position)
			{
				return position;
			}
			@Override
			public View getView(int postion, View convertView, ViewGroup parent)
			{
				ViewHolder mViewHolder = null;
				// The list is non-null whenever this runs, because getCount reports zero rows for
				// a null list.
				Brand brand = list.get(postion);
				// 以资源id加位置作为tag键查找ViewHolder
				if (convertView == null|| (convertView != null&& convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher+postion) == null))
				{
					mViewHolder = new ViewHolder();
					// The row is inflated with a null parent, so it is not attached to the list
					// here.
					convertView = mInflater.inflate(R.layout.item_brand, null);
					mViewHolder.iv_pgPhoto = (ImageView) convertView.findViewById(R.id.iv_pgPhoto);
					mViewHolder.tv_pgName = (TextView) convertView.findViewById(R.id.tv_pgName);
					mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
					mViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_num);
					convertView.setTag(com.garderio.androidsharebase.R.drawable.ic_launcher+postion);
				}
				else
				{
					mViewHolder = (ViewHolder) convertView.getTag(com.garderio.androidsharebase.R.drawable.ic_launcher+postion);
				}
				// The photo URL is mainUrl plus the brand's head path, loaded with the app-wide
				// display options.
				imageLoader.displayImage(AppConfig.mainUrl+brand.getHead(), mViewHolder.iv_pgPhoto,AppContext.getInstance().image_display_options);
				mViewHolder.tv_pgName.setText(brand.getName());
				mViewHolder.tv_num.setText(brand.getNumAvg()+"分");
				// numAvg must be a numeric string: Float.parseFloat throws NumberFormatException
				// otherwise, and a null value also throws.
				mViewHolder.ratingBar.setRating(Float.parseFloat(brand.getNumAvg()));
				return convertView;
			}
		}
	 /**
	  * Holds the four row widgets, so they are looked up once per inflated row.
	  */
	 private  class ViewHolder{
		 ImageView iv_pgPhoto;
		 TextView tv_pgName;
		 TextView tv_num;RatingBar ratingBar;
	  }
}
