/*
 * Keeps one list of image paths that is handed to the adapter once, when the view is created.
 * setPhotos refills that list in place and notifies the adapter rather than building a new one.
 */
package weldabex.com.quokka.module.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;

/**
 * Pages through image paths (files or URLs) with PhotoPagerAdapter.
 */
public class ImagePagerFragment extends Fragment {
    /**
     * Changed in place by setPhotos; getPaths returns this field itself, not a copy.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_photos);
        adapter = new PhotoPagerAdapter(Glide.with(this), paths);
        viewPager.setAdapter(adapter);
        return view;
    }

    /**
     * A null list empties the pager. Calling this before onCreateView throws a
     * NullPointerException, because adapter and viewPager are still null.
     */
    public void setPhotos(List<String> photos, int currentItem) {
        paths.clear();
        if (photos != null) {
            paths.addAll(photos);
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentItem);
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Also needs onCreateView to have run first.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
