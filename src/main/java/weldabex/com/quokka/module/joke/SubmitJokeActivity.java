/*
 * Hosts SubmitJokeFragment for writing a new joke and turns the top bar's right text into its
 * submit button. Clicks on that text are forwarded to the fragment's onRightClick, and the
 * fragment reports its selection state through IOnSwitchCallback, which switches the button text
 * between two colors. The type constants 1 and 2 match the video and image values the
 * submitted-joke list uses to choose item layouts.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldabex.widget.TLAppTopBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class SubmitJokeActivity extends TLParentActivity {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;

    private TLAppTopBar topBar;

    SubmitJokeFragment fragment;

    /**
     * Plain launch with no extras; the screen needs no input.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SubmitJokeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_joke);
        initViews();
    }

    private void initViews() {

        topBar = findViewById(R.id.app_bar);
        topBar.setTitle(R.string.submit_joke_write);
        fragment = SubmitJokeFragment.newInstance();
        topBar.setRightText(R.string.submit_joke_submit);
        topBar.setRightImageHide(true);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onRightClick();
            }
        });
        // replace keeps a single fragment in fragment_container; commit is asynchronous, so the
        // fragment is not yet attached when the callback is set on the next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        fragment.setOnSwitchCallback(new IOnSwitchCallback() {

            @Override
            public void onSwitch(boolean selected) {
                updateRightTextColor(selected);
            }
        });
    }

    private void updateRightTextColor(boolean selected) {
        // true selects the normal submit color and false the dimmed "n" color.
        if (selected) {
            int color = ContextCompat.getColor(this, R.color.submit_joke_submit_text_color);
            topBar.setRightTextColor(color);
        } else {
            int color = ContextCompat.getColor(this, R.color.submit_joke_submit_text_n_color);
            topBar.setRightTextColor(color);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onSubmitFinished() {

    }

    public interface OnRightClick {
        void onRightClick();
    }

    /**
     * With SOURCE retention the annotation cannot be read at runtime through reflection; it
     * declares no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
