/*
 * Contract for handling a praise on the item at an adapter position.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

public interface PraiseCallback {

    void onPraise(int position, @NonNull View target, @NonNull View item);

}
