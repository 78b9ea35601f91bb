package unnamed;

/**
 * The gallery screen that MainActivity's back handling looks for.
 */
public class GalleryFragment extends BaseFragment {
}
