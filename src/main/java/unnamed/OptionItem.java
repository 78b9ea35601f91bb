/*
 * Plain holder for one makeup choice: one constructor fills value, the other the eye-shadow layers
 * and their colours, and the fields left over stay 0 or null.
 */
package unnamed;

/**
 * One choice in a makeup list. value is a colour or a drawable id, by category; eye shadow items
 * carry their mask layers and the colour of each. 0 (or null layers) is the empty choice.
 */
public class OptionItem {
    public int value;
    public int[] layers;
    public int[] layerColors;
    /**
     * 0 gets OptionAdapter's fallback icon.
     */
    public int drawableId;

    public OptionItem(int value, int drawableId) {
        this.value = value;
        this.drawableId = drawableId;
    }

    public OptionItem(int[] layerColors, int[] layers, int drawableId) {
        this.layerColors = layerColors;
        this.layers = layers;
        this.drawableId = drawableId;
    }
}
