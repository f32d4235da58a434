package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResults extends HalBaseListModel {
	@SerializedName("total_hits")
	private int totalHits;
	@HalEmbedded(name="search")
	List<OfferResults> offerList = new ArrayList<OfferResults>();

	public int getTotalHits() {
		return totalHits;
	}

	public List<OfferResults> getOfferList() {
		return offerList;
	}
	
	/**
	 * Returns the ids in offer order; an empty page gives an empty list.
	 */
	public ArrayList<Integer> getArrayListOfferIds() {
		ArrayList<Integer> listIds = new ArrayList<Integer>();
		
		for (int i = 0; i < offerList.size(); i++) {
			listIds.add(offerList.get(i).getId());
		}
		
		return listIds;
	}
	
	/**
	 * Gets the cursor id from next url
	 * 
	 * @return the cursor id, or null if there is no next url
	 */
	public String getCursorIdFromNextUrl() {
		String nextUrl = getNextRef();
		
		// Takes everything after "?cursor=", so ".../search?cursor=abc" gives "abc". A null or
		// empty next link gives null.
		return (nextUrl != null && !nextUrl.isEmpty()) ? nextUrl.substring(nextUrl.indexOf("?cursor=") + "?cursor=".length()) : null;
	}
}
