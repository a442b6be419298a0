package unnamed;

/**
 * Adds nothing to DecoderContext. It only passes the config to the superclass.
 */
public final class DefaultHandler extends DecoderContext {

	public DefaultHandler(ConfigBase data) {
		super(data);
	}

}
