/*
 * Exercises the recycler base classes in a Robolectric runtime: a TLRecyclerAdapter subclass that
 * fills in only its create, bind and count hooks, a TLItemViewBinder registered with a
 * MultiTypeAdapter to report taps, and the offsets of HorizontalDividerItemDecoration. The list
 * tests measure and lay out a 100-pixel-wide RecyclerView themselves, because child views exist
 * only after layout, and then inspect the laid-out children.
 */
package weldabex.com.quokka.common.recycler;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.recycler.decoration.FlexibleDividerDecoration;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RecyclerBasesTest {

    /** An adapter written with the hooks only, as several screens do. */
    static class HookAdapter extends TLRecyclerAdapter {
        /**
         * Records the positions passed to bindHolder, in call order, so a test can tell which
         * binds reached the hook.
         */
        final List<Integer> bound = new ArrayList<>();

        @Override
        public TLViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            // A fixed 50-pixel height lets all three rows fit into the 1000-pixel list that the
            // divider test lays out.
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new TLViewHolder(item);
        }

        @Override
        public void bindHolder(@NonNull TLViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getDataCount() {
            // Fixed at three; getItemCount is expected to report this value through the base
            // class.
            return 3;
        }
    }

    @Test
    public void hookAdapterIsCreatedCountedAndBoundThroughItsHooks() {
        HookAdapter adapter = new HookAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Calling the RecyclerView entry points directly, with no RecyclerView involved, checks
        // that the base class forwards them to createHolder and bindHolder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.bound.size());
        assertEquals(Integer.valueOf(2), adapter.bound.get(0));
    }

    @Test
    public void aTapOnABinderRowTellsItsListenerThePositionAndItem() {
        TLItemViewBinder<String, TLViewHolder> binder = new TLItemViewBinder<String, TLViewHolder>() {
            @Override
            protected TLViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new TLViewHolder(new FrameLayout(parent.getContext()));
            }
        };
        final List<String> tapped = new ArrayList<>();
        // The listener receives the adapter position and the bound item, which are recorded as
        // "position:item".
        binder.setOnItemClickListener((position, item) -> tapped.add(position + ":" + item));
        MultiTypeAdapter adapter = new MultiTypeAdapter(Arrays.asList("a", "b"));
        adapter.register(String.class, binder);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Exact 100 by 100 measure and layout calls create the child views; before layout,
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
        // Child 1 shows item "b", so the single recorded tap is expected to read "1:b".
        list.getChildAt(1).performClick();
        assertEquals("[1:b]", tapped.toString());
    }

    @Test
    public void dividersSkipTheLastItemAndHiddenPositions() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new HookAdapter());
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(RuntimeEnvironment.getApplication())
                .size(4)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Hides the divider under position 0 only.
                        return position == 0;
                    }
                })
                .build();
        list.addItemDecoration(divider);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        assertEquals(3, list.getChildCount());
        Rect out = new Rect();
        // Expected bottom offsets by adapter position: position 0 is hidden by the provider,
        // position 1 gets the size of 4, and position 2 is the last item, which gets none.
        int[] expected = {0, 4, 0};
        for (int i = 0; i < 3; i++) {
            View child = list.getChildAt(i);
            divider.getItemOffsets(out, child, list, new RecyclerView.State());
            // The position is looked up rather than assumed to equal i, so the check holds
            // whatever order the children come in.
            assertEquals("position " + list.getChildAdapterPosition(child), expected[list.getChildAdapterPosition(child)], out.bottom);
        }
    }
}
