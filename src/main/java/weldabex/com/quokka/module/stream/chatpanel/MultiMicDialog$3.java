package weldabex.com.quokka.module.stream.chatpanel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;

/**
 * One-page pager whose page is a RecyclerView, built once and cached in the dialog's pages array.
 */
class MultiMicDialog$3 extends PagerAdapter {

    final MultiMicDialog dialog;


    MultiMicDialog$3(MultiMicDialog multiMicDialog) {
        dialog = multiMicDialog;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = dialog.pages[position];
        if (page == null) {
            page = new RecyclerView(dialog.getContext());
            page.addItemDecoration(new HorizontalDividerItemDecoration.Builder(dialog.getContext())
                    .build());
            page.setAdapter(new MultiMicDialog$3$1(this));
            page.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
            dialog.pages[position] = page;
        }
        // addView throws if the view already has a parent, so the cached page is added only when
        // this container does not hold it.
        if (container.indexOfChild(page) < 0) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // Removes the view only. The cached page stays for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return dialog.titles[position];
    }

    @Override
    public int getCount() {
        // Matches the single title, so pages[1] is never used.
        return 1;
    }
}
