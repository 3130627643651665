package weldabex.com.quokka.common.widgets.draggrid;

/**
 * Hears a drag in a {@link DragSortGridView}; coordinates are on the screen.
 */
public interface DragCallback {

    void onDragBegin();

    void onDragMove(float x, float y);

    /** position: where the dragged item now is. */
    void onDragEnd(float x, float y, int position);
}
