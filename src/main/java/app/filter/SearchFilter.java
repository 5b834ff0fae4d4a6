package app.filter;

import java.util.ArrayList;

public class SearchFilter {
	public String query = "";
	public int count = 0;
	public ArrayList options;
	
	public SearchFilter(String query) {
		// Stored lowercased, so compare against it in lowercase; a null query throws here.
		this.query = query.toLowerCase();
		options = new ArrayList();
		options.add("none");
	}
	
	public final void reset() {
		options = new ArrayList();
		options.add("none");
	}
}
