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
	 * The payment list.
	 */
	private PaymentList paymentList;

	/**
	 * The payment URL settings.
	 */
	private PaymentUrlSettings paymentUrlSettings;

	/**
	 * A container for the user's video settings.
	 */
	private VideoSettings videoSettings;

	/**
	 * The exchange rate.
	 */
	private ExchangeRate exchangeRate;

	/**
	 * The earn-credits settings.
	 */
	private EarnCreditsSettings earnCredits;
	
	/**
	 * The credits list.
	 */
	private CreditsList creditsList;

	/**
	 * The offer-wall flag.
	 */
	private GateFlag offerWall;
	
	/**
	 * The mute settings.
	 */
	private MuteSettings muteSettings;
	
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

		paymentList = new PaymentList();
		paymentUrlSettings = new PaymentUrlSettings();
		videoSettings = new VideoSettings();
		exchangeRate = new ExchangeRate();
		earnCredits = new EarnCreditsSettings();
		creditsList = new CreditsList();
		// The token starts as an empty string, not null.
		token = "";
		keyHolder = new KeyHolder();
		// The offer wall starts off.
		offerWall = new GateFlag();
		muteSettings = new MuteSettings();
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
	 * Getter for the mute settings.
	 *
	 * @return The mute settings. 
	 */
	public final MuteSettings getMuteSettings()
	{
		return muteSettings;
	}

	/**
	 * Setter for the mute settings.
	 *
	 * @param muteSettings	The mute settings.
	 */
	public final void setMuteSettings(final MuteSettings muteSettings)
	{
		this.muteSettings = muteSettings;
	}

	/**
	 * Getter for the offer-wall flag.
	 *
	 * @return The offer-wall flag. 
	 */
	public final GateFlag getOfferWall()
	{
		return offerWall;
	}

	/**
	 * Setter for the offer-wall flag.
	 *
	 * @param offerWall	The offer-wall flag.
	 */
	public final void setOfferWall(final GateFlag offerWall)
	{
		this.offerWall = offerWall;
	}

	/**
	 * Getter for the credits list.
	 *
	 * @return The credits list.
	 */
	public final CreditsList getCreditsList()
	{
		return creditsList;
	}

	/**
	 * Setter for the credits list.
	 *
	 * @param creditsList	The credits list.
	 */
	public final void setCreditsList(final CreditsList creditsList)
	{
		// This is the CreditsList container, not a client connection.
		this.creditsList = creditsList;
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
	 * Getter for the payment list.
	 *
	 * @return The payment list.
	 */
	public final PaymentList getPaymentList()
	{
		return paymentList;
	}


	/**
	 * Setter for the payment list.
	 *
	 * @param paymentList	The payment list.
	 */
	public final void setPaymentList(final PaymentList paymentList)
	{
		// Replacing the payment list drops the one made in the constructor; existing references to the
		// old one keep pointing at it.
		this.paymentList = paymentList;
	}

	/**
	 * Getter for the payment URL settings.
	 *
	 * @return The payment URL settings.
	 */
	public final PaymentUrlSettings getPaymentUrlSettings()
	{
		return paymentUrlSettings;
	}

	/**
	 * Setter for the payment URL settings.
	 *
	 * @param paymentUrlSettings	The payment URL settings.
	 */
	public final void setPaymentUrlSettings(final PaymentUrlSettings paymentUrlSettings)
	{
		this.paymentUrlSettings = paymentUrlSettings;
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
	 * Getter for the exchange rate.
	 *
	 * @return The exchange rate.
	 */
	public final ExchangeRate getExchangeRate()
	{
		return exchangeRate;
	}

	/**
	 * Setter for the exchange rate.
	 *
	 * @param exchangeRate	The exchange rate.
	 */
	public final void setExchangeRate(final ExchangeRate exchangeRate)
	{
		this.exchangeRate = exchangeRate;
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
