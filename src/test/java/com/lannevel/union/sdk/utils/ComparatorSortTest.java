/*
 * Sorts banner ads that differ only in their cpm string with ComparatorSort, then checks the order
 * of getCpm values.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.BannerAdImpl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The cache order: highest cpm first, compared as numbers; an ad without a readable cpm last. */
public class ComparatorSortTest {

    /**
     * Every ad has the same slot and the same AdInfo2 id and unit, so only the cpm can decide the
     * order.
     */
    private static UnionBannerAd ad(String cpm) {
        BannerAdImpl ad = new BannerAdImpl(new UnionAdSlot.Builder().build());
        AdInfo2 info = new AdInfo2(1L, "unit");
        info.cpm = cpm;
        ad.setAdInfo(info);
        return ad;
    }

    @Test
    public void sortsByCpmDescending() {
        List<UnionBannerAd> ads = new ArrayList<>(Arrays.asList(ad("3.5"), ad(""), ad("12"), ad(null), ad("0.80"), ad("9")));
        Collections.sort(ads, new ComparatorSort());
        List<String> cpms = new ArrayList<>();
        for (UnionBannerAd ad : ads) {
            cpms.add(ad.getCpm());
        }
        // The order is numeric, not by string: 12 comes before 9 and 3.5 before 0.80; the empty
        // cpm and the null cpm end the list in their input order.
        assertEquals(Arrays.asList("12", "9", "3.5", "0.80", "", null), cpms);
    }
}
