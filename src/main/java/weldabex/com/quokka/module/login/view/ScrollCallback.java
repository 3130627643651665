/*
 * Scroll-to-top and scroll-to-bottom callbacks, with an Adapter whose empty methods let callers
 * override only the one they need.
 */
package weldabex.com.quokka.module.login.view;

public interface ScrollCallback {
    void onScrollTop();
    void onScrollBottom();
    class Adapter implements ScrollCallback{
        @Override
        public void onScrollTop() {

        }

        @Override
        public void onScrollBottom() {

        }
    }
}
