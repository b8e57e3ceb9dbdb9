/*
 * Base for paged server replies; subclasses fill the paging fields and load entries.
 */
package com.alrerel.dashboard;

import java.io.IOException;
import java.util.ArrayList;

public abstract class PaginatedResponse<T> {
	protected int current_page = 0;
    protected int per_page= 25;
    protected int total_entries;
    protected int entries;
    protected int total_pages;
    
	public boolean hasEntries() {
		// False by default, since both counters start at zero.
		return (current_page < total_pages);
	}
		
	public abstract ArrayList<T> getEntries() throws IOException;
}
