package play_billing.purchase;

import java.util.HashMap;

/**
 * A plain stand-in for the store's billing service, which cannot be had here. It holds the
 * catalogue and answers every purchase unpaid: only a test's own call to {@link #testPays} makes it
 * pay, and nothing in the app sets that.
 */
public class Purchase {
    public int count;
    /** The catalogue by product key. */
    public HashMap<String, _PurchaseData> purchases = new HashMap<>();
    HashMap<String, Integer> bought = new HashMap<>();
    boolean pays;

    public static class _PurchaseData {
        public String id;
        public int code;
        /** 0 to 3 English, 4 to 7 Japanese, 8 to 11 Korean. */
        public String[] texts;

        public _PurchaseData(String id, int code, String... texts) {
            this.id = id;
            this.code = code;
            this.texts = texts;
        }
    }

    /** For tests only: later purchases are paid. */
    public void testPays() {
        pays = true;
    }

    /** 0 bought, 1 not bought. */
    public int buy(String key) {
        if (!pays) return 1;
        bought.merge(key, 1, Integer::sum);
        return 0;
    }

    /** How many times the product was bought. */
    public int owned(String key) {
        return bought.getOrDefault(key, 0);
    }
}
