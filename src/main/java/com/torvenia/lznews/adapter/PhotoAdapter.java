/*
 * Shows the picked picture paths as rows 100dp high, loaded by Glide, then one extra "+" cell
 * while fewer than max paths are picked. getItemCount and getItemViewType follow the same layout:
 * positions 0 to size-1 are photos and position size is the add cell. The caller owns the paths
 * list, so after changing it the caller must notify the adapter for the grid to update.
 */
package com.torvenia.lznews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Grid of the pictures picked for a comment, followed by an "add" cell while fewer than max are
 * picked; the add cell calls addOnclickListener.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_PHOTO = 0;
	private static final int TYPE_ADD = 1;

	public interface AddOnclickListener {
		void addImage();
	}

	/**
	 * Read only when the add cell is tapped, so it may be set after binding; while it is null the
	 * add cell does nothing.
	 */
	public AddOnclickListener addOnclickListener;
	private Context context;
	private List<String> paths;
	private int max;

	public PhotoAdapter(Context context, List<String> paths, int max) {
		this.context = context;
		this.paths = paths;
		this.max = max;
	}

	@Override
	public int getItemCount() {
		// With max 9, three paths give 4 cells (three photos and the add cell); nine paths give 9
		// cells and no add cell.
		return paths.size() < max ? paths.size() + 1 : paths.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position < paths.size() ? TYPE_PHOTO : TYPE_ADD;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Converts 100dp to pixels for the screen's density, e.g. 300px at density 3; the cast
		// drops any fraction.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
		View view;
		if (viewType == TYPE_PHOTO) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view = imageView;
		} else {
			TextView add = new TextView(context);
			add.setText("+");
			add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			add.setTextColor(Color.DKGRAY);
			add.setBackgroundColor(Color.LTGRAY);
			add.setGravity(Gravity.CENTER);
			view = add;
		}
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		// The holder needs no fields because the cell view itself is all that onBindViewHolder
		// uses.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_PHOTO) {
			Glide.with(context).load(new File(paths.get(position))).into((ImageView) holder.itemView);
			// Photo cells react to no tap.
			holder.itemView.setOnClickListener(null);
		} else {
			// The listener checks addOnclickListener at tap time, so a listener set after this
			// bind still gets the call.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addOnclickListener != null) {
						addOnclickListener.addImage();
					}
				}
			});
		}
	}
}
