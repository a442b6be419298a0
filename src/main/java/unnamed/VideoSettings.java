package unnamed;

/**
 * A part of the virtual-currency settings (VirtualCurrencySettings) that holds nothing the settings file
 * gives.
 */
public final class VideoSettings {
}
