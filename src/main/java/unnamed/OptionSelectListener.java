/*
 * Callback for a chosen makeup item, passed as an OptionItem typed as Object.
 */
package unnamed;

/**
 * Told of the item chosen in a makeup list.
 */
public interface OptionSelectListener {
    void onItemSelected(Object obj);
}
