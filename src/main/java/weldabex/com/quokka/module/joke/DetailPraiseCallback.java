/*
 * Reacts to a praise tap on the detail screen by playing a centred praise animation and asking the
 * fragment to toggle the praise.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.view.View;

import weldabex.com.quokka.module.joke.viewholder.PraiseCallback;
import weldabex.com.quokka.module.joke.widget.PraiseAnimationWindow;

class DetailPraiseCallback implements PraiseCallback {
    final JokeDetailFragment fragment;
    PraiseAnimationWindow praiseWindow;

    DetailPraiseCallback(JokeDetailFragment fragment) {
        this.fragment = fragment;
        // One animation window is created per callback and reused for every tap.
        this.praiseWindow = new PraiseAnimationWindow(this.fragment.activity);
    }

    @Override
    public void onPraise(int position, @NonNull View sender, @NonNull View animationView) {
        if (this.fragment.funny == null) {
            return;
        }

        // An already praised joke is left alone, so taps here never remove a praise.
        if (this.fragment.funny.isPraise()) {
            return;
        }
        praiseWindow.showCentered(animationView);
        this.fragment.togglePraise();

    }
}
