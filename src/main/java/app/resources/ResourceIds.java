/*
 * Holds a fixed table of attribute ids as int arrays, each listing its ids in ascending order,
 * plus int constants that give the position of one id inside one array. There are no methods and
 * nothing is computed, since every value is written out literally. A caller that gets values back
 * in the same order as an array can pick the entry for one id by its constant instead of
 * searching. The same id often sits at different positions in different arrays, so a constant only
 * works with the array whose name it extends. Inserting or removing an id shifts every later
 * position in that array.
 */
package app.resources;

/**
 * Declared abstract with no constructor of its own, so it cannot be created with new, and every
 * member is static and read through the class name. Each int constant is a compile-time constant,
 * so the compiler copies its value into the classes that read it. Changing one therefore means
 * recompiling those readers, and reading one does not initialize this class. The first read of any
 * array field does initialize it, which builds every array here at once.
 */
public abstract class ResourceIds {
    // Each int constant is the position of the attribute id named in its suffix within the array declared above it.
    public static final int[] ActionBar = new int[]{2130903108, 2130903115, 2130903116, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903380, 2130903398, 2130903399, 2130903431, 2130903548, 2130903556, 2130903562, 2130903563, 2130903567, 2130903580, 2130903602, 2130903737, 2130903859, 2130903908, 2130903915, 2130903916, 2130904022, 2130904026, 2130904145, 2130904159};
    /**
     * With a single entry, 0 is its only valid index. The same id 16842931 also opens
     * CoordinatorLayout_Layout, LinearLayoutCompat_Layout and NavigationView, and in each of them
     * it likewise sits at position 0.
     */
    public static final int[] ActionBarLayout = new int[]{16842931};
    /**
     * The single id sits at position 0 here, but 16843071 is entry 3 in TextInputLayout and entry
     * 11 in ConstraintLayout_Layout. A position taken from one array can therefore not be used to
     * index another.
     */
    public static final int[] ActionMenuItemView = new int[]{16843071};
    /**
     * Has length zero, so it names no ids, any index into it throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no times. It is a separate object
     * from NoAttrs even though both are empty: == between the two is false while Arrays.equals is
     * true.
     */
    public static final int[] ActionMenuView = new int[0];
    /**
     * Shares ids with ActionBar but not positions. 2130903548 is entry 3 here and entry 13 in
     * ActionBar, because thirteen smaller ids precede it there against three here. Only
     * 2130903108, the lowest id in both, lines up at position 0 in each.
     */
    public static final int[] Attrs_2130903108 = new int[]{2130903108, 2130903115, 2130903249, 2130903548, 2130904026, 2130904159};
    public static final int[] ActivityChooserView = new int[]{2130903458, 2130903586};
    /**
     * No position constants are declared for this array, so positions have to be counted. For
     * example, 2130903855 is entry 5: it comes after 16842994 and the four ids from 2130903180 to
     * 2130903727.
     */
    public static final int[] AlertDialog = new int[]{16842994, 2130903180, 2130903183, 2130903726, 2130903727, 2130903855, 2130903971, 2130903979};
    /**
     * Holds exactly the same six ids in the same order as StateListDrawable, but the two are
     * distinct array objects. == between them is false and Arrays.equals is true, and any position
     * valid in one names the same id in the other.
     */
    public static final int[] AlertDialog_Layout = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] AlertDialog_Layouts = new int[]{16842960, 16843161};
    public static final int[] AnimatedStateListDrawableCompat = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * Has nine ids, and the nine constants below name every position from 0 to 8 in order. For
     * instance, AnimatedStateListDrawableCompat_Item_2130903715 is 5. Entry 5 here is 2130903715,
     * reached after the three ids below 2130903000 and then 2130903431 and 2130903459.
     */
    public static final int[] AnimatedStateListDrawableCompat_Item = new int[]{16842964, 16843919, 16844096, 2130903431, 2130903459, 2130903715, 2130903716, 2130903717, 2130904012};
    public static final int AnimatedStateListDrawableCompat_Item_16842964 = 0;
    public static final int AnimatedStateListDrawableCompat_Item_16843919 = 1;
    public static final int AnimatedStateListDrawableCompat_Item_16844096 = 2;
    /**
     * 2130903431 is entry 3 here, entry 4 in FloatingActionButton, entry 9 in MaterialButton and
     * entry 6 in SnackbarLayout. Each of those arrays has its own constant for it, and the four
     * values are not interchangeable.
     */
    public static final int AnimatedStateListDrawableCompat_Item_2130903431 = 3;
    public static final int AnimatedStateListDrawableCompat_Item_2130903459 = 4;
    public static final int AnimatedStateListDrawableCompat_Item_2130903715 = 5;
    public static final int AnimatedStateListDrawableCompat_Item_2130903716 = 6;
    public static final int AnimatedStateListDrawableCompat_Item_2130903717 = 7;
    public static final int AnimatedStateListDrawableCompat_Item_2130904012 = 8;
    public static final int[] AnimatedStateListDrawableCompat_Transition = new int[]{2130904003, 2130904004, 2130904008, 2130904009};
    /**
     * Three consecutive ids fill positions 0, 1 and 2, so each constant below equals its id minus
     * 2130903711. That relation holds only while no id is inserted between them.
     */
    public static final int[] Attrs_2130903711 = new int[]{2130903711, 2130903712, 2130903713};
    public static final int Attrs_2130903711_2130903711 = 0;
    public static final int Attrs_2130903711_2130903712 = 1;
    public static final int Attrs_2130903711_2130903713 = 2;
    /**
     * Empty like ActionMenuView, so a lookup driven by it has no entries to read, and indexing it
     * fails with ArrayIndexOutOfBoundsException.
     */
    public static final int[] NoAttrs = new int[0];
    public static final int[] AppCompatImageView = new int[]{16843033, 2130903992, 2130904142, 2130904143};
    public static final int[] AppCompatSeekBar = new int[]{16843074, 2130904136, 2130904137, 2130904138};
    public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 16842804 opens this array just as it opens AppCompatTextHelper, so it is at position 0 in
     * both. After that the arrays diverge: AppCompatTextHelper continues with more ids below
     * 2130903000, while this one moves straight to 2130903101 at position 1.
     */
    public static final int[] AppCompatTextView = new int[]{16842804, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903411, 2130903412, 2130903413, 2130903414, 2130903416, 2130903417, 2130903418, 2130903419, 2130903435, 2130903491, 2130903527, 2130903536, 2130903630, 2130903719, 2130904068, 2130904117};
    /**
     * This is the largest theme array here, and it has no position constants. Because its ids
     * ascend, Arrays.binarySearch returns an id's position. For example, 2130903040 sits at
     * position 2, right after the two ids below it.
     */
    public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903077, 2130903079, 2130903080, 2130903081, 2130903082, 2130903099, 2130903153, 2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903185, 2130903186, 2130903202, 2130903213, 2130903262, 2130903263, 2130903264, 2130903266, 2130903267, 2130903268, 2130903269, 2130903294, 2130903296, 2130903318, 2130903349, 2130903395, 2130903396, 2130903397, 2130903401, 2130903406, 2130903424, 2130903425, 2130903428, 2130903429, 2130903430, 2130903562, 2130903578, 2130903722, 2130903723, 2130903724, 2130903725, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903886, 2130903887, 2130903888, 2130903907, 2130903909, 2130903920, 2130903922, 2130903923, 2130903924, 2130903945, 2130903946, 2130903947, 2130903948, 2130903989, 2130903990, 2130904033, 2130904091, 2130904093, 2130904094, 2130904095, 2130904097, 2130904098, 2130904099, 2130904100, 2130904106, 2130904107, 2130904162, 2130904163, 2130904165, 2130904166, 2130904201, 2130904210, 2130904211, 2130904212, 2130904213, 2130904214, 2130904215, 2130904216, 2130904217, 2130904218, 2130904219};
    /**
     * Twenty-seven ids, each named by one of the consecutive constants 0 to 26 below. As in every
     * non-empty array here the ids ascend, so Arrays.binarySearch(AppTheme, 2130903564) returns
     * 18, the same value as AppTheme_2130903564.
     */
    public static final int[] AppTheme = new int[]{2130903098, 2130903109, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903564, 2130903565, 2130903629, 2130903795, 2130903799, 2130903865, 2130903867, 2130904199, 2130904200};
    public static final int AppTheme_2130903098 = 0;
    public static final int AppTheme_2130903109 = 1;
    public static final int AppTheme_2130903119 = 2;
    public static final int AppTheme_2130903120 = 3;
    public static final int AppTheme_2130903121 = 4;
    public static final int AppTheme_2130903122 = 5;
    public static final int AppTheme_2130903123 = 6;
    public static final int AppTheme_2130903125 = 7;
    public static final int AppTheme_2130903126 = 8;
    public static final int AppTheme_2130903127 = 9;
    public static final int AppTheme_2130903128 = 10;
    public static final int AppTheme_2130903129 = 11;
    public static final int AppTheme_2130903130 = 12;
    public static final int AppTheme_2130903131 = 13;
    public static final int AppTheme_2130903132 = 14;
    public static final int AppTheme_2130903133 = 15;
    public static final int AppTheme_2130903134 = 16;
    public static final int AppTheme_2130903135 = 17;
    /**
     * The ids jump from 2130903135 to 2130903564, but the positions only go from 17 to 18.
     * Positions follow array order, not the distance between ids.
     */
    public static final int AppTheme_2130903564 = 18;
    public static final int AppTheme_2130903565 = 19;
    public static final int AppTheme_2130903629 = 20;
    public static final int AppTheme_2130903795 = 21;
    public static final int AppTheme_2130903799 = 22;
    public static final int AppTheme_2130903865 = 23;
    public static final int AppTheme_2130903867 = 24;
    /**
     * These are the last two positions, 25 and 26. The array has length 27, so 26 is the highest
     * valid index.
     */
    public static final int AppTheme_2130904199 = 25;
    public static final int AppTheme_2130904200 = 26;
    /**
     * No constants name positions in this array. 2130904174 is entry 6 here, after the first id
     * and the five ids from 2130903553 to 2130903966, whereas Slider holds it at entry 21.
     */
    public static final int[] Attrs_16843065 = new int[]{16843065, 2130903553, 2130903581, 2130903807, 2130903964, 2130903966, 2130904174, 2130904177, 2130904182};
    public static final int[] Attrs_2130903078 = new int[]{2130903078, 2130903117, 2130903431, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903557, 2130903804, 2130903858, 2130903878, 2130903880, 2130903881, 2130903930};
    public static final int[] Attrs_16843072 = new int[]{16843072, 2130903326, 2130903596, 2130903951, 2130903959};
    /**
     * Twenty-four ids. The constants below name positions 0 to 21 and 23. Entry 22, which holds
     * 2130903959, has no constant of its own but still takes up a slot, which is why the last
     * constant is 23 and not 22.
     */
    public static final int[] Attrs_16843039_24 = new int[]{16843039, 16843040, 16843840, 2130903117, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903148, 2130903149, 2130903150, 2130903151, 2130903543, 2130903742, 2130903743, 2130903744, 2130903878, 2130903880, 2130903881, 2130903885, 2130903951, 2130903959, 2130903963};
    public static final int Attrs_16843039_24_16843039 = 0;
    public static final int Attrs_16843039_24_16843040 = 1;
    public static final int Attrs_16843039_24_16843840 = 2;
    public static final int Attrs_16843039_24_2130903117 = 3;
    public static final int Attrs_16843039_24_2130903142 = 4;
    public static final int Attrs_16843039_24_2130903143 = 5;
    public static final int Attrs_16843039_24_2130903144 = 6;
    public static final int Attrs_16843039_24_2130903145 = 7;
    public static final int Attrs_16843039_24_2130903146 = 8;
    public static final int Attrs_16843039_24_2130903148 = 9;
    public static final int Attrs_16843039_24_2130903149 = 10;
    public static final int Attrs_16843039_24_2130903150 = 11;
    public static final int Attrs_16843039_24_2130903151 = 12;
    /**
     * 2130903543 is entry 13, the first id after the run from 2130903142 to 2130903151. That run
     * leaves out 2130903147, so it covers nine entries, positions 4 to 12, not ten.
     */
    public static final int Attrs_16843039_24_2130903543 = 13;
    public static final int Attrs_16843039_24_2130903742 = 14;
    public static final int Attrs_16843039_24_2130903743 = 15;
    public static final int Attrs_16843039_24_2130903744 = 16;
    public static final int Attrs_16843039_24_2130903878 = 17;
    public static final int Attrs_16843039_24_2130903880 = 18;
    public static final int Attrs_16843039_24_2130903881 = 19;
    public static final int Attrs_16843039_24_2130903885 = 20;
    public static final int Attrs_16843039_24_2130903951 = 21;
    public static final int Attrs_16843039_24_2130903963 = 23;
    public static final int[] ButtonBarLayout = new int[]{2130903084};
    public static final int[] Attrs_2130903919 = new int[]{2130903919, 2130903962};
    /**
     * No constants are declared for this array. 16843072 is entry 1 here and in Toolbar, while
     * Attrs_16843072 holds it at entry 0.
     */
    public static final int[] Attrs_16843071 = new int[]{16843071, 16843072, 2130903189, 2130903190, 2130903191, 2130903193, 2130903194, 2130903195, 2130903340, 2130903341, 2130903343, 2130903344, 2130903346};
    public static final int[] Attrs_16843016 = new int[]{16843016, 2130903199, 2130903200, 2130903201};
    /**
     * Forty-two ids, named by constants for positions 0 to 37 and 39 to 41. Seven ids below
     * 2130903000 come first, so 2130903205 sits at position 7. Entry 38, 2130903959, has no
     * constant, and 2130903968 follows it at 39.
     */
    public static final int[] Attrs_16842804_42 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903205, 2130903206, 2130903210, 2130903211, 2130903214, 2130903215, 2130903216, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903229, 2130903230, 2130903231, 2130903233, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903248, 2130903447, 2130903554, 2130903568, 2130903572, 2130903932, 2130903951, 2130903959, 2130903968, 2130904108, 2130904118};
    public static final int Attrs_16842804_42_16842804 = 0;
    public static final int Attrs_16842804_42_16842901 = 1;
    public static final int Attrs_16842804_42_16842904 = 2;
    public static final int Attrs_16842804_42_16842923 = 3;
    public static final int Attrs_16842804_42_16843039 = 4;
    public static final int Attrs_16842804_42_16843087 = 5;
    public static final int Attrs_16842804_42_16843237 = 6;
    public static final int Attrs_16842804_42_2130903205 = 7;
    public static final int Attrs_16842804_42_2130903206 = 8;
    public static final int Attrs_16842804_42_2130903210 = 9;
    public static final int Attrs_16842804_42_2130903211 = 10;
    public static final int Attrs_16842804_42_2130903214 = 11;
    public static final int Attrs_16842804_42_2130903215 = 12;
    public static final int Attrs_16842804_42_2130903216 = 13;
    /**
     * The run from 2130903218 to 2130903224 fills positions 14 to 20, after 2130903217 is passed
     * over. The constant values keep rising by one because they count entries, not ids.
     */
    public static final int Attrs_16842804_42_2130903218 = 14;
    public static final int Attrs_16842804_42_2130903219 = 15;
    public static final int Attrs_16842804_42_2130903220 = 16;
    public static final int Attrs_16842804_42_2130903221 = 17;
    public static final int Attrs_16842804_42_2130903222 = 18;
    public static final int Attrs_16842804_42_2130903223 = 19;
    public static final int Attrs_16842804_42_2130903224 = 20;
    public static final int Attrs_16842804_42_2130903229 = 21;
    public static final int Attrs_16842804_42_2130903230 = 22;
    public static final int Attrs_16842804_42_2130903231 = 23;
    public static final int Attrs_16842804_42_2130903233 = 24;
    public static final int Attrs_16842804_42_2130903242 = 25;
    public static final int Attrs_16842804_42_2130903243 = 26;
    public static final int Attrs_16842804_42_2130903244 = 27;
    public static final int Attrs_16842804_42_2130903245 = 28;
    public static final int Attrs_16842804_42_2130903246 = 29;
    public static final int Attrs_16842804_42_2130903247 = 30;
    public static final int Attrs_16842804_42_2130903248 = 31;
    public static final int Attrs_16842804_42_2130903447 = 32;
    public static final int Attrs_16842804_42_2130903554 = 33;
    public static final int Attrs_16842804_42_2130903568 = 34;
    public static final int Attrs_16842804_42_2130903572 = 35;
    public static final int Attrs_16842804_42_2130903932 = 36;
    public static final int Attrs_16842804_42_2130903951 = 37;
    public static final int Attrs_16842804_42_2130903968 = 39;
    public static final int Attrs_16842804_42_2130904108 = 40;
    public static final int Attrs_16842804_42_2130904118 = 41;
    /**
     * 2130903949 and 2130903981 are entries 4 and 6 here but entries 2 and 3 in
     * MaterialButtonToggleGroup. The ids between them in each array decide the gap.
     */
    public static final int[] Attrs_2130903204 = new int[]{2130903204, 2130903225, 2130903226, 2130903227, 2130903949, 2130903980, 2130903981};
    public static final int[] Attrs_2130903582 = new int[]{2130903582, 2130903584, 2130903585};
    public static final int[] Attrs_2130903238 = new int[]{2130903238, 2130903241};
    public static final int Attrs_2130903238_2130903238 = 0;
    public static final int Attrs_2130903238_2130903241 = 1;
    /**
     * 2130903773 is entry 1 here and also the only entry of RadialViewGroup, where
     * RadialViewGroup_2130903773 is 0.
     */
    public static final int[] Attrs_2130903239 = new int[]{2130903239, 2130903773, 2130903950};
    public static final int Attrs_2130903239_2130903239 = 0;
    public static final int Attrs_2130903239_2130903773 = 1;
    public static final int Attrs_2130903239_2130903950 = 2;
    /**
     * Twenty-four ids, each named by the consecutive constants 0 to 23 below. The eight ids from
     * 2130903461 to 2130903468 fill positions 4 to 11 in one unbroken run.
     */
    public static final int[] CollapsingToolbarLayout = new int[]{2130903253, 2130903254, 2130903255, 2130903347, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903476, 2130903538, 2130903798, 2130903939, 2130903941, 2130904013, 2130904145, 2130904147, 2130904148, 2130904155, 2130904158, 2130904161};
    public static final int CollapsingToolbarLayout_2130903253 = 0;
    public static final int CollapsingToolbarLayout_2130903254 = 1;
    public static final int CollapsingToolbarLayout_2130903255 = 2;
    public static final int CollapsingToolbarLayout_2130903347 = 3;
    public static final int CollapsingToolbarLayout_2130903461 = 4;
    public static final int CollapsingToolbarLayout_2130903462 = 5;
    public static final int CollapsingToolbarLayout_2130903463 = 6;
    public static final int CollapsingToolbarLayout_2130903464 = 7;
    public static final int CollapsingToolbarLayout_2130903465 = 8;
    public static final int CollapsingToolbarLayout_2130903466 = 9;
    public static final int CollapsingToolbarLayout_2130903467 = 10;
    public static final int CollapsingToolbarLayout_2130903468 = 11;
    public static final int CollapsingToolbarLayout_2130903476 = 12;
    public static final int CollapsingToolbarLayout_2130903538 = 13;
    public static final int CollapsingToolbarLayout_2130903798 = 14;
    public static final int CollapsingToolbarLayout_2130903939 = 15;
    public static final int CollapsingToolbarLayout_2130903941 = 16;
    public static final int CollapsingToolbarLayout_2130904013 = 17;
    /**
     * 2130904145 is entry 18 here, entry 21 in Toolbar and entry 27 in ActionBar. Each array needs
     * its own position value for the same id.
     */
    public static final int CollapsingToolbarLayout_2130904145 = 18;
    public static final int CollapsingToolbarLayout_2130904147 = 19;
    public static final int CollapsingToolbarLayout_2130904148 = 20;
    public static final int CollapsingToolbarLayout_2130904155 = 21;
    public static final int CollapsingToolbarLayout_2130904158 = 22;
    public static final int CollapsingToolbarLayout_2130904161 = 23;
    /**
     * Two consecutive ids at positions 0 and 1. These constants apply only to this two-entry
     * array, not to CollapsingToolbarLayout above, even though their names begin the same way.
     */
    public static final int[] CollapsingToolbarLayout_Layout = new int[]{2130903640, 2130903641};
    public static final int CollapsingToolbarLayout_Layout_2130903640 = 0;
    public static final int CollapsingToolbarLayout_Layout_2130903641 = 1;
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903625};
    public static final int[] CompoundButton = new int[]{16843015, 2130903177, 2130903187, 2130903188};
    /**
     * No position constants are declared here. Attrs_16842948_111 holds nearly the same ids, but
     * it adds 16843189, 16843190 and 2130903394 and lacks 2130904202. That shifts shared ids:
     * 16843551 is entry 13 here and entry 15 there, and 2130903645 is entry 52 here and entry 55
     * there.
     */
    public static final int[] ConstraintLayout_Layout = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903090, 2130903137, 2130903138, 2130903139, 2130903198, 2130903330, 2130903410, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903849, 2130903850, 2130903894, 2130903901, 2130904186, 2130904188, 2130904202};
    /**
     * Starts with 16842948 like ConstraintLayout_Layout, but fourteen ids lie below 2130903000
     * here against twenty-seven there. The run from 2130903645 to 2130903695, which leaves out
     * 2130903687, starts at entry 39 here rather than 52.
     */
    public static final int[] Attrs_16842948_90 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903137, 2130903138, 2130903139, 2130903198, 2130903327, 2130903330, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903633, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903707};
    public static final int[] Attrs_2130903332 = new int[]{2130903332, 2130903905};
    public static final int[] Attrs_16842948_111 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903090, 2130903137, 2130903138, 2130903139, 2130903198, 2130903330, 2130903394, 2130903410, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903849, 2130903850, 2130903894, 2130903901, 2130904186, 2130904188};
    public static final int[] CoordinatorLayout = new int[]{2130903624, 2130904011};
    /**
     * 16842931 is entry 0 here as in ActionBarLayout. 2130903687, which none of the constraint
     * arrays holds, is entry 4.
     */
    public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130903636, 2130903637, 2130903639, 2130903687, 2130903698, 2130903699};
    public static final int[] CustomAttribute = new int[]{2130903097, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903381, 2130903382};
    public static final int[] DrawerArrowToggle = new int[]{2130903095, 2130903096, 2130903136, 2130903261, 2130903415, 2130903542, 2130903988, 2130904120};
    public static final int[] Attrs_2130903431 = new int[]{2130903431};
    /**
     * 2130903554 is entry 4 here but entry 8 in FloatingActionButton, because the larger array
     * holds more ids below it.
     */
    public static final int[] ExtFloatingActionButton = new int[]{2130903252, 2130903431, 2130903469, 2130903470, 2130903554, 2130903968, 2130903972};
    /**
     * Attrs_2130903140_2130903140 and FloatingActionButton_Behavior_Layout_2130903140 below both
     * equal 0 and both point at 2130903140, but in different arrays. Here 2130903141 follows at 1,
     * while the other array has only one entry.
     */
    public static final int[] Attrs_2130903140 = new int[]{2130903140, 2130903141};
    public static final int Attrs_2130903140_2130903140 = 0;
    public static final int Attrs_2130903140_2130903141 = 1;
    /**
     * Seventeen ids, with constants for positions 0 to 12, 15 and 16. Entries 13 and 14,
     * 2130903951 and 2130903959, have no constants, which is why FloatingActionButton_2130903968
     * jumps from 12 to 15.
     */
    public static final int[] FloatingActionButton = new int[]{16842766, 2130903117, 2130903118, 2130903152, 2130903431, 2130903447, 2130903484, 2130903485, 2130903554, 2130903566, 2130903797, 2130903914, 2130903932, 2130903951, 2130903959, 2130903968, 2130904194};
    public static final int FloatingActionButton_16842766 = 0;
    public static final int FloatingActionButton_2130903117 = 1;
    public static final int FloatingActionButton_2130903118 = 2;
    public static final int FloatingActionButton_2130903152 = 3;
    public static final int FloatingActionButton_2130903431 = 4;
    public static final int FloatingActionButton_2130903447 = 5;
    public static final int FloatingActionButton_2130903484 = 6;
    public static final int FloatingActionButton_2130903485 = 7;
    public static final int FloatingActionButton_2130903554 = 8;
    public static final int FloatingActionButton_2130903566 = 9;
    public static final int FloatingActionButton_2130903797 = 10;
    public static final int FloatingActionButton_2130903914 = 11;
    public static final int FloatingActionButton_2130903932 = 12;
    public static final int FloatingActionButton_2130903968 = 15;
    public static final int FloatingActionButton_2130904194 = 16;
    public static final int[] FloatingActionButton_Behavior_Layout = new int[]{2130903140};
    public static final int FloatingActionButton_Behavior_Layout_2130903140 = 0;
    public static final int[] Attrs_2130903613 = new int[]{2130903613, 2130903720};
    /**
     * Seven consecutive ids from 2130903528 to 2130903534 at positions 0 to 6, and none of them
     * appears in FontFamilyFont below.
     */
    public static final int[] FontFamily = new int[]{2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903526, 2130903535, 2130903536, 2130903537, 2130904193};
    /**
     * Three ids, named by the consecutive constants 0 to 2. 16843017 and 16843264 come before
     * 2130903540 only because they are smaller.
     */
    public static final int[] ForegroundLinearLayout = new int[]{16843017, 16843264, 2130903540};
    public static final int ForegroundLinearLayout_16843017 = 0;
    public static final int ForegroundLinearLayout_16843264 = 1;
    public static final int ForegroundLinearLayout_2130903540 = 2;
    /**
     * 16842961 is entry 2 here but entry 1 in Attrs_16842755 below, because this array also holds
     * 16842960 between the two shared ids.
     */
    public static final int[] FragmentContainerView = new int[]{16842755, 16842960, 16842961};
    public static final int[] Attrs_16842755 = new int[]{16842755, 16842961};
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    public static final int[] ImageFilterView = new int[]{2130903087, 2130903171, 2130903348, 2130903369, 2130903876, 2130903933, 2130903934, 2130903937, 2130904204};
    public static final int[] Insets = new int[]{2130903742, 2130903743, 2130903744, 2130903878, 2130903880, 2130903881, 2130903883, 2130903885};
    public static final int[] KeyAttribute = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903373, 2130903541, 2130903849, 2130903851, 2130904186, 2130904188};
    /**
     * Matches KeyTimeCycle entry for entry up to position 15. Here 2130904206 follows at 16, while
     * KeyTimeCycle puts 2130904205 at 16 and 2130904206 at 17, so from that point on the two
     * arrays do not line up.
     */
    public static final int[] KeyCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903373, 2130903541, 2130903849, 2130903851, 2130904186, 2130904188, 2130904206, 2130904207, 2130904208, 2130904209};
    public static final int[] KeyPosition = new int[]{2130903373, 2130903410, 2130903541, 2130903622, 2130903851, 2130903894, 2130903896, 2130903897, 2130903898, 2130903899, 2130903982, 2130904186};
    public static final int[] KeyTimeCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903373, 2130903541, 2130903849, 2130903851, 2130904186, 2130904188, 2130904205, 2130904206, 2130904207, 2130904208};
    public static final int[] KeyTrigger = new int[]{2130903541, 2130903851, 2130903852, 2130903853, 2130903868, 2130903870, 2130903871, 2130904190, 2130904191, 2130904192};
    /**
     * Nine ids lie below 2130903000 here, so the 2130903645 run begins at entry 14. Unlike the
     * other constraint arrays, this run also leaves out 2130903676, which PropertySet holds.
     */
    public static final int[] Attrs_16842948_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903137, 2130903138, 2130903139, 2130903198, 2130903330, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903796, 2130903801, 2130903806, 2130903810};
    /**
     * 16842948 is entry 1 here, not 0 as in most arrays that contain it, because 16842927 is
     * smaller.
     */
    public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903399, 2130903404, 2130903802, 2130903967};
    public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] Attrs_2130903579 = new int[]{2130903579, 2130903583};
    public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
    public static final int[] LockPatternView = new int[]{2130903110, 2130903111, 2130903112, 2130903113, 2130903117};
    public static final int[] Attrs_2130903745 = new int[]{2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750};
    /**
     * Seven ids, named by the consecutive constants 0 to 6 below. SearchView holds 16843296 at
     * entry 5, not 0.
     */
    public static final int[] Attrs_16843296 = new int[]{16843296, 16843916, 2130903423, 2130903975, 2130903976, 2130903977, 2130903978};
    public static final int Attrs_16843296_16843296 = 0;
    public static final int Attrs_16843296_16843916 = 1;
    public static final int Attrs_16843296_2130903423 = 2;
    public static final int Attrs_16843296_2130903975 = 3;
    public static final int Attrs_16843296_2130903976 = 4;
    public static final int Attrs_16843296_2130903977 = 5;
    public static final int Attrs_16843296_2130903978 = 6;
    /**
     * Twenty-two ids, with constants for positions 0 to 16 and 19 to 21. Entries 17 and 18 hold
     * 2130903951 and 2130903959 without constants, so MaterialButton_2130904014 is 19. 16843191 to
     * 16843194 sit at 1 to 4, one place later than in MaterialCalendarItem.
     */
    public static final int[] MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903117, 2130903118, 2130903357, 2130903431, 2130903567, 2130903569, 2130903570, 2130903571, 2130903573, 2130903574, 2130903932, 2130903951, 2130903959, 2130904014, 2130904015, 2130904160};
    public static final int MaterialButton_16842964 = 0;
    public static final int MaterialButton_16843191 = 1;
    public static final int MaterialButton_16843192 = 2;
    public static final int MaterialButton_16843193 = 3;
    public static final int MaterialButton_16843194 = 4;
    public static final int MaterialButton_16843237 = 5;
    public static final int MaterialButton_2130903117 = 6;
    public static final int MaterialButton_2130903118 = 7;
    public static final int MaterialButton_2130903357 = 8;
    public static final int MaterialButton_2130903431 = 9;
    public static final int MaterialButton_2130903567 = 10;
    public static final int MaterialButton_2130903569 = 11;
    public static final int MaterialButton_2130903570 = 12;
    public static final int MaterialButton_2130903571 = 13;
    public static final int MaterialButton_2130903573 = 14;
    public static final int MaterialButton_2130903574 = 15;
    public static final int MaterialButton_2130903932 = 16;
    public static final int MaterialButton_2130904014 = 19;
    public static final int MaterialButton_2130904015 = 20;
    public static final int MaterialButton_2130904160 = 21;
    /**
     * Four ids, each named below. 2130903949 and 2130903981 are adjacent here, at 2 and 3.
     */
    public static final int[] MaterialButtonToggleGroup = new int[]{16842766, 2130903203, 2130903949, 2130903981};
    public static final int MaterialButtonToggleGroup_16842766 = 0;
    public static final int MaterialButtonToggleGroup_2130903203 = 1;
    public static final int MaterialButtonToggleGroup_2130903949 = 2;
    public static final int MaterialButtonToggleGroup_2130903981 = 3;
    /**
     * Eleven ids with constants for positions 1 to 5 and 7 to 10. Entry 0, 16843277, and entry 6,
     * 2130903864, have none, so the constants start at 1.
     */
    public static final int[] MaterialCalendar = new int[]{16843277, 2130903117, 2130903383, 2130903384, 2130903385, 2130903386, 2130903864, 2130903921, 2130904220, 2130904221, 2130904222};
    public static final int MaterialCalendar_2130903117 = 1;
    public static final int MaterialCalendar_2130903383 = 2;
    public static final int MaterialCalendar_2130903384 = 3;
    public static final int MaterialCalendar_2130903385 = 4;
    public static final int MaterialCalendar_2130903386 = 5;
    public static final int MaterialCalendar_2130903921 = 7;
    public static final int MaterialCalendar_2130904220 = 8;
    public static final int MaterialCalendar_2130904221 = 9;
    public static final int MaterialCalendar_2130904222 = 10;
    /**
     * Ten ids, each named by the consecutive constants 0 to 9. 2130903620 is entry 9 here but
     * entry 13 in NavigationBarView.
     */
    public static final int[] MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130903594, 2130903606, 2130903607, 2130903614, 2130903615, 2130903620};
    public static final int MaterialCalendarItem_16843191 = 0;
    public static final int MaterialCalendarItem_16843192 = 1;
    public static final int MaterialCalendarItem_16843193 = 2;
    public static final int MaterialCalendarItem_16843194 = 3;
    public static final int MaterialCalendarItem_2130903594 = 4;
    public static final int MaterialCalendarItem_2130903606 = 5;
    public static final int MaterialCalendarItem_2130903607 = 6;
    public static final int MaterialCalendarItem_2130903614 = 7;
    public static final int MaterialCalendarItem_2130903615 = 8;
    public static final int MaterialCalendarItem_2130903620 = 9;
    public static final int[] MaterialCardView = new int[]{16843237, 2130903192, 2130903205, 2130903207, 2130903208, 2130903209, 2130903210, 2130903932, 2130903951, 2130903959, 2130904005, 2130904014, 2130904015};
    /**
     * Eleven ids, with constants for every position except 5, which holds 2130903187. 2130904197
     * is entry 10 here, entry 1 in Attrs_2130903187 and entry 0 in SwitchMaterial.
     */
    public static final int[] MaterialCheckBox = new int[]{16843015, 2130903177, 2130903179, 2130903181, 2130903182, 2130903187, 2130903197, 2130903212, 2130903448, 2130903455, 2130904197};
    public static final int MaterialCheckBox_16843015 = 0;
    public static final int MaterialCheckBox_2130903177 = 1;
    public static final int MaterialCheckBox_2130903179 = 2;
    public static final int MaterialCheckBox_2130903181 = 3;
    public static final int MaterialCheckBox_2130903182 = 4;
    public static final int MaterialCheckBox_2130903197 = 6;
    public static final int MaterialCheckBox_2130903212 = 7;
    public static final int MaterialCheckBox_2130903448 = 8;
    public static final int MaterialCheckBox_2130903455 = 9;
    public static final int MaterialCheckBox_2130904197 = 10;
    public static final int[] Attrs_2130904006 = new int[]{2130904006, 2130904007};
    public static final int[] MaterialDivider = new int[]{2130903400, 2130903402, 2130903403, 2130903405, 2130903631};
    public static final int[] Attrs_2130903187 = new int[]{2130903187, 2130904197};
    public static final int Attrs_2130903187_2130903187 = 0;
    public static final int Attrs_2130903187_2130904197 = 1;
    /**
     * 2130903951 and 2130903959 appear next to each other in many arrays, at a different pair of
     * positions each time. Here they are at 0 and 1, and SnackbarLayout places them at 8 and 9.
     */
    public static final int[] Attrs_2130903951 = new int[]{2130903951, 2130903959};
    public static final int Attrs_2130903951_2130903951 = 0;
    public static final int Attrs_2130903951_2130903959 = 1;
    public static final int[] Attrs_2130904123 = new int[]{2130904123, 2130904124, 2130904125, 2130904126, 2130904178, 2130904179, 2130904180};
    /**
     * Differs from MaterialTextView only in its first id. Positions 1 and 2 hold the same ids in
     * both, so MaterialTextAppearance_16844159 and MaterialTextView_16844159 are both 1.
     */
    public static final int[] MaterialTextAppearance = new int[]{16843958, 16844159, 2130903719};
    public static final int MaterialTextAppearance_16843958 = 0;
    public static final int MaterialTextAppearance_16844159 = 1;
    public static final int MaterialTextAppearance_2130903719 = 2;
    public static final int[] MaterialTextView = new int[]{16842804, 16844159, 2130903719};
    public static final int MaterialTextView_16842804 = 0;
    public static final int MaterialTextView_16844159 = 1;
    public static final int MaterialTextView_2130903719 = 2;
    public static final int[] Attrs_2130903117 = new int[]{2130903117, 2130903240, 2130903623};
    /**
     * Five ids, named by the consecutive constants 0 to 4. 2130903858 is entry 2 here, and in
     * other arrays it sits elsewhere.
     */
    public static final int[] Attrs_2130903738 = new int[]{2130903738, 2130903740, 2130903858, 2130904023, 2130904146};
    public static final int Attrs_2130903738_2130903738 = 0;
    public static final int Attrs_2130903738_2130903740 = 1;
    public static final int Attrs_2130903738_2130903858 = 2;
    public static final int Attrs_2130903738_2130904023 = 3;
    public static final int Attrs_2130903738_2130904146 = 4;
    public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 16842766 is entry 0 in MenuGroup but entry 1 here, and 16842960 moves from 1 to 2, because
     * 16842754 comes first.
     */
    public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903086, 2130903333, 2130903573, 2130903574, 2130903866, 2130903965, 2130904168};
    public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903913, 2130904016};
    public static final int[] MockView = new int[]{2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816};
    public static final int[] Motion = new int[]{2130903090, 2130903410, 2130903848, 2130903850, 2130903894, 2130904186};
    public static final int[] MotionHelper = new int[]{2130903869, 2130903872};
    public static final int[] MotionLayout = new int[]{2130903093, 2130903370, 2130903633, 2130903817, 2130903849, 2130903969};
    public static final int[] MotionScene = new int[]{2130903387, 2130903634};
    public static final int[] MotionTelltales = new int[]{2130904065, 2130904066, 2130904067};
    public static final int[] NavigationBarActiveIndicator = new int[]{16843093, 16843097, 16843173, 2130903741, 2130903951};
    /**
     * Sixteen ids with no constants. 2130903620 is entry 13, after the three ids up to 2130903431
     * and the ten from 2130903592 to 2130903619.
     */
    public static final int[] NavigationBarView = new int[]{2130903076, 2130903117, 2130903431, 2130903592, 2130903593, 2130903598, 2130903599, 2130903603, 2130903604, 2130903605, 2130903617, 2130903618, 2130903619, 2130903620, 2130903628, 2130903803};
    public static final int[] NavigationRailView = new int[]{2130903547, 2130903601, 2130903805, 2130903878, 2130903883, 2130903885, 2130903951, 2130903959};
    public static final int[] NavigationView = new int[]{16842931, 16842964, 16842973, 16843039, 2130903155, 2130903402, 2130903403, 2130903421, 2130903431, 2130903547, 2130903593, 2130903595, 2130903597, 2130903598, 2130903599, 2130903600, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903616, 2130903618, 2130903620, 2130903621, 2130903803, 2130903951, 2130903959, 2130904017, 2130904018, 2130904019, 2130904020, 2130904169};
    public static final int[] Overlay = new int[]{2130903237, 2130904064};
    public static final int[] Attrs_2130903407 = new int[]{2130903407, 2130903408, 2130903409, 2130903718, 2130903792, 2130903800, 2130903854, 2130903862, 2130903873, 2130904170, 2130904171, 2130904172};
    public static final int[] Attrs_16843126 = new int[]{16843126, 16843465, 2130903875};
    public static final int[] Attrs_2130904002 = new int[]{2130904002};
    /**
     * 2130903676 is entry 2 here. It lies inside the constraint arrays' 2130903645 run, but
     * Attrs_16842948_67 does not hold it.
     */
    public static final int[] PropertySet = new int[]{16842972, 16843551, 2130903676, 2130903849, 2130904202};
    public static final int[] RadialViewGroup = new int[]{2130903773};
    public static final int RadialViewGroup_2130903773 = 0;
    public static final int[] Attrs_2130903808 = new int[]{2130903808, 2130904198};
    public static final int[] RecycleListView = new int[]{2130903877, 2130903884};
    /**
     * Twelve ids with no constants. 16842948 opens it at 0, and 2130903486 to 2130903490 follow as
     * a run at 3 to 7.
     */
    public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490, 2130903635, 2130903931, 2130903987, 2130903993};
    public static final int[] ScrimInsetsFrameLayout = new int[]{2130903587};
    public static final int[] ScrollingViewBehavior_Layout = new int[]{2130903147};
    public static final int ScrollingViewBehavior_Layout_2130903147 = 0;
    /**
     * 16843087 is entry 1 here but entry 3 in SearchView just below, which holds 16842970 and
     * 16843039 before it.
     */
    public static final int[] Attrs_16842804_13 = new int[]{16842804, 16843087, 16843088, 2130903117, 2130903388, 2130903390, 2130903431, 2130903539, 2130903555, 2130903858, 2130904014, 2130904015, 2130904144};
    public static final int[] SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903088, 2130903089, 2130903100, 2130903107, 2130903117, 2130903242, 2130903325, 2130903389, 2130903544, 2130903547, 2130903555, 2130903575, 2130903632, 2130903917, 2130903918, 2130903942, 2130903943, 2130903944, 2130904021, 2130904030, 2130904196, 2130904203};
    /**
     * Ten ids named by the consecutive constants 0 to 9. 2130903357 is not among them, so
     * 2130903358 is entry 5 directly after 2130903356. MaterialButton holds 2130903357 at 8.
     */
    public static final int[] ShapeAppearance = new int[]{2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903358, 2130903359, 2130903360, 2130903361, 2130903362};
    public static final int ShapeAppearance_2130903352 = 0;
    public static final int ShapeAppearance_2130903353 = 1;
    public static final int ShapeAppearance_2130903354 = 2;
    public static final int ShapeAppearance_2130903355 = 3;
    public static final int ShapeAppearance_2130903356 = 4;
    public static final int ShapeAppearance_2130903358 = 5;
    public static final int ShapeAppearance_2130903359 = 6;
    public static final int ShapeAppearance_2130903360 = 7;
    public static final int ShapeAppearance_2130903361 = 8;
    public static final int ShapeAppearance_2130903362 = 9;
    public static final int[] ShapeableImageView = new int[]{2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903951, 2130903959, 2130904014, 2130904015};
    /**
     * Eight ids, with constants for positions 2 to 6 only. The first five ids match
     * Attrs_16843039_24, so 16843840 is 2 and 2130903142 is 4 in both. At entry 5 this array holds
     * 2130903351 where the other holds 2130903143.
     */
    public static final int[] Attrs_16843039_8 = new int[]{16843039, 16843040, 16843840, 2130903117, 2130903142, 2130903351, 2130903951, 2130903959};
    public static final int Attrs_16843039_8_16843840 = 2;
    public static final int Attrs_16843039_8_2130903117 = 3;
    public static final int Attrs_16843039_8_2130903142 = 4;
    public static final int Attrs_16843039_8_2130903351 = 5;
    public static final int Attrs_16843039_8_2130903951 = 6;
    /**
     * Twenty-five ids with no constants. 2130904174 is entry 21, after five ids below 2130903000
     * and fifteen from 2130903545 to 2130904141.
     */
    public static final int[] Slider = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903545, 2130903546, 2130903626, 2130903627, 2130903809, 2130904121, 2130904122, 2130904127, 2130904128, 2130904129, 2130904133, 2130904134, 2130904135, 2130904139, 2130904140, 2130904141, 2130904174, 2130904175, 2130904176, 2130904181};
    public static final int[] Attrs_2130903984 = new int[]{2130903984, 2130903985, 2130903986};
    /**
     * Ten ids named by the consecutive constants 0 to 9. Unlike FloatingActionButton or
     * MaterialButton, this array names 2130903951 and 2130903959, at 8 and 9.
     */
    public static final int[] SnackbarLayout = new int[]{16843039, 2130903074, 2130903091, 2130903114, 2130903117, 2130903118, 2130903431, 2130903793, 2130903951, 2130903959};
    public static final int SnackbarLayout_16843039 = 0;
    public static final int SnackbarLayout_2130903074 = 1;
    public static final int SnackbarLayout_2130903091 = 2;
    public static final int SnackbarLayout_2130903114 = 3;
    public static final int SnackbarLayout_2130903117 = 4;
    public static final int SnackbarLayout_2130903118 = 5;
    public static final int SnackbarLayout_2130903431 = 6;
    public static final int SnackbarLayout_2130903793 = 7;
    public static final int SnackbarLayout_2130903951 = 8;
    public static final int SnackbarLayout_2130903959 = 9;
    /**
     * 16843126 is entry 1 here but entry 0 in Attrs_16843126, because 16842930 is smaller.
     */
    public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130903908};
    public static final int[] Attrs_16842960 = new int[]{16842960, 2130903331};
    public static final int[] StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * A single id at 0. 16843161 is also entry 1 in AlertDialog_Layouts and entry 0 in
     * AnimatedStateListDrawableCompat.
     */
    public static final int[] StateListDrawableItem = new int[]{16843161};
    public static final int[] Attrs_2130903391 = new int[]{2130903391};
    public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130903970, 2130903991, 2130904031, 2130904032, 2130904034, 2130904130, 2130904131, 2130904132, 2130904173, 2130904183, 2130904184};
    public static final int[] SwitchMaterial = new int[]{2130904197};
    public static final int[] TabItem = new int[]{16842754, 16842994, 16843087};
    /**
     * Twenty-seven ids named by the constants 0 to 26. The ids run from 2130904035 to 2130904063
     * without 2130904057 and 2130904060, so positions 22 to 26 lag behind the ids.
     */
    public static final int[] TabLayout = new int[]{2130904035, 2130904036, 2130904037, 2130904038, 2130904039, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904045, 2130904046, 2130904047, 2130904048, 2130904049, 2130904050, 2130904051, 2130904052, 2130904053, 2130904054, 2130904055, 2130904056, 2130904058, 2130904059, 2130904061, 2130904062, 2130904063};
    public static final int TabLayout_2130904035 = 0;
    public static final int TabLayout_2130904036 = 1;
    public static final int TabLayout_2130904037 = 2;
    public static final int TabLayout_2130904038 = 3;
    public static final int TabLayout_2130904039 = 4;
    public static final int TabLayout_2130904040 = 5;
    public static final int TabLayout_2130904041 = 6;
    public static final int TabLayout_2130904042 = 7;
    public static final int TabLayout_2130904043 = 8;
    public static final int TabLayout_2130904044 = 9;
    public static final int TabLayout_2130904045 = 10;
    public static final int TabLayout_2130904046 = 11;
    public static final int TabLayout_2130904047 = 12;
    public static final int TabLayout_2130904048 = 13;
    public static final int TabLayout_2130904049 = 14;
    public static final int TabLayout_2130904050 = 15;
    public static final int TabLayout_2130904051 = 16;
    public static final int TabLayout_2130904052 = 17;
    public static final int TabLayout_2130904053 = 18;
    public static final int TabLayout_2130904054 = 19;
    public static final int TabLayout_2130904055 = 20;
    public static final int TabLayout_2130904056 = 21;
    public static final int TabLayout_2130904058 = 22;
    public static final int TabLayout_2130904059 = 23;
    public static final int TabLayout_2130904061 = 24;
    public static final int TabLayout_2130904062 = 25;
    public static final int TabLayout_2130904063 = 26;
    /**
     * Sixteen ids with constants for positions 0 to 10, 12 and 14. Entries 11, 13 and 15, which
     * are 16844165, 2130903536 and 2130904117, have none. TextAppearance_2130903527 is 12, while
     * AppCompatTextView holds that id at 16.
     */
    public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903527, 2130903536, 2130904068, 2130904117};
    public static final int TextAppearance_16842901 = 0;
    public static final int TextAppearance_16842902 = 1;
    public static final int TextAppearance_16842903 = 2;
    public static final int TextAppearance_16842904 = 3;
    public static final int TextAppearance_16842906 = 4;
    public static final int TextAppearance_16842907 = 5;
    public static final int TextAppearance_16843105 = 6;
    public static final int TextAppearance_16843106 = 7;
    public static final int TextAppearance_16843107 = 8;
    public static final int TextAppearance_16843108 = 9;
    public static final int TextAppearance_16843692 = 10;
    public static final int TextAppearance_2130903527 = 12;
    public static final int TextAppearance_2130904068 = 14;
    public static final int[] TextInputEditText = new int[]{2130904112};
    public static final int TextInputEditText_2130904112 = 0;
    /**
     * Seventy-four ids, with constants for positions 0 to 61 and 64 to 73. Entries 62 and 63 hold
     * 2130903951 and 2130903959 without constants. Positions 7 to 17 are the eleven consecutive
     * ids from 2130903160 to 2130903170.
     */
    public static final int[] TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903363, 2130903364, 2130903365, 2130903366, 2130903367, 2130903368, 2130903371, 2130903372, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 2130903456, 2130903457, 2130903460, 2130903549, 2130903550, 2130903551, 2130903552, 2130903558, 2130903559, 2130903560, 2130903561, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903902, 2130903903, 2130903904, 2130903910, 2130903911, 2130903912, 2130903951, 2130903959, 2130903995, 2130903996, 2130903997, 2130903998, 2130903999, 2130904000, 2130904001, 2130904027, 2130904028, 2130904029};
    public static final int TextInputLayout_16842766 = 0;
    public static final int TextInputLayout_16842906 = 1;
    public static final int TextInputLayout_16843039 = 2;
    public static final int TextInputLayout_16843071 = 3;
    public static final int TextInputLayout_16843088 = 4;
    public static final int TextInputLayout_16843095 = 5;
    public static final int TextInputLayout_16843098 = 6;
    public static final int TextInputLayout_2130903160 = 7;
    public static final int TextInputLayout_2130903161 = 8;
    public static final int TextInputLayout_2130903162 = 9;
    public static final int TextInputLayout_2130903163 = 10;
    public static final int TextInputLayout_2130903164 = 11;
    public static final int TextInputLayout_2130903165 = 12;
    public static final int TextInputLayout_2130903166 = 13;
    public static final int TextInputLayout_2130903167 = 14;
    public static final int TextInputLayout_2130903168 = 15;
    public static final int TextInputLayout_2130903169 = 16;
    public static final int TextInputLayout_2130903170 = 17;
    public static final int TextInputLayout_2130903363 = 18;
    public static final int TextInputLayout_2130903364 = 19;
    public static final int TextInputLayout_2130903365 = 20;
    public static final int TextInputLayout_2130903366 = 21;
    public static final int TextInputLayout_2130903367 = 22;
    public static final int TextInputLayout_2130903368 = 23;
    public static final int TextInputLayout_2130903371 = 24;
    public static final int TextInputLayout_2130903372 = 25;
    public static final int TextInputLayout_2130903437 = 26;
    public static final int TextInputLayout_2130903438 = 27;
    public static final int TextInputLayout_2130903439 = 28;
    public static final int TextInputLayout_2130903440 = 29;
    public static final int TextInputLayout_2130903441 = 30;
    public static final int TextInputLayout_2130903442 = 31;
    public static final int TextInputLayout_2130903443 = 32;
    public static final int TextInputLayout_2130903444 = 33;
    public static final int TextInputLayout_2130903449 = 34;
    public static final int TextInputLayout_2130903450 = 35;
    public static final int TextInputLayout_2130903451 = 36;
    public static final int TextInputLayout_2130903452 = 37;
    public static final int TextInputLayout_2130903453 = 38;
    public static final int TextInputLayout_2130903454 = 39;
    public static final int TextInputLayout_2130903456 = 40;
    public static final int TextInputLayout_2130903457 = 41;
    public static final int TextInputLayout_2130903460 = 42;
    public static final int TextInputLayout_2130903549 = 43;
    public static final int TextInputLayout_2130903550 = 44;
    public static final int TextInputLayout_2130903551 = 45;
    public static final int TextInputLayout_2130903552 = 46;
    public static final int TextInputLayout_2130903558 = 47;
    public static final int TextInputLayout_2130903559 = 48;
    public static final int TextInputLayout_2130903560 = 49;
    public static final int TextInputLayout_2130903561 = 50;
    public static final int TextInputLayout_2130903889 = 51;
    public static final int TextInputLayout_2130903890 = 52;
    public static final int TextInputLayout_2130903891 = 53;
    public static final int TextInputLayout_2130903892 = 54;
    public static final int TextInputLayout_2130903893 = 55;
    public static final int TextInputLayout_2130903902 = 56;
    public static final int TextInputLayout_2130903903 = 57;
    public static final int TextInputLayout_2130903904 = 58;
    public static final int TextInputLayout_2130903910 = 59;
    public static final int TextInputLayout_2130903911 = 60;
    public static final int TextInputLayout_2130903912 = 61;
    /**
     * Picks up at 64 because the two unnamed entries 62 and 63 come before it. 73, the last
     * constant, is the array length 74 minus one.
     */
    public static final int TextInputLayout_2130903995 = 64;
    public static final int TextInputLayout_2130903996 = 65;
    public static final int TextInputLayout_2130903997 = 66;
    public static final int TextInputLayout_2130903998 = 67;
    public static final int TextInputLayout_2130903999 = 68;
    public static final int TextInputLayout_2130904000 = 69;
    public static final int TextInputLayout_2130904001 = 70;
    public static final int TextInputLayout_2130904027 = 71;
    public static final int TextInputLayout_2130904028 = 72;
    public static final int TextInputLayout_2130904029 = 73;
    /**
     * Three ids named by the consecutive constants 0 to 2. 16842804 is at 0, as in
     * AppCompatTextView and MaterialTextView.
     */
    public static final int[] ThemeEnforcement = new int[]{16842804, 2130903445, 2130903446};
    public static final int ThemeEnforcement_16842804 = 0;
    public static final int ThemeEnforcement_2130903445 = 1;
    public static final int ThemeEnforcement_2130903446 = 2;
    /**
     * Thirty ids with no constants. 16843072 is entry 1, and 2130904145 is entry 21, after the run
     * of six ids from 2130903334 to 2130903339 at positions 5 to 10.
     */
    public static final int[] Toolbar = new int[]{16842927, 16843072, 2130903178, 2130903250, 2130903251, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903737, 2130903739, 2130903794, 2130903803, 2130903856, 2130903857, 2130903908, 2130904022, 2130904024, 2130904025, 2130904145, 2130904149, 2130904150, 2130904151, 2130904152, 2130904153, 2130904154, 2130904156, 2130904157};
    /**
     * 16843071 and 16843072 are entries 4 and 5 here, while Attrs_16843071 holds them at 0 and 1.
     */
    public static final int[] Attrs_16842804_8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903117};
    /**
     * 16843552 is entry 0 here but entry 1 in KeyAttribute, which starts with 16843551. Every
     * later shared id sits one place further on there.
     */
    public static final int[] Transform = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] Transition = new int[]{16842960, 2130903106, 2130903328, 2130903329, 2130903426, 2130903634, 2130903846, 2130903894, 2130903994, 2130904185, 2130904187};
    /**
     * 2130903331 opens this array at 0, while Attrs_16842960 holds it at 1.
     */
    public static final int[] TwoWayView = new int[]{2130903331, 2130903926, 2130903927, 2130903928, 2130903929};
    public static final int[] View = new int[]{16842752, 16842970, 2130903879, 2130903882, 2130904119};
    /**
     * Three ids at 0 to 2. MaterialButton holds the same three at 0, 6 and 7, so its constants are
     * not valid here.
     */
    public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130903117, 2130903118};
    /**
     * A single-entry array. 16842948 is at 0 here as in RecyclerView and the constraint arrays,
     * but at 1 in LinearLayoutCompat.
     */
    public static final int[] Attrs_16842948_1 = new int[]{16842948};
    /**
     * 16842960 is entry 0 here but entry 1 in ConstraintLayout_Layout and MenuGroup, and entry 2
     * in MenuItem.
     */
    public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
}
