/*
 * Shows area codes as rows of area and code, with a letter header on the first row of each
 * first-letter group. It reads the list it was given directly, so the activity's in-place edits
 * appear after notifyDataSetChanged. A tap on a row passes that row's AreaCode to the callback.
 */
package weldabex.com.quokka.module.login;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.base.ICallback;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.AreaCode;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class AreaCodeAdapter extends TLRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createItemHolder(parent, viewType);

        return holder;
    }

    private List<AreaCode> areaCodes;
    private LayoutInflater inflater;
    private ICallback<AreaCode> callback;

    public AreaCodeAdapter(List<AreaCode> list, ICallback<AreaCode> callback) {
        areaCodes = list;
        this.callback = callback;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ViewHolder(inflater.inflate(R.layout.item_county_code, parent, false));
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        holder.bind(TLListUtils.getItem(areaCodes, position), isFirstInLetterGroup(position));
    }

    /**
     * Position 0 always gets a header. Any other row gets one only when its first letter differs
     * from the row before it. Example: letters A, A, B put headers at positions 0 and 2.
     */
    private boolean isFirstInLetterGroup(int pos) {
        if (pos == 0) {
            return true;
        }

        // A position beyond the list gets no header.
        if (pos >= TLListUtils.size(areaCodes)) {
            return false;
        }

        AreaCode curr = TLListUtils.getItem(areaCodes, pos - 1);
        AreaCode next = TLListUtils.getItem(areaCodes, pos);

        // A null neighbour on either side means no header.
        if (curr == null || next == null) {
            return false;
        }

        boolean isSame = TextUtil.contentEquals(curr.getFirstLetter(), next.getFirstLetter());

        return !isSame;
    }

    public class ViewHolder extends TLViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;
        private TextView letterView;
        private TextView areaView;
        private TextView codeView;

        private AreaCode areaCode;

        public ViewHolder(View itemView) {
            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            letterView = (TextView) itemView.findViewById(R.id.tv_letter);
            areaView = (TextView) itemView.findViewById(R.id.tv_county);
            codeView = (TextView) itemView.findViewById(R.id.tv_code);

            contentLayout.setOnClickListener(this);
        }

        public void bind(AreaCode code, boolean isFirst) {
            // A null item leaves the holder's views and areaCode as they were from the last bind.
            if (code == null) {
                return;
            }

            if (isFirst) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(code.getFirstLetter());
            } else {
                letterView.setVisibility(View.GONE);
            }

            // The item is stored so that onClick reports this row. Before the first bind it is
            // null, which the activity treats as a cancel.
            areaCode = code;
            areaView.setText(code.getArea());

            String tmp = code.getCode();

            codeView.setText(tmp);
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.callback(areaCode);
            }
        }
    }

    @Override
    public int getItemCount() {
        return TLListUtils.size(areaCodes);
    }
}
