package unnamed;

/**
 * One video effect: its category, name, thumbnail and source.
 */
public final class VideoEffect {
	private long categoryId = 0L;
	private String name = "";
	private String thumb = "";
	private String src = "";

	public final long getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getThumb() {
		return thumb;
	}

	public final void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public final String getSrc() {
		return src;
	}

	public final void setSrc(String src) {
		this.src = src;
	}
}
