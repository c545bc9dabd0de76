package com.lannorio.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the cells. Each header takes one row: its first cell
 * holds the header stretched to the grid's width, the other cells of that row are invisible
 * fillers of the same height. Positions given to the item listener count the header cells, but
 * getItemAtPosition returns the wrapped adapter's items; a click on a header passes its container,
 * which has no tag.
 */
public class HeaderGridView extends GridView {
	private List<View> headerViews = new ArrayList<View>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call before setAdapter; a header added later shows once the adapter changes.
	 */
	public void addHeaderView(View view) {
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(view);
		headerViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getNumColumns is only set once the grid has been measured, so the header rows follow it
		// from here.
		if(headerAdapter != null && getNumColumns() > 0 && headerAdapter.numColumns != getNumColumns()) {
			headerAdapter.numColumns = getNumColumns();
			headerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Measures its content to the grid's inner width instead of the column width.
	 */
	private class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if(width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Invisible cell taking the height of its row's header.
	 */
	private static class FillerView extends View {
		private View header;

		public FillerView(Context context, View header) {
			super(context);
			this.header = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/**
	 * Puts numColumns header cells per header before the wrapped adapter's cells and follows the
	 * wrapped adapter's changes.
	 */
	private class HeaderAdapter extends BaseAdapter {
		private ListAdapter adapter;
		private int numColumns = Math.max(getNumColumns(), 1);

		public HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int getHeaderCellCount() {
			return headerViews.size() * numColumns;
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < getHeaderCellCount() ? null : adapter.getItem(position - getHeaderCellCount());
		}

		@Override
		public long getItemId(int position) {
			return position < getHeaderCellCount() ? -1 : adapter.getItemId(position - getHeaderCellCount());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only the header itself can be clicked; fillers are invisible and never hit.
			if(position < getHeaderCellCount()) {
				return position % numColumns == 0;
			}
			return adapter.isEnabled(position - getHeaderCellCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled into other positions.
			if(position < getHeaderCellCount()) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - getHeaderCellCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position < getHeaderCellCount()) {
				View header = headerViews.get(position / numColumns);
				if(position % numColumns == 0) {
					return header;
				}
				return new FillerView(parent.getContext(), header);
			}
			return adapter.getView(position - getHeaderCellCount(), convertView, parent);
		}
	}
}
