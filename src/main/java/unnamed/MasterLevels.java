package unnamed;

/**
 * The master levels of the virtual-currency settings, by name.
 */
public final class MasterLevels extends ItemRegistry {
}
