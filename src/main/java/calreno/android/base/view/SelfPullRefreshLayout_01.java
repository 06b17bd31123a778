/*
 * Turns its inflated children into a pull-to-refresh view. initView moves those children into a
 * draggable content frame, then stacks a hidden mask, an inflated header and that frame as its own
 * children. Drag callbacks from the content frame drive a state kept as an integer tag on the
 * header label: 0 while pulled less than the header height, 1 once pulled past it, and 2 after a
 * release at state 1, when the loading animation starts and the SimplePullRefresh callback runs.
 * refreshDone clears the refreshing flag, sends the content back and stamps the update time, while
 * the header arrow turns with pull progress, or with fixed animations on older platforms.
 */
package calreno.android.base.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import calreno.android.base.R;
import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelfPullRefreshLayout_01 extends FrameLayout {
	/** head view */
	private View pullRefreshHead = null;
	/** content view */
	private SelfDragFrameLayout pullRefreshContent = null;
	/** head view label */
	private TextView tvPullState = null;
	/** head view arrow */
	private GifImageView gifImageView = null;
	
	private SimplePullRefresh pullRefresh;
	/**执行刷新中*/
	private boolean isRefreshing = false;
	/**箭头旋转方向*/
	private float currDegress=1;
	
	/**
	 * Half-transparent white overlay; being clickable, it takes the touches meant for the views
	 * under it while shown.
	 */
	private FrameLayout flMask;

	/**帧动画加载*/
    private ImageView mImageView; 
    private AnimationDrawable mAnimation;
	
	
	public SelfPullRefreshLayout_01(Context context) {
		super(context);   
	}

	public SelfPullRefreshLayout_01(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	public void initView() {
		try {
			// The null check makes the build run once, though both onFinishInflate and
			// onAttachedToWindow call initView.
			if (pullRefreshContent == null) {
				pullRefreshContent = new SelfDragFrameLayout(getContext());
				pullRefreshContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// Index 0 is taken each time because each removal shifts the rest down, so the
				// children keep their order inside the content frame.
				while (getChildCount() > 0) {
					View view = getChildAt(0);
					removeViewAt(0);
					pullRefreshContent.addView(view);
					view.bringToFront();
				}
				
				flMask = new FrameLayout(getContext());
				flMask.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				flMask.setBackgroundColor(Color.parseColor("#99ffffff"));
				flMask.setClickable(true);
				flMask.setVisibility(View.GONE);
				// Added in the order mask, header, content, so the content frame draws above the
				// other two until showMask brings the mask forward.
				addView(flMask);
				
				pullRefreshHead = LayoutInflater.from(getContext()).inflate(R.layout.android_base_pullrefresh_head_01, null);
				tvPullState = (TextView) pullRefreshHead.findViewById(R.id.android_base_tvPullState);
				gifImageView = (GifImageView) pullRefreshHead.findViewById(R.id.android_base_imgArrow);
				addView(pullRefreshHead);
				addView(pullRefreshContent);
				// -1 matches none of the states 0, 1 or 2, so a release before any drag movement
				// starts no refresh.
				tvPullState.setTag(-1);
				pullRefreshContent.setDragListener(new SelfDragFrameLayout.SimpleDragListener() {
					@Override
					public void onStartDrag() {
						
					}

					@Override
					public void onStopDrag() {
						// Only state 1 (released past the header height) starts a refresh; state 2
						// keeps a second release from starting another.
						if (tvPullState.getTag().equals(1)) {
							tvPullState.setText("正在刷新");
							tvPullState.setTag(2); 
							GifImageView gifImageView = (GifImageView) findViewById(R.id.android_base_imgArrow);
							gifImageView.setImageResource(R.drawable.android_base_loading); 
							
							mImageView = (ImageView) pullRefreshHead.findViewById(R.id.mImageView);  
					        mImageView.setBackgroundResource(R.anim.frame_meituan);  
					        mAnimation = (AnimationDrawable) mImageView.getBackground();  
					        // Start is posted to the image view's message queue, so it runs after
					        // this callback returns rather than inside it.
					        mImageView.post(new Runnable() {  
					            @Override  
					            public void run() {  
					            	mAnimation.start();  
					            }  
					        });  
							
							
							if (pullRefresh != null)
								pullRefresh.startRefresh(); 
							isRefreshing = true;
						}
					}

					@Override
					public void onPositionChange(Rect lastpointRect, Rect currendpointRect) {
						 
						// Progress ratio of pull to header height: with a 120px header, a top of
						// 60 gives 0.5 and a top of 180 gives 1.5.
						int pullRefreshHeadHeight = DensityUtils.getViewSize(pullRefreshHead)[1];
						float radio=(float) currendpointRect.top/(float)pullRefreshHeadHeight;//进度百分比

						View arrowView=findViewById(R.id.android_base_imgArrow);  
						if (currendpointRect.top >= pullRefreshHeadHeight) {
							if (!isRefreshing) tvPullState.setText("松开刷新");  
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)  rotaArrow(1);
							else{
								if(tvPullState.getTag().equals(0))
									currDegress=currDegress*-1;
							}
							// While refreshing, the label and state 2 stay, so a release starts no second refresh.
							if (!isRefreshing) tvPullState.setTag(1);
							pullRefreshContent.getAnimTargetRect().top=pullRefreshHeadHeight;
							// Header top margin is the content's top margin minus the header
							// height: with a margin of 150 and a 120px header, the header sits at
							// 30, its bottom edge at the content's top.
							BaseAppUtils.setMargins(pullRefreshHead, 0, pullRefreshContent.getMargins().top
									- pullRefreshHeadHeight, 0, 0);
						} else {
							if (!isRefreshing) {
								tvPullState.setText("下拉刷新");
								tvPullState.setTag(0);
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) rotaArrow(0);  
							pullRefreshContent.getAnimTargetRect().top=0; 
						}   
						
						
						
						// Rotation is the ratio times 180, capped at 180 in either direction: with
						// direction 1, a ratio of 0.5 gives 90 and a ratio of 1.5 gives min(270,
						// 180) = 180; with -1, a ratio of 1.5 gives max(-270, -180) = -180.
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){//属性动画 
							if(currDegress>0)
								arrowView.setRotation(Math.min(currDegress*radio*180, currDegress*180)); 
							else
								arrowView.setRotation(Math.max(currDegress*radio*180, currDegress*180)); 
							if(arrowView.getRotation()==0) currDegress=1; //旋转归零时重置方向
						}
					}

					@Override
					public void onDragCancel() {
						 
					}

				});
			}
		} catch (Exception e) {
			// Any failure while building, such as a missing view id or a wrong view type, surfaces
			// as this exception with the original cause attached.
			throw new IllegalStateException("pull-refresh layout not built", e);
		}
	}
	
	
	public void showMask() {
		flMask.setVisibility(View.VISIBLE);
		// bringToFront moves the mask above the header and the content so it covers both.
		flMask.bringToFront();
	}
	
	public void hideMask() {
		flMask.setVisibility(View.GONE);
	}
	

	@SuppressLint("SimpleDateFormat")
	public void refreshDone() {
		isRefreshing = false;
		pullRefreshContent.getAnimTargetRect().top=0; 
		pullRefreshContent.resetPosition();
		tvPullState.setText("下拉刷新");
		gifImageView.setImageResource(R.drawable.android_base_esc);
		TextView tvUpdateTime=(TextView)pullRefreshHead.findViewById(R.id.android_base_tvUpdateTime);//更新时间
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		tvUpdateTime.setText("最后更新："+sdf.format(new Date()));
		// Clears the rotation left by onPositionChange; older platforms turn the arrow through
		// rotaArrow's animations instead.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) gifImageView.setRotation(0); 
	}
    
	public void rotaArrow(int span) {/******************LOW版本的旋转箭头*************************************/
		// The arrow's tag records its last animated angle: span 1 turns it from 180 to 0 only when
		// the tag is null or 180, and span 0 turns it from 0 to 180 only when the tag is 0, so
		// repeated calls with the same span start no new animation; setFillAfter keeps the end
		// angle.
		if((gifImageView.getTag() == null || (gifImageView.getTag()).equals(180)) && span == 1) {
			RotateAnimation  rotateAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setDuration(300);
			rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			rotateAnim.setFillAfter(true);
			gifImageView.startAnimation(rotateAnim);
			gifImageView.setTag(0);
		}

		if (gifImageView.getTag() != null && (gifImageView.getTag()).equals(0) && span == 0) {
			RotateAnimation  rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setDuration(300);
			rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			rotateAnim.setFillAfter(true);
			gifImageView.startAnimation(rotateAnim);
			gifImageView.setTag(180);
		}
	}

	public View getPullRefreshHead() {
		return pullRefreshHead;
	}

	public void setPullRefreshHead(View pullRefreshHead) {
		this.pullRefreshHead = pullRefreshHead;
	}

	public SelfDragFrameLayout getPullRefreshContent() {
		return pullRefreshContent;
	}

	public void setPullRefreshContent(SelfDragFrameLayout pullRefreshContent) {
		this.pullRefreshContent = pullRefreshContent;
	}

	public TextView getTvPullState() {
		return tvPullState;
	}

	public void setTvPullState(TextView tvPullState) {
		this.tvPullState = tvPullState;
	}

	/**刷新回调接口*/
	public interface SimplePullRefresh {
		public void startRefresh();
	}
	
	public SimplePullRefresh getPullRefresh() {
		return pullRefresh;
	}

	public void setPullRefresh(SimplePullRefresh pullRefresh) {
		this.pullRefresh = pullRefresh;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * Sets only the flag; the label text, tag and animations are left unchanged.
	 */
	public void setRefreshing(boolean isRefreshing) {
		this.isRefreshing = isRefreshing;
	}

	
	 
	
}
