package weldabex.com.quokka.common.recycler;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.CoreTestApp;
import weldabex.com.quokka.common.recycler.decoration.FlexibleDividerDecoration;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RecyclerBasesTest {

    /** An adapter written with the hooks only, as several screens do. */
    static class HookAdapter extends TLRecyclerAdapter {
        final List<Integer> bound = new ArrayList<>();

        @Override
        public TLViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new TLViewHolder(item);
        }

        @Override
        public void bindHolder(@NonNull TLViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getDataCount() {
            return 3;
        }
    }

    @Test
    public void hookAdapterIsCreatedCountedAndBoundThroughItsHooks() {
        HookAdapter adapter = new HookAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.bound.size());
        assertEquals(Integer.valueOf(2), adapter.bound.get(0));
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
        int[] expected = {0, 4, 0};
        for (int i = 0; i < 3; i++) {
            View child = list.getChildAt(i);
            divider.getItemOffsets(out, child, list, new RecyclerView.State());
            assertEquals("position " + list.getChildAdapterPosition(child), expected[list.getChildAdapterPosition(child)], out.bottom);
        }
    }
}
