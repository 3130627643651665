/*
 * Holds the views of one search result row, looked up once from the item layout when the holder is
 * built. Both list adapters inflate the same row layout and then fill or hide these fields.
 */
package weldabex.com.quokka.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

/**
 * 搜索结果base holder。<br>
 * <p>
 */
public class SearchBaseViewHolder extends TLViewHolder {

    /**
     * Package-visible, so the adapters in this package set text, images and visibility directly on
     * each bind.
     */
    SelectableRoundedImageView avatarIv;
    TextView nameTv;
    LinearLayout sexLayout;
    ImageView sexIv;
    TextView ageTv;
    TextView detailTv;

    public SearchBaseViewHolder(View itemView) {
        super(itemView);
        avatarIv = (SelectableRoundedImageView) itemView.findViewById(R.id.item_search_iv);
        nameTv = (TextView) itemView.findViewById(R.id.item_search_name_tv);
        sexLayout = (LinearLayout) itemView.findViewById(R.id.item_search_sex_lay);
        sexIv = (ImageView) itemView.findViewById(R.id.item_search_sex_iv);
        ageTv = (TextView) itemView.findViewById(R.id.item_search_age_tv);
        detailTv = (TextView) itemView.findViewById(R.id.item_search_detail_tv);
    }
}
