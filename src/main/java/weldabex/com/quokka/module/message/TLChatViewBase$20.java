/*
 * Scroll listener that loads older history. Any scroll sets isLoading; when scrolling goes idle
 * (state 0) at the top while hasMoreHistory is set, it clears isLoading and calls getMoreData.
 */
package weldabex.com.quokka.module.message;

import android.support.v7.widget.RecyclerView;

import weldabex.com.quokka.common.util.RecycleViewUtil;

class TLChatViewBase$20 extends RecyclerView.OnScrollListener {
    final TLChatViewBase this$0;

    TLChatViewBase$20(TLChatViewBase this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (this.this$0.isLoading && newState == 0 && RecycleViewUtil.isAtTop(this.this$0.messageList) && this.this$0.hasMoreHistory) {
            // Clearing the flag first means an idle event at the top starts one load only, until
            // the list scrolls again.
            this.this$0.isLoading = false;
            this.this$0.getMoreData();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.this$0.isLoading = true;
        super.onScrolled(recyclerView, dx, dy);
    }
}
