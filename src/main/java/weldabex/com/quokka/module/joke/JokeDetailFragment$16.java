/*
 * Dialog button listener that closes the hosting activity, skipping the finish when the fragment's
 * activity reference is null.
 */
package weldabex.com.quokka.module.joke;

import android.content.DialogInterface;

class JokeDetailFragment$16 implements DialogInterface.OnClickListener {
    final JokeDetailFragment fragment;

    JokeDetailFragment$16(JokeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.fragment.activity != null) {
            this.fragment.activity.finish();
        }
    }
}
