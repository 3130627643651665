/*
 * Abstract base fragment that inflates the conference show layout and collects its seven small
 * video slots into four parallel lists (renderer, name label, number label, avatar), where index 0
 * to 6 of every list is the same slot. The lists, the listener and the helper are protected state
 * for subclasses; the listener and helper arrive from outside through the setters. The nested
 * listener interface declares callbacks that hand these lists to the host, but the base class
 * itself does not invoke them.
 */
package weldabex.com.quokka.module.stream.show;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.webrtc.SurfaceViewRenderer;

import weldabex.com.quokka.R;

public abstract class BaseWebrtcShowFragment extends Fragment {
    private static final String TAG = "BaseWebrtcShowFramgment";
    protected ArrayList<SurfaceViewRenderer> renderers = new ArrayList<>();
    protected ArrayList<TextView> names = new ArrayList<>();
    protected ArrayList<TextView> nums = new ArrayList<>();
    protected ArrayList<CircleImageView> avatars = new ArrayList<>();
    protected VideoFragmentListener listener;
    protected WebrtcLiveShowHelper helper;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_webrtc_live_show, container, false);
        // Clearing first matters because onCreateView can run again on the same fragment instance
        // after onDestroyView; without it each list would grow to 14 entries and slot indexes
        // would point at views of the old layout.
        renderers.clear();
        names.clear();
        nums.clear();
        avatars.clear();

        // Keep the four blocks in the same order so that index i means the same slot everywhere;
        // an id missing from the layout would add a null entry rather than throw.
        renderers.add(view.findViewById(R.id.small_renderer0));
        renderers.add(view.findViewById(R.id.small_renderer1));
        renderers.add(view.findViewById(R.id.small_renderer2));
        renderers.add(view.findViewById(R.id.small_renderer3));
        renderers.add(view.findViewById(R.id.small_renderer4));
        renderers.add(view.findViewById(R.id.small_renderer5));
        renderers.add(view.findViewById(R.id.small_renderer6));

        names.add(view.findViewById(R.id.small_name0));
        names.add(view.findViewById(R.id.small_name1));
        names.add(view.findViewById(R.id.small_name2));
        names.add(view.findViewById(R.id.small_name3));
        names.add(view.findViewById(R.id.small_name4));
        names.add(view.findViewById(R.id.small_name5));
        names.add(view.findViewById(R.id.small_name6));

        nums.add(view.findViewById(R.id.small_num0));
        nums.add(view.findViewById(R.id.small_num1));
        nums.add(view.findViewById(R.id.small_num2));
        nums.add(view.findViewById(R.id.small_num3));
        nums.add(view.findViewById(R.id.small_num4));
        nums.add(view.findViewById(R.id.small_num5));
        nums.add(view.findViewById(R.id.small_num6));

        avatars.add(view.findViewById(R.id.small_avatar0));
        avatars.add(view.findViewById(R.id.small_avatar1));
        avatars.add(view.findViewById(R.id.small_avatar2));
        avatars.add(view.findViewById(R.id.small_avatar3));
        avatars.add(view.findViewById(R.id.small_avatar4));
        avatars.add(view.findViewById(R.id.small_avatar5));
        avatars.add(view.findViewById(R.id.small_avatar6));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only logs; the lists keep referring to the destroyed layout's views until the next
        // onCreateView clears them.
        Log.i(TAG, "onDestroyView: SurfaceViewRenderer release.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(VideoFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * The helper that runs this fragment's conference session.
     */
    public void setHelper(WebrtcLiveShowHelper helper) {
        this.helper = helper;
    }

    /**
     * Views and renderers are reported through two separate callbacks, so a host can receive the
     * label lists and the renderer list at different moments.
     */
    public interface VideoFragmentListener {
        void onViewsCreated(
                ArrayList<TextView> names,
                ArrayList<TextView> nums,
                ArrayList<CircleImageView> avatars);

        void onRenderersCreated(
                ArrayList<SurfaceViewRenderer> renderers);
    }
}
