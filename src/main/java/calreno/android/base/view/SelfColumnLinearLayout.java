package calreno.android.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import calreno.android.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out cells in rows of columnCount equal-width columns, each row being a horizontal
 * LinearLayout child of this layout.
 */
@SuppressLint("NewApi")
public class SelfColumnLinearLayout extends LinearLayout { // 多列的线性布局


	private int columnCount = 1;//列数
	private int columnMargin;//列之间的间隔
	private int rowMargin;//行之间的间隔
	private int cellCount;//格子个数
	private int rowCount;//行数
	private List<View> views=new ArrayList<View>();

	public SelfColumnLinearLayout(Context context) {
		super(context);
	}

	public SelfColumnLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**添加cell，加入集合*/
	public void addCell(View view) {  
		addCellView(view,true);
	}

	private void addCellView(View view,boolean isAddViews) { 
		if (columnCount > 1) {
			LinearLayout rowLayout;
			// A new row starts whenever cellCount is a multiple of columnCount; with 3 columns,
			// cells 0, 3 and 6 each open a row.
			if (cellCount % columnCount == 0) {
				rowLayout=new LinearLayout(getContext());
				LinearLayout.LayoutParams rowLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				if (rowCount > 0) {
					rowLayoutParams.topMargin = DensityUtils.dip2px(getContext(), rowMargin); 
				}
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowLayoutParams);
				
				float weight=1.0f/columnCount;
				// Width 0 with equal weight splits the row evenly, for example 1/3 each for 3
				// columns. The height is taken from the view's current layout params, so the view
				// must already have them.
				LinearLayout.LayoutParams viewParams =new LinearLayout.LayoutParams(0, view.getLayoutParams().height,weight);
				view.setLayoutParams(viewParams);
				rowLayout.addView(view);
				
				// Empty placeholders fill the remaining slots so a partly filled last row keeps
				// the same cell widths as full rows. Each placeholder carries the left column
				// margin.
				for (int i =0; i<columnCount-1; i++) { // 有几列，就设置几个view
					View itemView = new View(getContext());
					LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(0, view.getLayoutParams().height,weight);
					itemViewParams.leftMargin = DensityUtils.dip2px(getContext(), columnMargin);
					itemView.setLayoutParams(itemViewParams);
					rowLayout.addView(itemView);
				} 
				
				rowCount++;
				addView(rowLayout);	
			} else {
				// Later cells replace the placeholder at slot cellCount % columnCount in the last
				// row. With 3 columns and cellCount 4 this is slot 1 of the second row. The view
				// takes over the placeholder's weight and margin and is inserted before the
				// placeholder is removed.
				rowLayout = (LinearLayout) super.getChildAt(super.getChildCount() -1); // 获取最后一行
				View v = rowLayout.getChildAt(cellCount%columnCount);
				view.setLayoutParams(v.getLayoutParams());
				rowLayout.addView(view, cellCount%columnCount); // 替换复用View
				rowLayout.removeView(v); 
			}
			cellCount++;	
			// This is false during relayout, because views already holds the cell.
			if(isAddViews)	views.add(view);
		} else {
			// With one column the view is added directly, and neither cellCount nor views changes.
			addView(view);
		}		
	}
	public void addCell(View view,int index) {  
		if(index<0||columnCount<=1||views.size()<index)  addView(view,index); 
		else{
			views.add(index, view);
			relayoutCells(index,false);
		}
		 	
	}
	
	/**批量移除cell，清理集合*/
	public void removeAllCells() { 
		// Emptying each row first frees the cell views from their parents, so they can be added
		// again later. With one column the children are the cells themselves and are kept whole.
		for(int i=super.getChildCount()-1;i>=0;i--){
			View rowLayout=super.getChildAt(i);
			if(columnCount>1) ((ViewGroup) rowLayout).removeAllViews();
			removeView(rowLayout);
		}	
		cellCount=0;
		rowCount=0;
		views.clear();
	}
	/**手动移除集合*/
	public void removeCell(View view) { 
		if (columnCount > 1)  relayoutCells(views.indexOf(view),true);
		else removeView(view);		
	}
	public void removeCellAt(int index) { 
		if(index<0||columnCount<=1||views.size()<=index) super.removeViewAt(index);
		else relayoutCells(index,true);
	}

	
	/**获取索引*/
	public int indexOfCell(View view){
		return views.indexOf(view);
	}
	/**根据索引获取视图*/ 
	public View getCellAt(int index){
		return views.get(index);
	}
	
	/**
	 * Rebuilds from the row holding index. With 3 columns and index 4: rowCount becomes 1 and
	 * cellCount 3, rows from 1 on are detached, views[4] is dropped when isRemove (an inserted
	 * cell stays), and views[3..] are placed again.
	 */
	private void relayoutCells(int index,boolean isRemove){
		rowCount=index/columnCount;
		cellCount=rowCount*columnCount;
		int trc;
		
		trc=rowCount;
		// trc is not advanced because each removal shifts the later rows down to the same index.
		while(trc<getChildCount()){// 移除该行及其后的所有行
			ViewGroup rowLayout=(ViewGroup) getChildAt(trc); 
			removeView(rowLayout);
		} 
		
		
		if(isRemove) views.remove(index);
		trc=rowCount*columnCount;
		while(trc<views.size()){
			View view=views.get(trc);
			// A view can have only one parent, so each view is detached from its old row before it
			// is placed again (an inserted cell has none yet).
			ViewGroup rowLayout=(ViewGroup) view.getParent();
			if(rowLayout!=null) rowLayout.removeView(view);
			addCellView(view,false);
			trc++;
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getColumnMargin() {
		return columnMargin;
	}

	public void setColumnMargin(int columnMargin) {
		this.columnMargin = columnMargin;
	}

	public int getRowMargin() {
		return rowMargin;
	}

	public void setRowMargin(int rowMargin) {
		this.rowMargin = rowMargin;
	}

	public int getCellCount() {
		return cellCount;
	}

	public void setCellCount(int cellCount) {
		this.cellCount = cellCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<View> getViews() {
		// This returns the live list, so changes made through it affect indexOfCell and relayout.
		return views;
	}

	public void setViews(List<View> views) {
		this.views = views;
	}


}
