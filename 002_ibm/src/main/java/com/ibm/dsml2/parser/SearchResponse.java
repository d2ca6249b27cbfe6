/*
 * Collects the output of one search: the request ID, the found entries in the order they were
 * added, and a SearchResultDone with the outcome, which stays null until set. getSearchResultEntry
 * returns a new array on each call; setSearchResultEntry replaces the list, and a null array
 * leaves it empty.
 */
package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries a search found and the result of the search.
 */
public class SearchResponse {
    private String _requestID;
    /**
     * Starts empty, so a search that found nothing yields an empty array rather than null.
     */
    private List<SearchResultEntry> _searchResultEntry = new ArrayList<SearchResultEntry>();
    private SearchResultDone _searchResultDone;

    public String getRequestID() {
        return _requestID;
    }

    public void setRequestID(String value) {
        this._requestID = value;
    }

    public void addSearchResultEntry(SearchResultEntry value) {
        _searchResultEntry.add(value);
    }

    public SearchResultEntry[] getSearchResultEntry() {
        return _searchResultEntry.toArray(new SearchResultEntry[_searchResultEntry.size()]);
    }

    public void setSearchResultEntry(SearchResultEntry[] values) {
        _searchResultEntry.clear();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                _searchResultEntry.add(values[i]);
            }
        }
    }

    public SearchResultDone getSearchResultDone() {
        return _searchResultDone;
    }

    public void setSearchResultDone(SearchResultDone value) {
        this._searchResultDone = value;
    }
}
