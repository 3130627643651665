/*
 * Shows each String item as the text of a row inflated from friend_item_text. The library
 * callbacks hand off to protected helpers. The inner TextViewHolder looks up its TextView once,
 * when it is constructed, so each bind only sets text, with one string value mapped to a resource.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class TextViewBinder extends ItemViewBinder<String, TextViewBinder.TextViewHolder> {

	@Override
	@NonNull
	protected TextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return inflateViewHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder(@NonNull TextViewHolder holder, @NonNull String item) {
		bindText(holder, item);
	}

	@NonNull
	protected TextViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View view = inflater.inflate(R.layout.friend_item_text, parent, false);
		TextViewHolder holder = new TextViewHolder(view);
		return holder;
	}

	protected void bindText(@NonNull TextViewHolder holder, @NonNull String item) {
		holder.showText(item);
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its enclosing binder.
	 */
	class TextViewHolder extends TLViewHolder {
		private TextView textView;

		public TextViewHolder(View itemView) {
			super(itemView);
			// Found once per holder, so recycled rows skip the view lookup on every bind.
			textView = (TextView) findView(R.id.tv_text);
		}

		public void showText(String text) {
			// Only the exact value "*" is swapped for the message_recent_contact string; any other
			// value, including an empty string, is shown as given.
			if ("*".equals(text)){
				text = getContext().getString(R.string.message_recent_contact);
			}
			textView.setText(text);
		}
	}
}
