package calreno.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SelfListView extends ListView {
	private int location[]=new int[2];
	public SelfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * True only when item 0 is the first visible item and its top is not above the list's own top
	 * in window coordinates, or when the list shows no item.
	 */
	public boolean isJustToTop() {	
		boolean result=false;
		if (getFirstVisiblePosition() ==0) { 
			super.getLocationInWindow(location);//listview 在窗口中的位置
			int firstLoction[]=new int[2];
			if (super.getChildAt(0) == null) return true; // 没有条目
			super.getChildAt(0).getLocationInWindow(firstLoction);
		    if(firstLoction[1]>=location[1])   
				result=true;
		}
		return result;
	}

}
