/*
 * Feeds a RecyclerView with one row per red-packet receipt detail. The base adapter's createHolder
 * and bindHolder delegate to the typed methods here, which inflate item_red_receive into a
 * TLRedReceiveVH and bind the detail at that position.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.module.message.bean.RedReceive;
import weldabex.com.quokka.module.message.viewholder.TLRedReceiveVH;

public class TLRedReceiveAdapter extends TLRecyclerAdapter{
  private Context context;
  private List<RedReceive.Detail> details=new ArrayList<>();

  @Override
  public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder returns only TLRedReceiveVH instances.
    bindRedReceiveHolder((TLRedReceiveVH) holder, position);
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    return createRedReceiveHolder(parent, viewType);
  }

  TLRedReceiveAdapter(Context context, List<RedReceive.Detail> details) {
    this.context = context;
    // Keeps the caller's list by reference, so later changes to it show up after the adapter is
    // notified.
    this.details = details;
  }

  @NonNull
  public TLRedReceiveVH createRedReceiveHolder(@NonNull ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(context).inflate(R.layout.item_red_receive, parent, false);
    TLRedReceiveVH holder = new TLRedReceiveVH(convertView);
    return holder;
  }

  public void bindRedReceiveHolder(@NonNull TLRedReceiveVH holder, int position) {
    holder.bindData(details.get(position));
  }

  @Override
  public int getDataCount() {
    // Row count comes straight from the detail list size.
    return details.size();
  }
}
