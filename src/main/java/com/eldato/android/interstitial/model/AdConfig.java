/*
 * Holds the affiliate list and the one in use: selectAffiliate picks from the list by weight,
 * callers store the pick with setCurrentAffiliate, and removeCurrentAffiliate drops it from the
 * list so later picks skip it.
 */
package com.eldato.android.interstitial.model;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AdConfig {
	private List affiliates;
	private Affiliate currentAffiliate;
	
	public AdConfig() {
	}

	/**
	 * Picks an affiliate at random, weighted by each affiliate's weight.
	 */
	public final Affiliate selectAffiliate() {
		Affiliate selectedAffiliate = null;
		
		if (affiliates != null && affiliates.size() > 0) {
			int sumWeight = 0;
			Iterator iterator = affiliates.iterator();
			while (iterator.hasNext()) {
				Affiliate affiliate = (Affiliate)iterator.next();
				sumWeight += Integer.valueOf(affiliate.getWeight()).intValue();
			}
			Random random = new Random();
			// Example: weights 2, 3, 5 sum to 10; randomNumber 4 fails against the running total
			// 2, passes against 5 and selects the second. If every weight is 0 no total exceeds 0,
			// so null is returned, as for a null or empty list.
			int randomNumber = sumWeight > 0 ? random.nextInt(sumWeight) : 0;
			
			Affiliate tempAffiliate;
			int currentWeight = 0;
	        Iterator pickIterator = affiliates.iterator();
	        while (pickIterator.hasNext()) {
	        	tempAffiliate = (Affiliate)pickIterator.next();
	            currentWeight += Integer.valueOf(tempAffiliate.getWeight()).intValue();
	            if (randomNumber < currentWeight) {
	            	selectedAffiliate = tempAffiliate;
	            	break;
	            }
	        }
		}
		return selectedAffiliate;
	}
	
	public final void removeCurrentAffiliate(){
		affiliates.remove(currentAffiliate);
		currentAffiliate = null;
	}
	
	public final Affiliate getCurrentAffiliate() {
		return currentAffiliate;
	}

	public final void setCurrentAffiliate(Affiliate affiliate) {
		this.currentAffiliate = affiliate;
	}
	
	public final void setExtra(Extra extra) {
	}

	public final void setAffiliates(List affiliates) {
		this.affiliates = affiliates;
	}
}
