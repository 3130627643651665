/*
 * Creates rows for FriendSearch items from the item_search layout, held by a TLSearchVH. Creation
 * and binding take the same path as the other binders here: the library callbacks hand off to
 * protected inflate and bind helpers.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.friend.model.FriendSearch;
import weldabex.com.quokka.module.message.viewholder.TLSearchVH;

public class SearchViewHolder extends ItemViewBinder<FriendSearch, TLSearchVH> {

	@Override
	@NonNull
	protected TLSearchVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return inflateViewHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder(@NonNull TLSearchVH holder, @NonNull FriendSearch item) {
		bindSearch(holder, item);
	}

	@NonNull
	protected TLSearchVH inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_search, parent, false);
		TLSearchVH holder = new TLSearchVH(view);
		return holder;
	}

	/**
	 * FriendSearch declares no fields, so nothing is copied into the row, and the row shows only
	 * what its layout defines.
	 */
	protected void bindSearch(@NonNull TLSearchVH holder, @NonNull FriendSearch item) {
	}
}
