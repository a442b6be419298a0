/*
 * Mutable holder for display options whose setters store values unchecked. Defaults are an empty
 * title and footer, visible, fifteen items and offset zero. Nothing is synchronized, so an
 * instance shared across threads needs outside locking.
 */
package unnamed;

public final class DisplaySettings
{
    private String title;
    private String footer;
    private boolean visible;
    /**
     * Defaults to 15; setMaxItems stores zero or negative values as given.
     */
    private int maxItems;
    private int offset;

    public DisplaySettings() {
        this.title = "";
        this.footer = "";
        this.visible = true;
        this.maxItems = 15;
        this.offset = 0;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getFooter() {
        return this.footer;
    }

    public final void setFooter(final String footer) {
        this.footer = footer;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final int getMaxItems() {
        return this.maxItems;
    }

    public final void setMaxItems(final int maxItems) {
        this.maxItems = maxItems;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(final int offset) {
        this.offset = offset;
    }
}
