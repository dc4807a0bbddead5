/*
 * Holds three fixed catalogues that map a product ID string to a token string and a price, and
 * lets code in the same package look up the entry for a given ID. Each catalogue lives in its own
 * static list. Its getter builds that list on the first call and keeps it for the life of the
 * class, so later calls only search. A lookup walks its one list in insertion order, compares IDs
 * with exact string equality, and returns the stored instance or null when nothing matches. The
 * three getters are independent and none falls back to another, so the caller must pick the getter
 * that matches the kind of product.
 */
package jp.co.welrovan.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is one catalogue row. The constructor and the three lookups are package-private.
 * All fields are private and only the getters read them, so the members here offer no way to
 * change a row after it is built.
 */
public class AdjustPurchaseEvent
{
    /**
     * Jewel catalogue. It stays null until the first getPurchaseEvent call fills it with six rows,
     * and nothing in this class resets it afterwards.
     */
    private static List<AdjustPurchaseEvent> list;
    /**
     * Side-story catalogue, filled on the first getSideStoryPurchaseEvent call with 80 rows:
     * twelve groups, each led by an _all row followed by numbered part rows.
     */
    private static List<AdjustPurchaseEvent> sideStorylist;
    /**
     * Bonus-story catalogue, filled on the first getBonusStoryPurchaseEvent call with 112 rows, 56
     * with main_ IDs and 56 with album_ IDs.
     */
    private static List<AdjustPurchaseEvent> bonusStorylist;
    /**
     * Key that the lookups compare against. Matching is case-sensitive and
     * character-for-character, so an ID with extra spaces or a different separator finds nothing.
     */
    private String productId;
    /**
     * Per-product token handed back unchanged to callers; nothing in this class reads or checks
     * its content.
     */
    private String adjustToken;
    /**
     * Stored as a double although every value passed in is a whole number, so a row built with 120
     * reports 120.0.
     */
    private double price;

    /**
     * Returns the jewel row whose product ID equals the argument, or null if no row does.
     */
    static AdjustPurchaseEvent getPurchaseEvent(String productId)
    {
        // This null check makes the six-row build happen only once; every later call skips
        // straight to the search over the same list.
        if(list == null)
        {
            list = new ArrayList<>();
            // The jewel IDs put a dot before jewel_NNN, while the story IDs below put an
            // underscore before sidestory_ or bonusstory_. Because lookups use exact equality,
            // callers must pass each ID in exactly its stored form. Rows go in ascending price
            // order, 120 up to 4200.
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_001", "3yhdrt", 120));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_002", "bzl2vu", 480));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_003", "dzkqqr", 840));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_004", "orpxm0", 1600));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_005", "o1pe4m", 2500));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign.jewel_006", "jopb8h", 4200));
        }

        // Linear scan in insertion order. A hit on the fourth row compares four IDs before
        // returning; a miss compares all six.
        for(AdjustPurchaseEvent input : list)
        {
            // equals is called on the stored ID, not on the argument, so a null argument simply
            // fails every comparison and the method returns null instead of throwing.
            if(input.getProductId().equals(productId))
            {
                // Returns the instance held in the list, so every caller asking for the same ID
                // gets the same object.
                return input;
            }
        }

        // Reached when no row matched, including for a null argument; callers must check for null
        // before calling any getter on the result.
        return null;
    }
    /**
     * Same build-once and exact-match scan as getPurchaseEvent, over the side-story catalogue
     * only. An ID from the jewel or bonus catalogue returns null here.
     */
    static AdjustPurchaseEvent getSideStoryPurchaseEvent(String productId)
    {
        if(sideStorylist == null)
        {
            sideStorylist = new ArrayList<>();
            // Group 6_1 has an _all row priced 1900 and seven part rows priced 120, 240, 360, 360,
            // 360, 360 and 120, which add up to 1920. Nothing in this class links an _all row to
            // its parts; each is looked up on its own.
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_all", "j0fy9z", 1900));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_1", "5jcm92", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_2", "g09bfn", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_3", "4a483e", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_4", "a8ae28", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_5", "2nprzc", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_6", "m5xl7k", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_1_7", "2xgul3", 120));

            // Groups 6_2, 6_3 and 6_4 repeat the 6_1 price pattern exactly, each with its own
            // tokens.
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_all", "cb63zs", 1900));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_1", "9zcfi2", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_2", "5l4am6", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_3", "ypckmk", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_4", "dhw511", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_5", "nym5nd", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_6", "a2jkvq", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_2_7", "st63t0", 120));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_all", "l7tju7", 1900));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_1", "k1pss7", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_2", "4c1trl", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_3", "2zy7nw", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_4", "pcc7qj", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_5", "pchwza", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_6", "q1k9md", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_3_7", "cj5wgg", 120));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_all", "jqrult", 1900));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_1", "d7c6je", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_2", "gwdori", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_3", "pk56z3", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_4", "9ocamv", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_5", "3rcxdt", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_6", "w42g65", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_6_4_7", "grqd1s", 120));

            // Groups 11_1 to 11_4 have six parts each, priced 120 + 240 + 360 + 360 + 360 + 240 =
            // 1680, the same as their _all price.
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_all", "9s7dab", 1680));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_1", "6qdvo6", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_2", "oyi1ix", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_3", "uod4n3", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_4", "ubv9mp", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_5", "jsolpv", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_1_6", "r2xlpp", 240));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_all", "d2v04p", 1680));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_1", "6yj0r3", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_2", "6my1xj", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_3", "5w9l3r", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_4", "rnfa0w", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_5", "9gakb1", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_2_6", "cbh8zb", 240));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_all", "o95ekw", 1680));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_1", "x1srng", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_2", "zi6fiu", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_3", "hwgm2f", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_4", "9t1h3d", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_5", "7rnykg", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_3_6", "ag48po", 240));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_all", "dgtl9g", 1680));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_1", "8bwex3", 120));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_2", "af27um", 240));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_3", "jgugv2", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_4", "w17cjo", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_5", "z0frs5", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_11_4_6", "exi1o1", 240));

            // Groups 27_1 to 27_4 have four parts at 360 each, so 4 × 360 = 1440, the same as
            // their _all price.
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_1_all", "ntioos", 1440));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_1_1", "p2nmff", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_1_2", "kr31a0", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_1_3", "ypv5y8", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_1_4", "51tld6", 360));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_2_all", "yuqj5u", 1440));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_2_1", "ac1b06", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_2_2", "n364ax", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_2_3", "3o20d6", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_2_4", "nw7caj", 360));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_3_all", "wyvw5l", 1440));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_3_1", "phydst", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_3_2", "qs7g27", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_3_3", "fv35qf", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_3_4", "l1pgyk", 360));

            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_4_all", "4tu3ej", 1440));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_4_1", "whfnk4", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_4_2", "6zw0ok", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_4_3", "cr05mp", 360));
            sideStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_sidestory_27_4_4", "xbrnh2", 360));
        }

        // A miss compares all 80 IDs, while the 6_1 _all row, added first, is found after one
        // comparison.
        for(AdjustPurchaseEvent input : sideStorylist)
        {
            if(input.getProductId().equals(productId))
            {
                // The scan stops at the first match, so rows after it are never compared.
                return input;
            }
        }

        // Null for an unknown or null ID, for the same reasons as in the jewel lookup.
        return null;
    }
    /**
     * Same pattern again for the bonus catalogue, where every row is priced 360.
     */
    static AdjustPurchaseEvent getBonusStoryPurchaseEvent(String productId)
    {
        if(bonusStorylist == null)
        {
            bonusStorylist = new ArrayList<>();
            // The main_1 block holds fourteen rows. Each main_ row has an album_ row further down
            // with the same numeric suffix and price but a different token. Because matching is
            // exact, neither ID ever finds the other's row.
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_3_5", "8zb3cy", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_8_5", "q60j6y", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_10_5", "pyvq7f", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_13_5", "uttumq", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_15_5", "w6rf9u", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_20_4", "ta8ema", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_23_3", "rra14t", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_25_5", "ucdjin", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_28_5", "8rpayf", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_32_2", "yhlvbh", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_39_5", "j0bbm7", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_44_5", "okm59u", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_47_5", "yip3lw", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_1_50_5", "u4txg0", 360));

            // Blocks main_2, main_3 and main_4 add fourteen rows each, bringing the main_ total to
            // 56.
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_2_5", "lboi96", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_5_5", "gp8g1o", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_9_5", "hew6no", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_15_5", "2mftoo", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_17_5", "ywqkj8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_20_1", "i7dkg1", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_22_4", "73qpxq", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_26_4", "8lhwc3", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_28_2", "fkewmz", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_32_2", "wx3t5e", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_38_5", "2omlh9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_45_5", "jlpxx9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_47_5", "41vad8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_2_50_5", "14izxp", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_4_3", "1ix0c3", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_8_4", "p5f1yl", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_10_5", "rjqqoq", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_12_5", "yooot5", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_16_4", "8tp2f3", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_19_6", "jkc65l", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_22_2", "x5gsir", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_25_1", "5p9fu9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_29_6", "uvbsnv", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_32_2", "xzvceg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_40_5", "ennor2", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_44_5", "fc2tbr", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_48_5", "3qe2gd", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_3_50_5", "uo54j7", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_2_5", "1wcq51", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_7_5", "cr2tmk", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_9_5", "dl598i", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_13_1", "7i1h8n", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_16_4", "x8jsz6", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_18_5", "9an2hl", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_21_5", "xtqrc4", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_23_4", "mpmskz", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_28_5", "essmu2", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_32_4", "bs7cdf", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_38_5", "scpnkk", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_44_5", "dx08wa", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_46_5", "hc2nde", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_main_4_51_5", "ckle1q", 360));





            // Blocks album_1 to album_4 repeat the suffix lists of main_1 to main_4 in the same
            // order, fourteen rows per block.
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_3_5", "c0vrt9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_8_5", "myn1il", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_10_5", "dqdqsd", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_13_5", "ionpun", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_15_5", "xgp8zh", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_20_4", "67nvzb", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_23_3", "7omg34", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_25_5", "msc8a6", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_28_5", "v5nxrb", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_32_2", "une2t1", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_39_5", "2guot7", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_44_5", "k4nrx8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_47_5", "mkvdx8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_1_50_5", "h00yr6", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_2_5", "kfvez5", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_5_5", "7favxe", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_9_5", "now4gv", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_15_5", "sgbzrm", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_17_5", "fcm9fs", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_20_1", "oja688", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_22_4", "q3h9l8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_26_4", "2ovidz", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_28_2", "beswmi", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_32_2", "h2tq72", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_38_5", "etpmzh", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_45_5", "4n7suw", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_47_5", "14yk89", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_2_50_5", "oq006o", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_4_3", "3zlwrm", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_8_4", "ye5ylm", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_10_5", "qcp46l", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_12_5", "vutuv6", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_16_4", "6zy496", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_19_6", "gs7mj4", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_22_2", "97gfsw", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_25_1", "7hsglo", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_29_6", "fl4rbf", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_32_2", "5xnc0j", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_40_5", "9bzjap", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_44_5", "p79ee2", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_48_5", "ripfda", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_3_50_5", "g7rn7o", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_2_5", "ssp7oe", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_7_5", "hyursf", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_9_5", "q7yh0n", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_13_1", "dmubu9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_16_4", "ktyx1z", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_18_5", "2bioxg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_21_5", "afwabi", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_23_4", "2hxwfa", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_28_5", "ctco3c", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_32_4", "u1l5g4", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_38_5", "joyeug", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_44_5", "hp5zca", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_46_5", "obmwe3", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.pclosetforeign_bonusstory_album_4_51_5", "mjw79a", 360));
        }

        // A miss takes 112 comparisons. Every album_ row sits after all 56 main_ rows, so any
        // album_ lookup scans the whole main_ half first.
        for(AdjustPurchaseEvent input : bonusStorylist)
        {
            if(input.getProductId().equals(productId))
            {
                return input;
            }
        }

        // Null on no match, as in the other two lookups.
        return null;
    }

    /**
     * Rows must get a non-null product ID. The scans call equals on each stored ID, so a row built
     * with a null ID would throw a NullPointerException once a search reaches it.
     */
    AdjustPurchaseEvent(String productId, String adjustToken, double price)
    {
        this.productId = productId;
        this.adjustToken = adjustToken;
        this.price = price;
    }

    /**
     * The value each lookup compares against with equals.
     */
    public String getProductId()
    {
        return productId;
    }

    /**
     * Returns the token exactly as it was stored when the row was built.
     */
    public String getAdjustToken()
    {
        return adjustToken;
    }

    /**
     * The price as a double, for example 1900.0 for the 6_1 _all row or 360.0 for any bonus-story
     * row.
     */
    public double getPrice()
    {
        return price;
    }
}
