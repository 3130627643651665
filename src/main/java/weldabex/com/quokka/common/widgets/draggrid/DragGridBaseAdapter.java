package weldabex.com.quokka.common.widgets.draggrid;

/**
 * What a {@link DragSortGridView} asks of its adapter.
 */
public interface DragGridBaseAdapter {

    int getCount();

    Object getItem(int position);

    /** Moves the item at oldPosition to newPosition. */
    void exchangeItems(int oldPosition, int newPosition);

    /** The item being dragged is drawn hidden in the grid; -1 shows all. */
    void setHiddenPosition(int position);

    void removeItem(int position);

    int getItemWidth(int position);
}
