/*
 * Smoothly scrolls the message list to its last message, but only while the fragment's ready flag
 * is set.
 */
package weldabex.com.quokka.module.stream.multi;

class ScrollToEndRunnable implements Runnable {
    final TLMultiFragment fragment;

    ScrollToEndRunnable(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.ready) {
            int length = fragment.messages.size() - 1;
            // length is the last index; with one message it is 0 and no scroll happens, with two
            // it scrolls to index 1.
            if (length > 0) {
                fragment.messageList.smoothScrollToPosition(length);
            }
        }
    }
}
