package unnamed;

/**
 * Where the photos to edit come from.
 */
public class ModelLoader {

    public static ModelLoader instance;

    public static ModelLoader getInstance() {
        if (instance == null) {
            instance = new ModelLoader();
        }
        return instance;
    }

    /** Makes sure the shared instance exists before the editor uses it. */
    public static void init() {
        getInstance();
    }
}
