// Part of the ad-network stand-ins in stubs/ (no real SDK, no network): the placement table of one network.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * The test controls that each ad-network stand-in's main class hands on to (see
 * notes/adnet-stub-convention.md): prices and no-fill marks by placement id, the win/loss notices
 * the ads got, and the ids of the ads.
 */
public final class Placements {
    private final Map<String, Integer> prices = new HashMap<>();
    private final Set<String> noFill = new HashSet<>();
    private final List<String> notices = new ArrayList<>();
    private final int emptyCode;
    private final int noFillCode;
    private final ToIntFunction<String> derived;
    private int sequence;

    /** Without a set price, a placement's price is 100..999, from its id. */
    public Placements(int emptyCode, int noFillCode) {
        this(emptyCode, noFillCode, id -> 100 + (id.hashCode() & 0x7fffffff) % 900);
    }

    /** derived: the price of a placement that no test set. */
    public Placements(int emptyCode, int noFillCode, ToIntFunction<String> derived) {
        this.emptyCode = emptyCode;
        this.noFillCode = noFillCode;
        this.derived = derived;
    }

    public synchronized void setPrice(String placementId, int price) {
        prices.put(placementId, price);
    }

    public synchronized void setNoFill(String placementId, boolean noFill) {
        if (noFill) {
            this.noFill.add(placementId);
        } else {
            this.noFill.remove(placementId);
        }
    }

    /** Forgets all prices, no-fill marks and notices. */
    public synchronized void reset() {
        prices.clear();
        noFill.clear();
        notices.clear();
    }

    /** The notices so far, oldest first. */
    public synchronized List<String> notices() {
        return new ArrayList<>(notices);
    }

    public synchronized void notice(String text) {
        notices.add(text);
    }

    public synchronized int price(String placementId) {
        Integer set = prices.get(placementId);
        return set != null ? set : derived.applyAsInt(placementId);
    }

    public synchronized boolean noFill(String placementId) {
        return noFill.contains(placementId);
    }

    /** 0 when the placement fills, else the error code of its load (an empty id, or no fill). */
    public synchronized int failCode(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return emptyCode;
        }
        return noFill.contains(placementId) ? noFillCode : 0;
    }

    public String failMessage(int code, String placementId) {
        return code == emptyCode ? "placement id is empty" : "no ad for placement " + placementId;
    }

    /** A new ad id of the placement: "placementId-n". */
    public synchronized String nextId(String placementId) {
        return placementId + "-" + (++sequence);
    }
}
