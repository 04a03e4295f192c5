/*
 * Checks weighted affiliate selection: a pick never lands on weight zero, every weighted affiliate
 * turns up over many draws, and all-zero weights give null.
 */
package com.eldato.android.interstitial.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class AdConfigTest {

  /**
   * Builds one affiliate per weight, with platform ids "0", "1" and so on in argument order.
   */
  static AdConfig config(String... weights) {
    List<Affiliate> affiliates = new ArrayList<>();
    for (int i = 0; i < weights.length; i++) {
      Affiliate a = new Affiliate();
      a.setPlatformId(String.valueOf(i));
      a.setWeight(weights[i]);
      affiliates.add(a);
    }
    AdConfig config = new AdConfig();
    config.setAffiliates(affiliates);
    return config;
  }

  static Set<String> picks(AdConfig config) {
    Set<String> ids = new HashSet<>();
    // 200 draws make it very likely that every affiliate of weight 1 shows up at least once, while
    // a weight-zero one must never appear.
    for (int i = 0; i < 200; i++) {
      ids.add(config.selectAffiliate().getId());
    }
    return ids;
  }

  @Test
  public void picksByWeightAndNeverAnAffiliateOfWeightZero() {
    assertEquals(Set.of("1"), picks(config("0", "1", "0")));
    assertEquals(Set.of("0", "1"), picks(config("1", "1")));
    // When every weight is zero there is nothing to pick, so selection returns null.
    assertNull(config("0", "0").selectAffiliate());
  }
}
