/*
 * Keeps the fragment's blocked flag set while a press on the match top view is in progress: true
 * on click start, false on click end.
 */
package weldabex.com.quokka.module.stream.multi;

class MatchTopViewCallback implements MultiMatchTopView.Callback {
    final TLMultiFragment fragment;

    MatchTopViewCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickStart() {
        fragment.blocked = true;
    }

    @Override
    public void onClickEnd() {
        fragment.blocked = false;
    }
}
