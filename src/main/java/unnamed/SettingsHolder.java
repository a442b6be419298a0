/*
 * Pairs a name, empty by default, with a NamedEntry created along with the holder; the entry has
 * no setter, so getSettings returns that same instance.
 */
package unnamed;

public final class SettingsHolder
{
    private String       name     = "";
    private NamedEntry   settings = new NamedEntry();

    public final String getName()
    {
        return(name);
    }

    public final void setName(final String pvalue)
    {
        this.name = pvalue;
    }

    public final NamedEntry getSettings()
    {
        return(settings);
    }
}
