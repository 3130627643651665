/*
 * Lists microphone users for a selection list, one row per user showing a send-to label and the
 * trimmed nickname. Each row view is inflated once and reused, with its text view cached in a
 * holder kept as the view's tag.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.stream.chatpanel.MicUserData;

public class SelAdapter extends BaseAdapter {
    private List<MicUserData> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SelAdapter(Context context, List<MicUserData> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so changes the caller makes to it show up in the counts
        // and rows.
        this.items = list;
    }

    public MicUserData getUserAt(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row builds its holder, which attaches itself as the view's tag; recycled rows
        // reuse it.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_selgift, null);
            new ViewHolder(convertView);
        }
        SelAdapter.ViewHolder holder = (SelAdapter.ViewHolder) convertView.getTag();
        // Leading and trailing spaces are trimmed before the nickname is shown after the fixed
        // prefix.
        String nick = getUserAt(position).getNick().trim();
        holder.nameText.setText("送给 " + nick);
        return convertView;
    }

    /**
     * Only swaps the list reference; it does not notify observers, so the view updates on the next
     * notifyDataSetChanged.
     */
    public void setItems(List<MicUserData> list) {
        this.items = list;
    }

    class ViewHolder {
        TextView nameText;

        public ViewHolder(View view) {
            this.nameText = ((TextView) view.findViewById(R.id.item_selname));
            view.setTag(this);
        }
    }
}
