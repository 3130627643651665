package weldabex.com.quokka.module.stream.widget;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;

/**
 * Click handler for one page. pageIndex is that page's slot in luckyViews or luxuryViews.
 */
class GiftLayout$3 implements GiftAdapter.onGiftItemClickListener {
    final GiftLayout layout;
    final boolean lucky;
    final int pageIndex;

    GiftLayout$3(GiftLayout layout, boolean lucky, int pageIndex) {
        this.layout = layout;
        this.lucky = lucky;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onItemClick(GiftAdapter.ViewHolder holder, final int position, final Gift gift) {
        // Clicking the selected lucky gift again steps its count through the combo list. Clicking
        // another gift moves the selection and resets the count to 1.
        if (lucky) {
            int i;
            if (null != layout.selectedLuckyGift) {
                if (layout.selectedLuckyGift.equals(gift)) {
                    //再次点击同一礼物时，切换到下一个连击数量
                    for (i = 0; i < gift.getDoubleHitGift().getDoubleHitList().size(); i++) {
                        if (layout.giftCount == 1) {
                            layout.giftCount = gift.getDoubleHitGift().getDoubleHitList().get(0);
                            break;
                        } else if (layout.giftCount == gift.getDoubleHitGift().getDoubleHitList().get(i)) {
                            if (i < gift.getDoubleHitGift().getDoubleHitList().size() - 1) {
                                layout.giftCount = gift.getDoubleHitGift().getDoubleHitList().get(i + 1);
                                break;
                            } else {
                                layout.giftCount = 1;
                                break;
                            }
                        }
                    }
                    GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get
                            (pageIndex).getAdapter());
                    adapter.getGifts().get(position).setCount(layout.giftCount);
                    layout.luckyViews.get(pageIndex).getAdapter().notifyItemChanged(position);
                    layout.numText.setText(String.valueOf(layout.giftCount));
                    return;
                } else {
                    // The old selection may sit on another page, so it is unmarked through its own
                    // index.
                    GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get(layout.selectedLuckyGift.getIndex()).getAdapter());
                    adapter.getGifts().get(layout.selectedLuckyGift.getPos()).setSel(false);
                    layout.luckyViews.get(layout.selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(layout.selectedLuckyGift.getPos());
                }
            }
            GiftAdapter adapter = ((GiftAdapter) layout.luckyViews.get
                    (pageIndex).getAdapter());
            adapter.getGifts().get(position).setSel(true);
            adapter.getGifts().get(position).setCount(1);
            layout.luckyViews.get(pageIndex).getAdapter().notifyItemChanged(position);
            layout.selectedLuckyGift = gift;
            layout.selectedLuckyGift.setPos(position);
            layout.selectedLuckyGift.setIndex(pageIndex);
            layout.selectedLuckyGift.setCount(1);
            layout.giftCount = 1;
            layout.numText.setText(String.valueOf(1));
        } else {
            if (null != layout.selectedLuxuryGift) {
                if (layout.selectedLuxuryGift.equals(gift)) {
                    // Luxury gifts have no count stepping, so a repeat click does nothing.
                    return;
                } else {
                    //取消上一个选中礼物的选中状态
                    GiftAdapter adapter = (GiftAdapter) layout.luxuryViews.get(layout.selectedLuxuryGift.getIndex()).getAdapter();
                    adapter.getGifts().get(layout.selectedLuxuryGift.getPos()).setSel(false);
                    layout.luxuryViews.get(layout.selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(layout.selectedLuxuryGift.getPos());
                }
            }
            GiftAdapter adapter = (GiftAdapter) layout.luxuryViews.get
                    (pageIndex).getAdapter();
            adapter.getGifts().get(position).setSel(true);
            layout.luxuryViews.get(pageIndex).getAdapter().notifyItemChanged(position);
            layout.selectedLuxuryGift = gift;
            layout.selectedLuxuryGift.setPos(position);
            layout.selectedLuxuryGift.setIndex(pageIndex);
            layout.giftCount = 1;
            layout.numText.setText(String.valueOf(1));
        }
    }

    @Override
    public boolean onItemLongClick(GiftAdapter.ViewHolder holder, int position, Gift gift) {
        return layout.canMultiSend(gift);
    }
}
