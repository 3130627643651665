package weldabex.com.quokka.module.nearby;

import java.util.List;

/**
 * Notified when the list of selected integers changes or is cleared.
 */
public interface INearbySelectViewCallback {
    /**
     * Show the list which is selected
     *
     * @param selectedList current list
     */
    void onSelectionChanged(List<Integer> selectedList);

    /**
     * Clear all selection
     */
    void onSelectionCleared();
}
