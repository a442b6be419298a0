/*
 * Handles a request to edit a chat group's virtual-currency settings and persists them. After the
 * session, activity and permission checks, readCurrencySettings builds the settings from the
 * request, taking every part the request omits from the group's stored defaults. Under the group
 * lock, the "virtual-currency" section of the loaded configuration is replaced by
 * writeCurrencySettings' output and the store is saved. On success the settings also go to the
 * user store and an EDTVC notice reaches members and channels; on failure only the sender gets the
 * request back with an error code. Every attempt past the permission check is logged.
 */
package unnamed;

import org.apache.log4j.Logger;

public class VirtualCurrencyEditor extends BaseRequestHandler
{
    private static final Logger log       = Logger.getLogger(VirtualCurrencyEditor.class);
    private static final VirtualCurrencyEditor instance  = new VirtualCurrencyEditor();
    /**
     * The two codes double as indices into eventNames, 0 for the success name and 1 for the error
     * name, so they must stay in step with that array's order.
     */
    private static int successCode        = 0;
    private static int errorCode          = 1;
    private static String  eventNames[]     = new String[] {"EDIT_VIRTUAL_CURRENCY_SUCCESS", "EDIT_VIRTUAL_CURRENCY_ERROR"};

    public static VirtualCurrencyEditor getInstance()
    {
        return instance;
    }

    private VirtualCurrencyEditor()
    {
    }

    @Override
    public final void handle(final Connection connection, final Object packet)
    {
        ChatGroup    group;
        ChatUser   user;
        XmlElement  source   = (XmlElement) packet;

        // Without a session nothing is sent; an inactive user gets an empty reply.
        if ((user = getSessionForRequest(connection, packet)) == null)
        {
            return;
        }

        if (!user.isActive())
        {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        group          = user.getGroup();
        String userName    = user.getUserSession().getName();

        // Without the permission, the refusal is only handed to LogExecutor with a delay of 0, and
        // the client receives nothing.
        if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableVirtualCurrency())
        {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "edit virtual currency, no permission - "+userName, 0));
            return;
        }

        boolean       success     = false;
        VirtualCurrencySettings        currencySettings;
        XmlElement  config;
        XmlElement  oldSection;
        int           resultCode;

        try
        {
            // Parsing runs before the lock, so a malformed request ends with errorCode without the
            // stored configuration being loaded or touched.
            currencySettings = readCurrencySettings(source, group);

            // The group lock keeps the load, section swap and save of one edit from interleaving
            // with other code holding the same lock.
            synchronized (group.getLock())
            {
                config        = group.getStore().load(true);
                // removeChild hands back the section it removed, which is kept for the restore
                // below; the new section is then added in its place.
                oldSection       = config.removeChild("virtual-currency");

                writeCurrencySettings(config, group, currencySettings);
                success        = group.getStore().save(group.getStore().load(true));

                if (!success)
                {
                    // restore the previous section when the update is rejected
                    config.removeChild("virtual-currency");
                    config.add(oldSection);
                    resultCode            = errorCode;
                }
                else
                {
                    // The user store is written only after the configuration save returned true.
                    group.getUserStore().save(currencySettings);
                    resultCode            = successCode;
                }
            }
        }
        catch (Exception ignore)
        {
            // Any exception, whether from parsing or from the store calls, ends as errorCode.
            resultCode = errorCode;
        }

        // Success is announced group-wide as a new EDTVC element carrying only r=0; failure
        // answers just the sender with a copy of the request and r=1.
        if (resultCode == successCode)
        {
            XmlElement command  = new XmlElement("EDTVC");

            command.put("r",        String.valueOf(resultCode));

            group.broadcaster.broadcastToMembers(command);
            group.broadcaster.broadcastToChannels(command);
        }
        else
        {
            XmlElement reply        = source.clone();

            reply.put("r",            String.valueOf(resultCode));

            user.send(reply);
        }

        // The log line names the user, their IP and eventNames[resultCode], for example
        // EDIT_VIRTUAL_CURRENCY_ERROR for code 1.
        group.logMessage(new StringBuilder(String.valueOf(user.getUserSession().getName())).append("[ip: ").append(user.getClientIp()).append("] ").append("edit virtual currency -- ").append(eventNames[resultCode]).toString());
    }

    /**
     * Serialises the settings into a new virtual-currency element appended to config. Booleans are
     * written as On or Off, level boldness as 1 or 0, and numbers through String.valueOf, with
     * each list in its source's iteration order. User and master levels share the same item
     * layout. This method only adds, so the caller must remove any earlier section first.
     */
    private static void writeCurrencySettings(final XmlElement config, final ChatGroup group, final VirtualCurrencySettings settings)
    {
        XmlElement  virtualCurrencyElem;
        XmlElement  paymentList;
        XmlElement  item;
        XmlElement  creditsList;
        XmlElement  offerWall;
        XmlElement  exchangeRate;
        XmlElement  earnCredits;
        XmlElement  userLevels;
        XmlElement  masterLevels;
        XmlElement  paymentUrl;

        virtualCurrencyElem           = new XmlElement("virtual-currency");
        virtualCurrencyElem.put("enable", settings.isEnabled() ? "On" : "Off");
        virtualCurrencyElem.put("mode",   String.valueOf(settings.getMode()));

        // provider types 5 and 8 do not expose the app id and key
        if ((group.getServiceSettings().getProvider().getType() == 5) ||
            (group.getServiceSettings().getProvider().getType() == 8))
        {
            virtualCurrencyElem.put("appId",    "");
            virtualCurrencyElem.put("appKey",   "");
        }
        else
        {
            virtualCurrencyElem.put("appId",    settings.getToken());
            // The key is written in its PEM text form, the counterpart of setPemString in
            // readCurrencySettings.
            virtualCurrencyElem.put("appKey",   settings.getKeyHolder().getPemString());
        }

        paymentList = new XmlElement("payment-list");
        for (PaymentItem paymentItem : settings.getPaymentList().getItems())
        {
            item        = new XmlElement("item");

            item.put("name", paymentItem.getName());
            item.put("sequence", String.valueOf(paymentItem.getSequence()));
            item.put("icon", paymentItem.getIcon());
            paymentList.add(item);
        }
        virtualCurrencyElem.add(paymentList);

        creditsList         = new XmlElement("credits-list");
        for (CreditsEntry credits : settings.getCreditsList().getItems())
        {
            item             = new XmlElement("item");

            item.put("cash", String.valueOf(credits.getCash()));
            item.put("credits", String.valueOf(credits.getCredits()));
            item.put("sequence", String.valueOf(credits.getSequence()));
            creditsList.add(item);
        }
        virtualCurrencyElem.add(creditsList);

        offerWall       = new XmlElement("offer-wall");
        offerWall.put("enable", settings.getOfferWall().isEnabled() ? "On" : "Off");
        virtualCurrencyElem.add(offerWall);

        exchangeRate    = new XmlElement("exchange-rate");

        exchangeRate.put("rate", String.valueOf(settings.getExchangeRate().getRate()));
        virtualCurrencyElem.add(exchangeRate);

        earnCredits     = new XmlElement("earn-credits");
        earnCredits.put("enable", settings.getEarnCredits().isEnabled() ? "On" : "Off");
        earnCredits.put("newRegisterUserCredits", String.valueOf(settings.getEarnCredits().getNewRegisterCredits()));
        earnCredits.put("availableOnlineUserCreditsPerMinute", String.valueOf(settings.getEarnCredits().getOnlineCreditsPerMinute()));
        virtualCurrencyElem.add(earnCredits);

        userLevels      = new XmlElement("user-level-list");
        for (final UserLevel userLevel : settings.getUserLevels().getAll())
        {
            item = new XmlElement("item");
            item.put("level", String.valueOf(userLevel.getLevel()));
            item.put("name",  userLevel.getName());
            item.put("icon",  userLevel.getIcon());
            item.put("color", userLevel.getColor());
            item.put("bold",  userLevel.isBold() ? "1" : "0");
            item.put("credits", String.valueOf(userLevel.getCredits()));
            userLevels.add(item);
        }
        virtualCurrencyElem.add(userLevels);

        masterLevels      = new XmlElement("master-level-list");
        for (final UserLevel userLevel : settings.getMasterLevels().getAll())
        {
            item = new XmlElement("item");
            item.put("level", String.valueOf(userLevel.getLevel()));
            item.put("name",  userLevel.getName());
            item.put("icon",  userLevel.getIcon());
            item.put("color", userLevel.getColor());
            item.put("bold",  userLevel.isBold() ? "1" : "0");
            item.put("credits", String.valueOf(userLevel.getCredits()));
            masterLevels.add(item);
        }
        virtualCurrencyElem.add(masterLevels);

        paymentUrl        = new XmlElement("payment-url");
        paymentUrl.put("url", settings.getPaymentUrlSettings().getUrl());
        virtualCurrencyElem.add(paymentUrl);

        config.add(virtualCurrencyElem);
    }

    /**
     * Builds settings from the request's short element names, falling back part by part to the
     * group user store's defaults, so a request may update only some parts. Flags are true only
     * for "1" in any case, but level boldness is true for anything except "0", so b="no" reads as
     * bold. When getChild yields null for a missing child inside a present section, getValue
     * throws. Numbers go through parseInt, parseLong or parseDouble, so bad input throws out to
     * handle.
     */
    private static VirtualCurrencySettings readCurrencySettings(final XmlElement element, final ChatGroup group)
    {
        XmlElement   section;

        VirtualCurrencySettings settings      = new VirtualCurrencySettings();

        if (element.getChild("eab") != null)
        {
            settings.setEnabled(element.getChild("eab").getValue().equalsIgnoreCase("1"));
        }
        else
        {
            // Without eab, the enabled state comes from the user store's gate flag, not from the
            // defaults object used for every other part.
            settings.setEnabled(group.getUserStore().getGateFlag().isEnabled());
        }

        // For provider types 5 and 8, any appid or appk in the request is ignored and the default
        // is kept, matching the blank values writeCurrencySettings stores for those types.
        if ((element.getChild("appid") != null) && (group.getServiceSettings().getProvider().getType() != 5) &&
            (group.getServiceSettings().getProvider().getType() != 8))
        {
            settings.setToken(element.getChild("appid").getValue());
        }
        else
        {
            settings.setToken(group.getUserStore().getDefaults().getToken());
        }

        if ((element.getChild("appk") != null) && (group.getServiceSettings().getProvider().getType() != 5) &&
            (group.getServiceSettings().getProvider().getType() != 8))
        {
            // The key text is trimmed; the app id above is stored as sent.
            settings.getKeyHolder().setPemString(element.getChild("appk").getValue().trim());
        }
        else
        {
            settings.setPublicKey(group.getUserStore().getDefaults().getKeyHolder());
        }


        // Items from pmtlst are added to the list the new settings object already holds, and their
        // sequence values are stored as sent, with no sorting or duplicate check here.
        if (element.getSection("pmtlst") != null)
        {
            section              = element.getSection("pmtlst");
            for (final XmlElement paymentNode : section.getChildren())
            {
                PaymentItem entry = new PaymentItem();

                entry.setName(paymentNode.getChild("n").getValue());
                entry.setSequence(Integer.parseInt(paymentNode.getChild("seq").getValue()));
                entry.setIcon(paymentNode.getChild("ic").getValue());

                settings.getPaymentList().addItem(entry);
            }
        }
        else
        {
            settings.setPaymentList(group.getUserStore().getDefaults().getPaymentList());
        }


        if (element.getSection("crdslst") != null)
        {
            section   = element.getSection("crdslst");
            for (final XmlElement creditsNode : section.getChildren())
            {
                CreditsEntry entry = new CreditsEntry();

                // Each credits item needs crds as a long, cs as a double and seq as an int, for
                // example crds=500, cs=4.99, seq=1.
                entry.setCredits(Long.parseLong(creditsNode.getChild("crds").getValue()));
                entry.setCash(Double.parseDouble(creditsNode.getChild("cs").getValue()));
                entry.setSequence(Integer.parseInt(creditsNode.getChild("seq").getValue()));

                settings.getCreditsList().addItem(entry);
            }
        }
        else
        {
            settings.setCreditsList(group.getUserStore().getDefaults().getCreditsList());
        }


        if (element.getSection("ofwl") != null)
        {
            section = element.getSection("ofwl");
            settings.getOfferWall().setEnabled(section.getChild("eab").getValue().equalsIgnoreCase("1"));
        }
        else
        {
            settings.setOfferWall(group.getUserStore().getDefaults().getOfferWall());
        }


        if (element.getSection("excgrt") != null)
        {
            section = element.getSection("excgrt");
            // The rate is parsed as a whole number, so "1.5" throws NumberFormatException.
            settings.getExchangeRate().setRate(Long.parseLong(section.getChild("rt").getValue()));
        }
        else
        {
            settings.setExchangeRate(group.getUserStore().getDefaults().getExchangeRate());
        }

        if (element.getSection("encrds") != null)
        {
            section = element.getSection("encrds");
            settings.getEarnCredits().setEnabled(section.getChild("eab").getValue().equalsIgnoreCase("1"));
            settings.getEarnCredits().setNewRegisterCredits(Long.parseLong(section.getChild("nwrgstucrds").getValue()));
            settings.getEarnCredits().setOnlineCreditsPerMinute(Long.parseLong(section.getChild("avlbolucrdspm").getValue()));
        }
        else
        {
            settings.setEarnCredits(group.getUserStore().getDefaults().getEarnCredits());
        }

        // Unlike the list parts, md is a direct child of the request, not a section.
        if (element.getChild("md") != null)
        {
            settings.setMode(Integer.parseInt(element.getChild("md").getValue()));
        }
        else
        {
            settings.setMode(group.getUserStore().getDefaults().getMode());
        }

        if (element.getSection("pmturl") != null)
        {
            settings.getPaymentUrlSettings().setUrl(element.getSection("pmturl").getChild("url").getValue());
        }
        else
        {
            settings.setPaymentUrlSettings(group.getUserStore().getDefaults().getPaymentUrlSettings());
        }

        // Each item needs n, l, i, c, b and crds, and every level read is passed to register on
        // the settings' user-level registry.
        if (element.getSection("usrllst") != null)
        {
            section = element.getSection("usrllst");
            ItemRegistry lvls      = settings.getUserLevels();

            for (final XmlElement levelNode : section.getChildren())
            {
                final UserLevel entry = new UserLevel();

                entry.setName(levelNode.getChild("n").getValue());
                entry.setLevel(Integer.parseInt(levelNode.getChild("l").getValue()));
                entry.setIcon(levelNode.getChild("i").getValue());
                entry.setColor(levelNode.getChild("c").getValue());
                entry.setBold(!"0".equalsIgnoreCase(levelNode.getChild("b").getValue()));
                entry.setCredits(Long.parseLong(levelNode.getChild("crds").getValue()));

                lvls.register(entry);
            }
        }
        else
        {
            settings.setUserLevels(group.getUserStore().getDefaults().getUserLevels());
        }

        // Master levels use the same item layout as user levels, under mstllst.
        if (element.getSection("mstllst") != null)
        {
            section = element.getSection("mstllst");
            final ItemRegistry lvls = settings.getMasterLevels();

            for (final XmlElement levelNode : section.getChildren())
            {
                final UserLevel entry = new UserLevel();

                entry.setName(levelNode.getChild("n").getValue());
                entry.setLevel(Integer.parseInt(levelNode.getChild("l").getValue()));
                entry.setIcon(levelNode.getChild("i").getValue());
                entry.setColor(levelNode.getChild("c").getValue());
                entry.setBold(!"0".equalsIgnoreCase(levelNode.getChild("b").getValue()));
                entry.setCredits(Long.parseLong(levelNode.getChild("crds").getValue()));

                lvls.register(entry);
            }
        }
        else
        {
            settings.setMasterLevels(group.getUserStore().getDefaults().getMasterLevels());
        }

        return settings;
    }
}
