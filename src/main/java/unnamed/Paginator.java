package unnamed;

/**
 * One page of a list (the ban lists): pages are numbered from 0 and hold rowsPerPage rows; a
 * page number past the last page gives the last page, and rowsPerPage below 1 gives 1.
 */
public final class Paginator {
	private final int totalRows;
	private final int rowsPerPage;
	private final int pageNumber;

	/** The page of a list of totalRows rows; handler is the request handler asking (not kept). */
	public Paginator(BaseRequestHandler handler, int totalRows, int rowsPerPage, int pageNumber) {
		this.totalRows = Math.max(totalRows, 0);
		this.rowsPerPage = Math.max(rowsPerPage, 1);
		int last = Math.max(getTotalPages() - 1, 0);
		this.pageNumber = Math.min(Math.max(pageNumber, 0), last);
	}

	public final int getTotalRows() {
		return totalRows;
	}

	public final int getRowsPerPage() {
		return rowsPerPage;
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	public final int getTotalPages() {
		return (totalRows + rowsPerPage - 1) / rowsPerPage;
	}

	/** The index of the page's first row. */
	public final int getStartIndex() {
		return Math.min(pageNumber * rowsPerPage, totalRows);
	}

	/** The index after the page's last row. */
	public final int getEndIndex() {
		return Math.min(getStartIndex() + rowsPerPage, totalRows);
	}
}
