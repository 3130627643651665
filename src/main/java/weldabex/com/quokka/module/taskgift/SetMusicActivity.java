/*
 * Hosts a single TypeFragment in an empty layout and copies the category string from the launching
 * intent into the fragment's arguments under the same key. The fragment turns that string into a
 * numeric source type. It then uses the same number to pick its title, so the library shown and
 * the heading always agree.
 */
package weldabex.com.quokka.module.taskgift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

/**
 * The host's own library of songs, dances or imitations (the talent settings' three entries): a
 * SetMusicFragment whose source type is the category the entry names.
 */
public class SetMusicActivity extends TLParentActivity {

    private static final String TYPE_KEY = "type";

    /**
     * type is "music", "dance" or "imitate".
     */
    public static void start(Activity activity, String type) {
        Intent intent = new Intent(activity, SetMusicActivity.class);
        intent.putExtra(TYPE_KEY, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypeFragment fragment = new TypeFragment();
        Bundle bundle = new Bundle();
        // The extra is copied as it is; when it is missing the fragment receives null.
        bundle.putString(TYPE_KEY, getIntent().getStringExtra(TYPE_KEY));
        fragment.setArguments(bundle);
        setContentView(R.layout.empty_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    /**
     * The task categories: 1 song ("music"), 2 dance, 3 imitation.
     */
    public static class TypeFragment extends SetMusicFragment {

        @Override
        protected int getSourceType() {
            // Any value other than "dance" or "imitate" returns 1 (songs), including "music",
            // null, unknown strings and missing arguments.
            String type = getArguments() == null ? null : getArguments().getString(TYPE_KEY);
            if ("dance".equals(type)) {
                return 2;
            } else if ("imitate".equals(type)) {
                return 3;
            }
            return 1;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            int source = getSourceType();
            // The title is chosen from the number, not the string, so an unknown type is titled as
            // the song library.
            setTitle(getString(source == 2 ? R.string.lib_dance : source == 3 ? R.string.lib_imitate : R.string.lib_song));
        }
    }
}
