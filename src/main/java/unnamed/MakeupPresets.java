/*
 * Holds the makeup presets, which are lists of OptionItem for lipstick, blush, eye shadow, lashes,
 * brows and irises. getInstance reads three color arrays from resources once and keeps them in
 * static fields. Each getter then builds its list lazily on first call from those colors and
 * drawable ids, caches it in a static field and returns the same array every time after that.
 * Because the getters index into the color arrays, getInstance must have run before a getter that
 * uses colors is called. Every list puts an entry built from two zeros at index 0, so the real
 * presets start at index 1.
 */
package unnamed;

import android.content.res.Resources;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * All state is static, so every instance shares the same color arrays and cached lists.
 */
public class MakeupPresets {

    /**
     * Filled only by getInstance. getLipsticks reads indexes 0 to 24, so the lip_colors resource
     * needs at least 25 values.
     */
    public static int[] lipColors;
    /**
     * Filled only by getInstance. getEyeShadows reads indexes 0 to 56, so the eye_shadow_colors
     * resource needs at least 57 values.
     */
    public static int[] eyeShadowColors;
    /**
     * Filled only by getInstance. getBlushes reads indexes 0 to 27, so the blush_colors resource
     * needs at least 28 values.
     */
    public static int[] blushColors;

    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    public static MakeupPresets instance;

    /**
     * Each cached list below stays null until its getter first runs. After that, callers get the
     * same array object, so any change a caller makes to it is seen by all later callers.
     */
    public static OptionItem[] lipstickItems;
    public static OptionItem[] blushItems;

    public static OptionItem[] eyeShadowItems;
    public static OptionItem[] eyeLashItems;
    public static OptionItem[] eyeBrowItems;
    public static OptionItem[] eyeLensItems;

    /**
     * The Resources argument is used only on the first call, while instance is still null. Later
     * calls return the existing instance and ignore res, so the color arrays are never reloaded.
     */
    public static MakeupPresets getInstance(Resources res) {
        if (instance == null) {
            // The three arrays are loaded before instance is assigned, so once an instance exists
            // the color arrays are set.
            lipColors = ResourceUtils.getIntArray(res, R.array.lip_colors);
            blushColors = ResourceUtils.getIntArray(res, R.array.blush_colors);
            eyeShadowColors = ResourceUtils.getIntArray(res, R.array.eye_shadow_colors);
            instance = new MakeupPresets();
        }

        return instance;
    }

    /**
     * Builds 26 items on first call: the leading zero entry, then lipstick n at index n with color
     * lipColors[n-1] and drawable lipstickn. For example, index 3 holds lipColors[2] and
     * lipstick3.
     */
    public OptionItem[] getLipsticks() {
        if (lipstickItems == null) {
            // The array is assigned only after all elements are built. If lipColors is shorter
            // than 25, the indexing throws and lipstickItems stays null, so the next call tries
            // again.
            lipstickItems = new OptionItem[] {
                    new OptionItem(0, 0),
                    new OptionItem(lipColors[0], R.drawable.lipstick1),
                    new OptionItem(lipColors[1], R.drawable.lipstick2),
                    new OptionItem(lipColors[2], R.drawable.lipstick3),
                    new OptionItem(lipColors[3], R.drawable.lipstick4),
                    new OptionItem(lipColors[4], R.drawable.lipstick5),
                    new OptionItem(lipColors[5], R.drawable.lipstick6),
                    new OptionItem(lipColors[6], R.drawable.lipstick7),
                    new OptionItem(lipColors[7], R.drawable.lipstick8),
                    new OptionItem(lipColors[8], R.drawable.lipstick9),
                    new OptionItem(lipColors[9], R.drawable.lipstick10),
                    new OptionItem(lipColors[10], R.drawable.lipstick11),
                    new OptionItem(lipColors[11], R.drawable.lipstick12),
                    new OptionItem(lipColors[12], R.drawable.lipstick13),
                    new OptionItem(lipColors[13], R.drawable.lipstick14),
                    new OptionItem(lipColors[14], R.drawable.lipstick15),
                    new OptionItem(lipColors[15], R.drawable.lipstick16),
                    new OptionItem(lipColors[16], R.drawable.lipstick17),
                    new OptionItem(lipColors[17], R.drawable.lipstick18),
                    new OptionItem(lipColors[18], R.drawable.lipstick19),
                    new OptionItem(lipColors[19], R.drawable.lipstick20),
                    new OptionItem(lipColors[20], R.drawable.lipstick21),
                    new OptionItem(lipColors[21], R.drawable.lipstick22),
                    new OptionItem(lipColors[22], R.drawable.lipstick23),
                    new OptionItem(lipColors[23], R.drawable.lipstick24),
                    new OptionItem(lipColors[24], R.drawable.lipstick25),
            };
        }
        // Later calls skip the build and return this same array.
        return lipstickItems;
    }

    /**
     * Builds 29 items: the leading zero entry, then index n holds blushColors[n-1] with drawable
     * pre_blushn, for n from 1 to 28.
     */
    public OptionItem[] getBlushes() {
        if (blushItems == null) {
            // Reads blushColors[0] to blushColors[27]. A shorter color array throws before
            // blushItems is set.
            blushItems = new OptionItem[] {
                    new OptionItem(0, 0),
                    new OptionItem(blushColors[0], R.drawable.pre_blush1),
                    new OptionItem(blushColors[1], R.drawable.pre_blush2),
                    new OptionItem(blushColors[2], R.drawable.pre_blush3),
                    new OptionItem(blushColors[3], R.drawable.pre_blush4),
                    new OptionItem(blushColors[4], R.drawable.pre_blush5),
                    new OptionItem(blushColors[5], R.drawable.pre_blush6),
                    new OptionItem(blushColors[6], R.drawable.pre_blush7),
                    new OptionItem(blushColors[7], R.drawable.pre_blush8),
                    new OptionItem(blushColors[8], R.drawable.pre_blush9),
                    new OptionItem(blushColors[9], R.drawable.pre_blush10),
                    new OptionItem(blushColors[10], R.drawable.pre_blush11),
                    new OptionItem(blushColors[11], R.drawable.pre_blush12),
                    new OptionItem(blushColors[12], R.drawable.pre_blush13),
                    new OptionItem(blushColors[13], R.drawable.pre_blush14),
                    new OptionItem(blushColors[14], R.drawable.pre_blush15),
                    new OptionItem(blushColors[15], R.drawable.pre_blush16),
                    new OptionItem(blushColors[16], R.drawable.pre_blush17),
                    new OptionItem(blushColors[17], R.drawable.pre_blush18),
                    new OptionItem(blushColors[18], R.drawable.pre_blush19),
                    new OptionItem(blushColors[19], R.drawable.pre_blush20),
                    new OptionItem(blushColors[20], R.drawable.pre_blush21),
                    new OptionItem(blushColors[21], R.drawable.pre_blush22),
                    new OptionItem(blushColors[22], R.drawable.pre_blush23),
                    new OptionItem(blushColors[23], R.drawable.pre_blush24),
                    new OptionItem(blushColors[24], R.drawable.pre_blush25),
                    new OptionItem(blushColors[25], R.drawable.pre_blush26),
                    new OptionItem(blushColors[26], R.drawable.pre_blush27),
                    new OptionItem(blushColors[27], R.drawable.pre_blush28),
            };
        }
        return blushItems;
    }


    /**
     * Builds 21 items, each after index 0 made from three colors, three mask drawables and one
     * thumbnail. The elements are filled into a local array and published only at the end.
     */
    public OptionItem[] getEyeShadows() {

        if (eyeShadowItems == null) {

            // The size 21 has to match the highest index filled below (items[20]). A larger size
            // would leave null elements, and a smaller one would throw
            // ArrayIndexOutOfBoundsException.
            OptionItem[] items = new OptionItem[21];

            // Index 0 uses the two-int constructor like the other lists, while every other eye
            // shadow uses the three-array constructor.
            items[0] = new OptionItem(0, 0);

            // Item n for n from 1 to 10 takes eyeShadowColors[3(n-1)], [3(n-1)+1] and [3(n-1)+2],
            // paired with mask drawables numbered from (n-1)*10+1 to (n-1)*10+3. For n=2 that
            // gives colors 3, 4, 5 and masks 011 to 013.
            int[] colors = new int[] {
                    eyeShadowColors[0], eyeShadowColors[1], eyeShadowColors[2]
            };
            int[] maskResIds = new int[] {
                    R.drawable.eye_shadow_001, R.drawable.eye_shadow_002, R.drawable.eye_shadow_003
            };
            // New colors and maskResIds arrays are created for each item instead of refilling the
            // old ones, so every OptionItem receives its own arrays.
            items[1] = new OptionItem(colors, maskResIds, R.drawable.th1);

            colors = new int[] {
                    eyeShadowColors[3], eyeShadowColors[4], eyeShadowColors[5]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_011, R.drawable.eye_shadow_012, R.drawable.eye_shadow_013
            };
            items[2] = new OptionItem(colors, maskResIds, R.drawable.th2);

            colors = new int[] {
                    eyeShadowColors[6], eyeShadowColors[7], eyeShadowColors[8]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_021, R.drawable.eye_shadow_022, R.drawable.eye_shadow_023
            };
            items[3] = new OptionItem(colors, maskResIds, R.drawable.th3);

            colors = new int[] {
                    eyeShadowColors[9], eyeShadowColors[10], eyeShadowColors[11]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_031, R.drawable.eye_shadow_032, R.drawable.eye_shadow_033
            };
            items[4] = new OptionItem(colors, maskResIds, R.drawable.th4);

            colors = new int[] {
                    eyeShadowColors[12], eyeShadowColors[13], eyeShadowColors[14]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_041, R.drawable.eye_shadow_042, R.drawable.eye_shadow_043
            };
            items[5] = new OptionItem(colors, maskResIds, R.drawable.th5);

            colors = new int[] {
                    eyeShadowColors[15], eyeShadowColors[16], eyeShadowColors[17]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_051, R.drawable.eye_shadow_052, R.drawable.eye_shadow_053
            };
            items[6] = new OptionItem(colors, maskResIds, R.drawable.th6);

            colors = new int[] {
                    eyeShadowColors[18], eyeShadowColors[19], eyeShadowColors[20]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_061, R.drawable.eye_shadow_062, R.drawable.eye_shadow_063
            };
            items[7] = new OptionItem(colors, maskResIds, R.drawable.th7);

            colors = new int[] {
                    eyeShadowColors[21], eyeShadowColors[22], eyeShadowColors[23]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_071, R.drawable.eye_shadow_072, R.drawable.eye_shadow_073
            };
            items[8] = new OptionItem(colors, maskResIds, R.drawable.th8);

            colors = new int[] {
                    eyeShadowColors[24], eyeShadowColors[25], eyeShadowColors[26]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_081, R.drawable.eye_shadow_082, R.drawable.eye_shadow_083
            };
            items[9] = new OptionItem(colors, maskResIds, R.drawable.th9);

            colors = new int[] {
                    eyeShadowColors[27], eyeShadowColors[28], eyeShadowColors[29]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_091, R.drawable.eye_shadow_092, R.drawable.eye_shadow_093
            };
            items[10] = new OptionItem(colors, maskResIds, R.drawable.th10);


            // Items 11 to 19 reuse the mask sets of items 1 to 9 in the same order with the next
            // block of colors. For example, items[11] takes colors 30 to 32 with masks 001 to 003,
            // and items[19] takes colors 54 to 56 with masks 081 to 083.
            colors = new int[] {
                    eyeShadowColors[30], eyeShadowColors[31], eyeShadowColors[32]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_001, R.drawable.eye_shadow_002, R.drawable.eye_shadow_003
            };
            items[11] = new OptionItem(colors, maskResIds, R.drawable.th11);

            colors = new int[] {
                    eyeShadowColors[33], eyeShadowColors[34], eyeShadowColors[35]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_011, R.drawable.eye_shadow_012, R.drawable.eye_shadow_013
            };
            items[12] = new OptionItem(colors, maskResIds, R.drawable.th12);

            colors = new int[] {
                    eyeShadowColors[36], eyeShadowColors[37], eyeShadowColors[38]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_021, R.drawable.eye_shadow_022, R.drawable.eye_shadow_023
            };
            items[13] = new OptionItem(colors, maskResIds, R.drawable.th13);

            colors = new int[] {
                    eyeShadowColors[39], eyeShadowColors[40], eyeShadowColors[41]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_031, R.drawable.eye_shadow_032, R.drawable.eye_shadow_033
            };
            items[14] = new OptionItem(colors, maskResIds, R.drawable.th14);

            colors = new int[] {
                    eyeShadowColors[42], eyeShadowColors[43], eyeShadowColors[44]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_041, R.drawable.eye_shadow_042, R.drawable.eye_shadow_043
            };
            items[15] = new OptionItem(colors, maskResIds, R.drawable.th15);

            colors = new int[] {
                    eyeShadowColors[45], eyeShadowColors[46], eyeShadowColors[47]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_051, R.drawable.eye_shadow_052, R.drawable.eye_shadow_053
            };
            items[16] = new OptionItem(colors, maskResIds, R.drawable.th16);

            colors = new int[] {
                    eyeShadowColors[48], eyeShadowColors[49], eyeShadowColors[50]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_061, R.drawable.eye_shadow_062, R.drawable.eye_shadow_063
            };
            items[17] = new OptionItem(colors, maskResIds, R.drawable.th17);

            colors = new int[] {
                    eyeShadowColors[51], eyeShadowColors[52], eyeShadowColors[53]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_071, R.drawable.eye_shadow_072, R.drawable.eye_shadow_073
            };
            items[18] = new OptionItem(colors, maskResIds, R.drawable.th18);

            colors = new int[] {
                    eyeShadowColors[54], eyeShadowColors[55], eyeShadowColors[56]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_081, R.drawable.eye_shadow_082, R.drawable.eye_shadow_083
            };
            items[19] = new OptionItem(colors, maskResIds, R.drawable.th19);

            // items[20] takes colors 0 to 2, the same indexes as items[1], with masks 091 to 093,
            // and uses thumbnail th20.
            colors = new int[] {
                    eyeShadowColors[0], eyeShadowColors[1], eyeShadowColors[2]
            };
            maskResIds = new int[] {
                    R.drawable.eye_shadow_091, R.drawable.eye_shadow_092, R.drawable.eye_shadow_093
            };
            items[20] = new OptionItem(colors, maskResIds, R.drawable.th20);

            // Assigned only once all 21 slots are filled, so no caller ever sees a partly built
            // array.
            eyeShadowItems = items;
        }

        return eyeShadowItems;
    }

    /**
     * Builds 11 items. Here the first argument is a drawable id (eye_lash_0k) rather than a color,
     * and the second is a preview drawable. Index n pairs eye_lash_0(n-1) with pre_eyelashn.
     */
    public OptionItem[] getEyelashes() {
        if (eyeLashItems == null) {
            // The array is assigned to the field before its elements are filled. If a later line
            // throws, later calls see a non-null array and return it with null elements.
            eyeLashItems = new OptionItem[11];
            eyeLashItems[0] = new OptionItem(0, 0);
            eyeLashItems[1] = new OptionItem(R.drawable.eye_lash_00, R.drawable.pre_eyelash1);
            eyeLashItems[2] = new OptionItem(R.drawable.eye_lash_01, R.drawable.pre_eyelash2);
            eyeLashItems[3] = new OptionItem(R.drawable.eye_lash_02, R.drawable.pre_eyelash3);
            eyeLashItems[4] = new OptionItem(R.drawable.eye_lash_03, R.drawable.pre_eyelash4);
            eyeLashItems[5] = new OptionItem(R.drawable.eye_lash_04, R.drawable.pre_eyelash5);
            eyeLashItems[6] = new OptionItem(R.drawable.eye_lash_05, R.drawable.pre_eyelash6);
            eyeLashItems[7] = new OptionItem(R.drawable.eye_lash_06, R.drawable.pre_eyelash7);
            eyeLashItems[8] = new OptionItem(R.drawable.eye_lash_07, R.drawable.pre_eyelash8);
            eyeLashItems[9] = new OptionItem(R.drawable.eye_lash_08, R.drawable.pre_eyelash9);
            eyeLashItems[10] = new OptionItem(R.drawable.eye_lash_09, R.drawable.pre_eyelash10);
        }
        return eyeLashItems;
    }

    /**
     * Builds 29 items. Index n pairs the mask drawable eye_brow_mask numbered n-1 with
     * pre_eyebrown; for example, index 11 holds eye_brow_mask_10 and pre_eyebrow11.
     */
    public OptionItem[] getBrows() {
        if (eyeBrowItems == null) {
            // As with eyelashes, the field is set before it is filled, and the size 29 must match
            // the last index written (28).
            eyeBrowItems = new OptionItem[29];
            eyeBrowItems[0] = new OptionItem(0, 0);
            eyeBrowItems[1] = new OptionItem(R.drawable.eye_brow_mask_00, R.drawable.pre_eyebrow1);
            eyeBrowItems[2] = new OptionItem(R.drawable.eye_brow_mask_01, R.drawable.pre_eyebrow2);
            eyeBrowItems[3] = new OptionItem(R.drawable.eye_brow_mask_02, R.drawable.pre_eyebrow3);
            eyeBrowItems[4] = new OptionItem(R.drawable.eye_brow_mask_03, R.drawable.pre_eyebrow4);
            eyeBrowItems[5] = new OptionItem(R.drawable.eye_brow_mask_04, R.drawable.pre_eyebrow5);
            eyeBrowItems[6] = new OptionItem(R.drawable.eye_brow_mask_05, R.drawable.pre_eyebrow6);
            eyeBrowItems[7] = new OptionItem(R.drawable.eye_brow_mask_06, R.drawable.pre_eyebrow7);
            eyeBrowItems[8] = new OptionItem(R.drawable.eye_brow_mask_07, R.drawable.pre_eyebrow8);
            eyeBrowItems[9] = new OptionItem(R.drawable.eye_brow_mask_08, R.drawable.pre_eyebrow9);
            eyeBrowItems[10] = new OptionItem(R.drawable.eye_brow_mask_09, R.drawable.pre_eyebrow10);
            eyeBrowItems[11] = new OptionItem(R.drawable.eye_brow_mask_10, R.drawable.pre_eyebrow11);
            eyeBrowItems[12] = new OptionItem(R.drawable.eye_brow_mask_11, R.drawable.pre_eyebrow12);
            eyeBrowItems[13] = new OptionItem(R.drawable.eye_brow_mask_12, R.drawable.pre_eyebrow13);
            eyeBrowItems[14] = new OptionItem(R.drawable.eye_brow_mask_13, R.drawable.pre_eyebrow14);
            eyeBrowItems[15] = new OptionItem(R.drawable.eye_brow_mask_14, R.drawable.pre_eyebrow15);
            eyeBrowItems[16] = new OptionItem(R.drawable.eye_brow_mask_15, R.drawable.pre_eyebrow16);
            eyeBrowItems[17] = new OptionItem(R.drawable.eye_brow_mask_16, R.drawable.pre_eyebrow17);
            eyeBrowItems[18] = new OptionItem(R.drawable.eye_brow_mask_17, R.drawable.pre_eyebrow18);
            eyeBrowItems[19] = new OptionItem(R.drawable.eye_brow_mask_18, R.drawable.pre_eyebrow19);
            eyeBrowItems[20] = new OptionItem(R.drawable.eye_brow_mask_19, R.drawable.pre_eyebrow20);
            eyeBrowItems[21] = new OptionItem(R.drawable.eye_brow_mask_20, R.drawable.pre_eyebrow21);
            eyeBrowItems[22] = new OptionItem(R.drawable.eye_brow_mask_21, R.drawable.pre_eyebrow22);
            eyeBrowItems[23] = new OptionItem(R.drawable.eye_brow_mask_22, R.drawable.pre_eyebrow23);
            eyeBrowItems[24] = new OptionItem(R.drawable.eye_brow_mask_23, R.drawable.pre_eyebrow24);
            eyeBrowItems[25] = new OptionItem(R.drawable.eye_brow_mask_24, R.drawable.pre_eyebrow25);
            eyeBrowItems[26] = new OptionItem(R.drawable.eye_brow_mask_25, R.drawable.pre_eyebrow26);
            eyeBrowItems[27] = new OptionItem(R.drawable.eye_brow_mask_26, R.drawable.pre_eyebrow27);
            eyeBrowItems[28] = new OptionItem(R.drawable.eye_brow_mask_27, R.drawable.pre_eyebrow28);
        }
        return eyeBrowItems;
    }

    /**
     * Builds 37 items: the zero entry, then e1 to e16 at indexes 1 to 16, then eyelens1 to
     * eyelens20 at indexes 17 to 36. Each item passes the same drawable id as both arguments.
     */
    public OptionItem[] getIrises() {
        if (eyeLensItems == null) {
            eyeLensItems = new OptionItem[] {
                    new OptionItem(0, 0),
                    new OptionItem(R.drawable.e1, R.drawable.e1),
                    new OptionItem(R.drawable.e2, R.drawable.e2),
                    new OptionItem(R.drawable.e3, R.drawable.e3),
                    new OptionItem(R.drawable.e4, R.drawable.e4),
                    new OptionItem(R.drawable.e5, R.drawable.e5),
                    new OptionItem(R.drawable.e6, R.drawable.e6),
                    new OptionItem(R.drawable.e7, R.drawable.e7),
                    new OptionItem(R.drawable.e8, R.drawable.e8),
                    new OptionItem(R.drawable.e9, R.drawable.e9),
                    new OptionItem(R.drawable.e10, R.drawable.e10),
                    new OptionItem(R.drawable.e11, R.drawable.e11),
                    new OptionItem(R.drawable.e12, R.drawable.e12),
                    new OptionItem(R.drawable.e13, R.drawable.e13),
                    new OptionItem(R.drawable.e14, R.drawable.e14),
                    new OptionItem(R.drawable.e15, R.drawable.e15),
                    new OptionItem(R.drawable.e16, R.drawable.e16),
                    new OptionItem(R.drawable.eyelens1, R.drawable.eyelens1),
                    new OptionItem(R.drawable.eyelens2, R.drawable.eyelens2),
                    new OptionItem(R.drawable.eyelens3, R.drawable.eyelens3),
                    new OptionItem(R.drawable.eyelens4, R.drawable.eyelens4),
                    new OptionItem(R.drawable.eyelens5, R.drawable.eyelens5),
                    new OptionItem(R.drawable.eyelens6, R.drawable.eyelens6),
                    new OptionItem(R.drawable.eyelens7, R.drawable.eyelens7),
                    new OptionItem(R.drawable.eyelens8, R.drawable.eyelens8),
                    new OptionItem(R.drawable.eyelens9, R.drawable.eyelens9),
                    new OptionItem(R.drawable.eyelens10, R.drawable.eyelens10),
                    new OptionItem(R.drawable.eyelens11, R.drawable.eyelens11),
                    new OptionItem(R.drawable.eyelens12, R.drawable.eyelens12),
                    new OptionItem(R.drawable.eyelens13, R.drawable.eyelens13),
                    new OptionItem(R.drawable.eyelens14, R.drawable.eyelens14),
                    new OptionItem(R.drawable.eyelens15, R.drawable.eyelens15),
                    new OptionItem(R.drawable.eyelens16, R.drawable.eyelens16),
                    new OptionItem(R.drawable.eyelens17, R.drawable.eyelens17),
                    new OptionItem(R.drawable.eyelens18, R.drawable.eyelens18),
                    new OptionItem(R.drawable.eyelens19, R.drawable.eyelens19),
                    new OptionItem(R.drawable.eyelens20, R.drawable.eyelens20),
            };
        }
        return eyeLensItems;
    }
}
