package weldabex.com.quokka.module.stream.show;

import android.os.Bundle;

/**
 * A helper that runs one live session for its view.
 */
public interface ITLLiveHelper {
    void start(Bundle bundle);

    void stop();
}
