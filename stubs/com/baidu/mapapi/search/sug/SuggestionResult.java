// Stand-in for the Baidu map SDK's SuggestionResult: the completions found for a keyword (null: none).
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {

	private final List<SuggestionInfo> allSuggestions;

	SuggestionResult(List<SuggestionInfo> allSuggestions) {
		this.allSuggestions = allSuggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}

	public static class SuggestionInfo {

		public String key;
	}
}
