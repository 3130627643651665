package weldabex.com.quokka.module.stream.widget;

import android.support.annotation.NonNull;
import android.view.View;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;

/**
 * Applies a count picked in ComboWindow. It always writes into luckyViews, so the gift must be a
 * selected lucky gift with its index and pos set.
 */
class GiftLayout$4 implements ComboWindow.Callback {
    final GiftLayout layout;

    GiftLayout$4(GiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onComboSelected(View view, @NonNull Gift gift, int count) {
        //更新选中礼物的数量
        layout.numText.setText(String.valueOf(count));
        layout.giftCount = count;
        GiftAdapter adapter = (GiftAdapter) layout.luckyViews.get
                (gift.getIndex()).getAdapter();
        adapter.getGifts().get(gift.getPos()).setCount(layout.giftCount);
        layout.luckyViews.get(gift.getIndex()).getAdapter().notifyItemChanged(gift.getPos());
    }
}
