/*
 * Shows a list of moments, choosing a holder class and a layout per moment type from the two maps
 * the Builder fills. Holders are built by reflection through a (Context, ViewGroup, int, boolean)
 * constructor and get the presenter and the deletable flag right after. Binding hands each holder
 * its moment, position and view type. The list is the one given to the Builder and is held by
 * reference; the mutators change it in place and then notify the view.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.module.dynamic.MomentPresenter;

/**
 * The moments list. Each moment type (MomentsInfo.getMomentType) has a holder class and a layout
 * registered through the Builder. An empty list has no rows (the profile shows its own notice).
 */
public class CircleMomentsAdapter extends RecyclerView.Adapter<CircleBaseViewHolder> {
    private Context context;
    private List<MomentsInfo> data;
    private SparseArray<Class<? extends CircleBaseViewHolder>> holderClasses;
    private SparseArray<Integer> layouts;
    private MomentPresenter presenter;
    private boolean deletable;

    private CircleMomentsAdapter(Builder builder) {
        this.context = builder.context;
        this.data = builder.data;
        this.holderClasses = builder.holderClasses;
        this.layouts = builder.layouts;
        this.presenter = builder.presenter;
        this.deletable = builder.deletable;
    }

    @NonNull
    @Override
    public CircleBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every moment type in the data needs an addType entry. An unregistered type, a missing
        // constructor or a constructor that throws all end as an IllegalStateException naming the
        // class, which reads null for an unregistered type.
        Class<? extends CircleBaseViewHolder> holderClass = holderClasses.get(viewType);
        try {
            CircleBaseViewHolder holder = holderClass.getConstructor(Context.class, ViewGroup.class, int.class, boolean.class)
                    .newInstance(context, parent, layouts.get(viewType), false);
            holder.presenter = presenter;
            holder.deletable = deletable;
            return holder;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClass, e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CircleBaseViewHolder holder, int position) {
        holder.bind((MomentsInfo) getItem(position), position, getItemViewType(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The moment's own type is used as the view type, so it must match a key passed to
        // addType.
        return data.get(position).getMomentType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; bind then skips all content.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the screen only after a
     * notify call.
     */
    public List<MomentsInfo> getData() {
        return data;
    }

    public void setData(List<MomentsInfo> moments) {
        // The list object is kept and refilled, so a reference obtained from getData stays
        // current; null input just empties the list.
        data.clear();
        if (moments != null) {
            data.addAll(moments);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MomentsInfo> moments) {
        // Null or empty input returns without redrawing.
        if (moments == null || moments.isEmpty()) {
            return;
        }
        data.addAll(moments);
        notifyDataSetChanged();
    }

    public void addItem(int position, MomentsInfo moment) {
        // The position must lie between 0 and the current size inclusive, or the list throws.
        data.add(position, moment);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the local draft (id localId) or the moment with id msgId by the sent moment; an
     * unknown moment goes to the top.
     */
    public void updateMoment(long localId, long msgId, MomentsInfo moment) {
        // Only the first moment whose id equals either id is replaced. For example, a draft with
        // id 5 that is sent as 880 is found through localId 5 and replaced in place, and only that
        // row is redrawn. If neither 5 nor 880 is in the list, the sent moment is inserted at
        // position 0.
        for (int i = 0; i < data.size(); i++) {
            long id = data.get(i).getMomentId();
            if (id == localId || id == msgId) {
                data.set(i, moment);
                notifyItemChanged(i);
                return;
            }
        }
        addItem(0, moment);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Without setData the adapter gets a fresh empty ArrayList. The type parameter is not used by
     * any member.
     */
    public static class Builder<T> {
        private Context context;
        private List<MomentsInfo> data = new ArrayList<>();
        private SparseArray<Class<? extends CircleBaseViewHolder>> holderClasses = new SparseArray<>();
        private SparseArray<Integer> layouts = new SparseArray<>();
        private MomentPresenter presenter;
        private boolean deletable;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Calling addType again for the same view type replaces both its holder class and its
         * layout.
         */
        public Builder<T> addType(Class<? extends CircleBaseViewHolder> holderClass, int viewType, int layoutResId) {
            holderClasses.put(viewType, holderClass);
            layouts.put(viewType, layoutResId);
            return this;
        }

        public Builder<T> setData(List<MomentsInfo> data) {
            this.data = data;
            return this;
        }

        public Builder<T> setDeletable(boolean deletable) {
            this.deletable = deletable;
            return this;
        }

        public Builder<T> setPresenter(MomentPresenter presenter) {
            this.presenter = presenter;
            return this;
        }

        public CircleMomentsAdapter build() {
            return new CircleMomentsAdapter(this);
        }
    }
}
