/*
 * Main-thread step queued by TLChatViewBase$15 after a true result: it calls the adapter's h with
 * the stored position, then sends the message to the server.
 */
package weldabex.com.quokka.module.message;

class TLChatViewBase$15$1 implements Runnable {
    final TLChatViewBase$15 this$1;

    TLChatViewBase$15$1(TLChatViewBase$15 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.adapter.h(this.this$1.val$position);
        this.this$1.this$0.sendMessageToServer(this.this$1.val$message);
    }
}
