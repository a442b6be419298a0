package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;

/**
 * Singleton handler that gives a gift to a user. A user with a local channel is updated and
 * notified here. Any other user is looked up remotely, and GiftCallback finishes the request.
 */
public final class AddGiftHandler extends HttpHandlerBase
{

	/**
	 * The only instance, since the constructor is private.
	 */
	static AddGiftHandler INSTANCE = new AddGiftHandler();

	public static AddGiftHandler getInstance()
	{
		return INSTANCE;
	}

	private AddGiftHandler()
	{

	}

	@Override
	protected final void processRequest(HttpChannel channel, HttpRequest request, QueryStringDecoder queryStringDecoder, HttpResponse response)
	{
		ChatGroup group = findGroup(queryStringDecoder);

		if (!validateRequest(channel, request, queryStringDecoder, response, group)) return;

		// gift category id
		String giftcid = "";
		if (queryStringDecoder.getParameters().get("gftcgid") != null) giftcid = queryStringDecoder.getParameters().get("gftcgid").get(0).toString().trim();
		// gift id
		String giftId = "";
		if (queryStringDecoder.getParameters().get("gftid") != null) giftId = queryStringDecoder.getParameters().get("gftid").get(0).toString().trim();

		// user name
		String userName = "";
		if (queryStringDecoder.getParameters().get("un") != null) userName = queryStringDecoder.getParameters().get("un").get(0).toString().trim();

		// A missing or non-numeric "amt" gives 0, which the amount < 1 check below rejects.
		long amount = parseAmount(queryStringDecoder);
		UserSession user = group.findUser(userName);
		try
		{
			// Exceptions thrown in this block reach the catch and are rethrown unchanged to the
			// caller.
			if (userName == null || userName.length() == 0) throw new Exception("user name is null");

			// check for gift
			NamedValue category;
			if ((category = group.getGiftManager().findCategory(giftcid)) == null) throw new Exception("gift category is null");
			if (category.getExtras().get(giftId) == null) throw new Exception("gift is null");
			if (amount < 1) throw new Exception("gift amount is too small");

			if (user != null)
			{
				// online user, just send to specific user
				final ChatSessionRouter router = group.getSessionRouter();

				// respond with an error if both router calls fail
				if (!router.sendTriple(userName, giftcid, giftId, amount) && !router.clearTriple(userName, giftcid, giftId, amount))
				{
					// duplicate() gives each response its own read index over the shared buffer,
					// so the buffer can be sent again later.
					writeResponse(channel, response, duplicateBuffer.duplicate());
					return;
				}

				CacheEntry remote;
				if ((remote = group.getGiftManager().getCache().get(userName.toLowerCase())) != null)
				{
					// remote has record of the gifts,
					// just update the gift from app
					if (remote.getCategory(giftcid) != null)
					{
						// has category
						if (remote.getCategory(giftcid).getExtras().get(giftId) != null)
						{
							// already has the category and gift
							// update gift points only
							remote.getCategory(giftcid).getExtras().get(giftId).addAmount(amount);
						}
						else
						{
							// has category, but no gift
							NamedValue nc = remote.getCategory(giftcid);
							// create gift for category
							VirtualGift gift = group.getGiftManager().createGift(giftcid, giftId, amount);
							nc.getExtras().register(gift);
							remote.addCategory(nc);
						}
					}
					else
					{
						// no category, no gift
						// create category
						NamedValue nc = group.getGiftManager().findCategory(giftcid);
						// A new entry is built with the manager's name and value, so the manager's
						// own category object is never added to the user's cache entry.
						NamedValue heldCategory = new NamedValue();
						heldCategory.setName(giftcid);
						heldCategory.setValue(nc.getValue());
						// create gift for category
						VirtualGift gift = group.getGiftManager().createGift(giftcid, giftId, amount);
						heldCategory.getExtras().register(gift);
						remote.addCategory(heldCategory);
					}
				}
				else
				{
					// remote user gift list not found, create a new gift profile
					// for remote

					group.getGiftManager().getCache().put(userName.toLowerCase(), router.findSession(userName.toLowerCase()));
				}

				// notify online channel
				XmlElement xml = new XmlElement("AGI");
				xml.addAttribute("un", userName);
				xml.addAttribute("gftcgid", giftcid);
				xml.addAttribute("gftid", giftId);
				xml.addAttribute("amt", String.valueOf(amount));

				user.notifyHandlers(xml);

				writeResponse(channel, response, successBuffer.duplicate());
			}
			else
			{
				// user is not found locally, send remote query
				ChatSessionRouter router = group.getSessionRouter();
				// The channel, request and response go to GiftCallback, so the HTTP reply is left
				// to the callback on this path.
				router.dispatchMessage(null, userName, userName, false, group, null, null, true, false, new GiftCallback(group, userName, giftcid, giftId,
						amount, channel, request, response));
			}
		}
		catch (Throwable t)
		{
			// Every throwable, including the checked Exception from validation, propagates without
			// being wrapped.
			throw rethrow(t);
		}
	}

	/**
	 * Parses the "amt" parameter; 0 if it is missing or not a number.
	 */
	private static long parseAmount(QueryStringDecoder queryStringDecoder)
	{
		long amount = 0;
		if (queryStringDecoder.getParameters().get("amt") != null)
		{
			try
			{
				amount = Long.parseLong(queryStringDecoder.getParameters().get("amt").get(0));
			}
			catch (Exception e)
			{
				amount = 0;
			}
		}
		return amount;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T) t;
	}

}
