/*
 * Binds a list of TLHometown entries to rows that show a name and a state icon, and tracks one
 * selected row. onCreateViewHolder and onBindViewHolder hand off to createHometownViewHolder and
 * bindHometown. Tapping a row refreshes the old and new selected rows, then reports the position
 * through ItemClickCallback. The list is held by reference, so the owner fills it and calls
 * notifyDataSetChanged.
 */
package weldabex.com.quokka.module.usercenter.choosecity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.usercenter.choosecity.beans.TLHometown;

public class TLChooseHometownAdapter extends TLRecyclerAdapter
{
	private ArrayList<TLHometown> hometowns;
	private Context context;

	/**
	 * Adapter position of the last tapped row; -1 means nothing has been tapped yet, which the
	 * click handler checks before refreshing the old row.
	 */
	int selectedPosition = -1;

	ItemClickCallback itemClickCallback;

	public interface ItemClickCallback
	{
		void onItemClick(int position);
	}

	public TLChooseHometownAdapter(ArrayList<TLHometown> hometowns, Context context, ItemClickCallback itemClickCallback)
	{
		this.hometowns = hometowns;
		this.context = context;
		this.itemClickCallback = itemClickCallback;
	}

	public HometownViewHolder createHometownViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_hometown, parent, false);
		return new HometownViewHolder(itemView);
	}

	public void bindHometown(final HometownViewHolder holder, int position)
	{
		TLHometown hometown = hometowns.get(position);
		holder.nameView.setText(hometown.getName());

		// Rows that lead to a further level always show the arrow, even when selected; leaf rows
		// show the confirm tick only at selectedPosition.
		if (hometown.isHasNext())
		{
			holder.stateView.setImageResource(R.drawable.list_icon_right_default);
			holder.stateView.setVisibility(View.VISIBLE);
		}
		else if (position == selectedPosition)
		{
			holder.stateView.setImageResource(R.drawable.hometown_icon_confirm_selected);
			holder.stateView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.stateView.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// 刷新之前选中的条目和新选中的条目
				if (selectedPosition >= 0)
				{
					notifyItemChanged(selectedPosition);
				}

				// The position is read at click time rather than taken from the bind call, so it
				// stays right after the list changes. Both the previous and the new rows are
				// rebound, so only one tick shows.
				selectedPosition = holder.getAdapterPosition();
				notifyItemChanged(selectedPosition);

				if (itemClickCallback != null)
				{
					itemClickCallback.onItemClick(holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return hometowns.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindHometown((HometownViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHometownViewHolder(parent, viewType);
	}

	static class HometownViewHolder extends TLViewHolder
	{
		TextView nameView;
		TextView selectView;
		ImageView stateView;

		public HometownViewHolder(View itemView)
		{
			super(itemView);

			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			selectView = (TextView) itemView.findViewById(R.id.tv_select);
			stateView = (ImageView) itemView.findViewById(R.id.iv_state);
		}
	}
}
