/*
 * Lists contacts as search rows. The fragment replaces the list through setContacts, and each bind
 * fills the shared row with the contact's name and phone. Tapping a row reports its contact
 * through the callback. The avatar and sex badge are hidden on every contact row.
 */
package weldabex.com.quokka.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.db.TLDBContact;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;

/**
 * 联系人adapter。<br>
 * <p>
 */
public class SearchContractAdapter extends TLRecyclerAdapter {

    private Context context;
    private List<TLDBContact> contacts;
    OnContractSearchCallback callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((SearchBaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own list, which the constructor creates empty, so no rows are drawn
        // before the first setContacts.
        return contacts.size();
    }

    public SearchContractAdapter(Context context) {
        this.context = context;
        contacts = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous rows stay. Otherwise the entries are copied into the
     * adapter's own list, so later changes to the caller's list do not reach the adapter.
     */
    public void setContacts(List<TLDBContact> contacts) {
        if (contacts == null) {
            return;
        }
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void setCallback(OnContractSearchCallback callback) {
        this.callback = callback;
    }

    public SearchBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg, parent, false);
        return new SearchBaseViewHolder(view);
    }

    public void bindContact(SearchBaseViewHolder holder, int position) {

        final TLDBContact contact = contacts.get(position);
        // A null entry returns early and leaves the recycled row with whatever it was last bound
        // to.
        if (contact == null) {
            return;
        }

        holder.avatarIv.setVisibility(View.GONE);
        holder.nameTv.setText(contact.getName());
        holder.sexLayout.setVisibility(View.GONE);
        holder.detailTv.setText(contact.getPhone());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback field is read at click time, so a callback set after binding still
                // receives taps.
                if (callback != null) {
                    callback.onContractSelected(contact);
                }
            }
        });
    }

    /**
     * Callback of SearchContractAdapter.
     */
    public interface OnContractSearchCallback {
        void onContractSelected(TLDBContact contract);
    }
}
