package unnamed;

/**
 * The constructor fills every field, so a getter returns null only after a setter was given null.
 */
public final class VirtualCurrencySettings extends VirtualCurrencySettingsBase
{
	/**
	 * Individual token.
	 */
	private String token;

	/**
	 * Key holder.
	 */
	private KeyHolder keyHolder;

	/**
	 * Channel.
	 */
	private PaymentList channel;

	/**
	 * A container for the user's audio settings.
	 */
	private PaymentUrlSettings audioSettings;

	/**
	 * A container for the user's video settings.
	 */
	private VideoSettings videoSettings;

	/**
	 * A container for the user's chat state.
	 */
	private ExchangeRate chatState;

	/**
	 * The earn-credits settings.
	 */
	private EarnCreditsSettings earnCredits;
	
	/**
	 * A container for the user's connection information.
	 */
	private CreditsList connection;

	/**
	 * The offer-wall flag (the status).
	 */
	private GateFlag status;
	
	/**
	 * A container for media settings.
	 */
	private MuteSettings mediaSettings;
	
	/**
	 * The master levels.
	 */
	private MasterLevels masterLevels;

	/**
	 * Class constructor.
	 */
	public VirtualCurrencySettings()
	{
		super();

		channel = new PaymentList();
		audioSettings = new PaymentUrlSettings();
		videoSettings = new VideoSettings();
		chatState = new ExchangeRate();
		earnCredits = new EarnCreditsSettings();
		connection = new CreditsList();
		// The token starts as an empty string, not null.
		token = "";
		keyHolder = new KeyHolder();
		// The offer wall starts off.
		status = new GateFlag();
		mediaSettings = new MuteSettings();
		masterLevels = new MasterLevels();
	}

	/**
	 * Getter for the master levels.
	 *
	 * @return The master levels. 
	 */
	public final MasterLevels getMasterLevels()
	{
		return masterLevels;
	}

	/**
	 * Setter for the master levels.
	 *
	 * @param masterLevels	The master levels.
	 */
	public final void setMasterLevels(final MasterLevels masterLevels)
	{
		// Setters store the given reference as is, so later changes to that object show through
		// the getters.
		this.masterLevels = masterLevels;
	}

	/**
	 * Getter for mediaSettings object.
	 *
	 * @return The mediaSettings object. 
	 */
	public final MuteSettings getMediaSettings()
	{
		return mediaSettings;
	}

	/**
	 * Setter for mediaSettings object.
	 *
	 * @param mediaSettings	The mediaSettings object.
	 */
	public final void setMediaSettings(final MuteSettings mediaSettings)
	{
		this.mediaSettings = mediaSettings;
	}

	/**
	 * Getter for status index.
	 *
	 * @return The status index. 
	 */
	public final GateFlag getStatus()
	{
		return status;
	}

	/**
	 * Setter for status index.
	 *
	 * @param status	The status index.
	 */
	public final void setStatus(final GateFlag status)
	{
		this.status = status;
	}

	/**
	 * Getter for the value of connection.
	 *
	 * @return connection
	 */
	public final CreditsList getConnection()
	{
		return connection;
	}

	/**
	 * Setter for connection.
	 *
	 * @param connection
	 */
	public final void setConnection(final CreditsList connection)
	{
		// This is the CreditsList container, not the client connection.
		this.connection = connection;
	}

	/**
	 * Getter for the value of token.
	 *
	 * @return token
	 */
	public final String getToken()
	{
		return token;
	}

	/**
	 * Setter for token.
	 *
	 * @param token
	 */
	public final void setToken(final String token)
	{
		this.token = token;
	}

	/**
	 * Getter for the value of keyHolder.
	 *
	 * @return keyHolder
	 */
	public final KeyHolder getKeyHolder()
	{
		return keyHolder;
	}

	/**
	 * Setter for keyHolder.
	 *
	 * @param keyHolder
	 */
	public final void setPublicKey(final KeyHolder keyHolder)
	{
		// Despite its name, this replaces the keyHolder that getKeyHolder returns; there is no
		// setKeyHolder.
		this.keyHolder = keyHolder;
	}

	/**
	 * Getter for the value of channel attribute.
	 *
	 * @return The channel object.
	 */
	public final PaymentList getChannel()
	{
		return channel;
	}


	/**
	 * Setter for channel attribute.
	 *
	 * @param channel	A channel object.
	 */
	public final void setChannel(final PaymentList channel)
	{
		// Replacing the channel drops the one made in the constructor; existing references to the
		// old one keep pointing at it.
		this.channel = channel;
	}

	/**
	 * Getter for the value of audioSettings attribute.
	 *
	 * @return The audioSettings object.
	 */
	public final PaymentUrlSettings getAudioSettings()
	{
		return audioSettings;
	}

	/**
	 * Setter for audioSettings attribute.
	 *
	 * @param audioSettings	A audioSettings object.
	 */
	public final void setAudioSettings(final PaymentUrlSettings audioSettings)
	{
		this.audioSettings = audioSettings;
	}

	/**
	 * Getter for the value of videoSettings attribute.
	 *
	 * @return The videoSettings object.
	 */
	public final VideoSettings getVideoSettings()
	{
		return videoSettings;
	}

	/**
	 * Setter for videoSettings attribute.
	 *
	 * @param videoSettings	A videoSettings object.
	 */
	public final void setVideoSettings(final VideoSettings videoSettings)
	{
		this.videoSettings = videoSettings;
	}

	/**
	 * Getter for the value of chatState attribute.
	 *
	 * @return The chatState object.
	 */
	public final ExchangeRate getChatState()
	{
		return chatState;
	}

	/**
	 * Setter for chatState attribute.
	 *
	 * @param chatState	A chatState object.
	 */
	public final void setChatState(final ExchangeRate chatState)
	{
		this.chatState = chatState;
	}

	/**
	 * Getter for the earn-credits settings.
	 *
	 * @return The earn-credits settings.
	 */
	public final EarnCreditsSettings getEarnCredits()
	{
		return earnCredits;
	}

	/**
	 * Setter for the earn-credits settings.
	 *
	 * @param earnCredits	The earn-credits settings.
	 */
	public final void setEarnCredits(final EarnCreditsSettings earnCredits)
	{
		this.earnCredits = earnCredits;
	}
}
