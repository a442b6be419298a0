/*
 * Applies a system settings update. It checks that the sender's user group may change system
 * settings and starts from the group's current values. It then overrides each value present in the
 * request, writes the values into a clone of the stored config under the group lock, and copies
 * them into the live group only after the save succeeds. The result goes back in a Param element:
 * 0 success, 1 no permission, 2 error. On success the request itself is broadcast, and every
 * outcome is logged with its name from RESULT_NAMES. An error before the save leaves the live
 * group untouched.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

public final class SystemParamHandler extends BaseRequestHandler {
    /**
     * Indexed by the final status, so status must stay within 0 to 2.
     */
    private static String[] RESULT_NAMES = {"PARAM_SUCCESS", "PARAM_NOT_PERMISSION", "PARAM_ERROR"};

    @Override
    public final void handle(Connection connection, final Object data) {
        XmlElement reqElem = (XmlElement) data;
        ChatUser user;

        if ((user = getSessionForRequest(connection, data)) != null) {
            if (user.isActive()) {
                ChatGroup group = user.getGroup();
                // Starts as the error code. Only a successful save sets it to 0.
                int status = 2;

                // Permission comes from the user-group entry named in the sender's profile.
                if (group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableSystemSettings()) {
                    // Current values serve as defaults, so any field missing from the request
                    // keeps its present setting.
                    String timeZoneId = group.getDateFormatHolder().getTimeZoneId();
                    boolean enableUserRegister = group.isUserRegisterEnabled();
                    boolean enableGuestLogin = group.isGuestLoginEnabled();
                    boolean publicLogEnabled = group.getMessageLogSettings().isPublicEnabled();
                    boolean privateLogEnabled = group.getMessageLogSettings().isPrivateEnabled();
                    TimeZoneOffset timeZone = group.getDateFormatHolder().getTimeZoneOffset();
                    int maxConnection = group.getMaxConnections();
                    int kickBanTimeout = group.getKickBanTimeout();
                    int maxUserIdLength = group.getMaxUserIdLength();
                    int maxPasswordLength = group.getMaxPasswordLength();
                    int maxEmailLength = group.getMaxEmailLength();
                    int maxCachedMessages = group.getMaxCachedMessages();
                    int talkInterval = group.getTalkInterval();
                    boolean moderatorSeeIp = group.isModeratorSeeIp();
                    boolean downwardCompatible = group.isDownwardCompatible();
                    // Mute and read settings are cloned, so the edits below are made on copies
                    // that reach the group only after the save.
                    MuteSettings mute = group.getMuteSettings().clone();
                    MessageReadSettings mrs = group.getMessageReadSettings().clone();

                    try {
                        XmlElement e = null;

                        if (reqElem.findChild("eur") != null) {
                            // Flags count as true only for the exact text "1". Anything else,
                            // including "true", turns them off.
                            enableUserRegister = reqElem.findChild("eur").getText().equals("1");
                        }

                        if (reqElem.findChild("egl") != null) {
                            enableGuestLogin = reqElem.findChild("egl").getText().equals("1");
                        }

                        if (reqElem.findChild("espumh") != null) {
                            publicLogEnabled = reqElem.findChild("espumh").getText().equals("1");
                        }

                        if (reqElem.findChild("esprmh") != null) {
                            privateLogEnabled = reqElem.findChild("esprmh").getText().equals("1");
                        }

                        if (reqElem.findChild("tz") != null) {
                            // A negative offset is appended as is, and a non-negative one gets an
                            // explicit "+". Without tz the existing id and offset are kept.
                            String prefix = "GMT";
                            timeZone = new TimeZoneOffset(reqElem.findChild("tz").getText());
                            if (timeZone.getNegative()) {
                                timeZoneId = prefix + timeZone.getOffset();
                            } else {
                                timeZoneId = prefix + "+" + timeZone.getOffset();
                            }
                        }

                        if (reqElem.findChild("mc") != null) {
                            // Negative numbers are clamped to 0, for example mc "-5" becomes 0.
                            // Non-numeric text throws into the catch, giving status 2.
                            if ((maxConnection = Integer.parseInt(reqElem.findChild("mc").getText())) < 0) {
                                maxConnection = 0;
                            }
                        }

                        if (reqElem.findChild("kbt") != null) {
                            if ((kickBanTimeout = Integer.parseInt(reqElem.findChild("kbt").getText())) < 0) {
                                kickBanTimeout = 0;
                            }
                        }

                        if (reqElem.findChild("msip") != null) {
                            moderatorSeeIp = reqElem.findChild("msip").getText().equals("1");
                        }

                        if (reqElem.findChild("mul") != null) {
                            if ((maxUserIdLength = Integer.parseInt(reqElem.findChild("mul").getText())) < 0) {
                                maxUserIdLength = 0;
                            }
                        }

                        if (reqElem.findChild("mpl") != null) {
                            if ((maxPasswordLength = Integer.parseInt(reqElem.findChild("mpl").getText())) < 0) {
                                maxPasswordLength = 0;
                            }
                        }

                        if (reqElem.findChild("mel") != null) {
                            if ((maxEmailLength = Integer.parseInt(reqElem.findChild("mel").getText())) < 0) {
                                maxEmailLength = 0;
                            }
                        }

                        if (reqElem.findChild("mcme") != null) {
                            if ((maxCachedMessages = Integer.parseInt(reqElem.findChild("mcme").getText())) < 0) {
                                maxCachedMessages = 0;
                            }
                            // The cache size is held within 0 to 99: "150" becomes 99 and "-3"
                            // becomes 0.
                            if (maxCachedMessages > 99) {
                                maxCachedMessages = 99;
                            }
                        }

                        if (reqElem.findChild("ti") != null) {
                            if ((talkInterval = Integer.parseInt(reqElem.findChild("ti").getText())) < 0) {
                                talkInterval = 0;
                            }
                        }

                        if (reqElem.findChild("dwcp") != null) {
                            downwardCompatible = reqElem.findChild("dwcp").getText().equals("1");
                        }

                        // The mt flags are compared case-insensitively, and the timeout is parsed
                        // as a long, so an oversized value throws and gives status 2.
                        if ((e = reqElem.getChild("mt")) != null) {
                            if (e.findChild("e") != null) {
                                mute.setEnabled(e.findChild("e").getText().equalsIgnoreCase("1"));
                            }
                            if (e.findChild("amt") != null) {
                                mute.setAutoMute(e.findChild("amt").getText().equalsIgnoreCase("1"));
                            }
                            if (e.findChild("to") != null) {
                                mute.setTimeout(Long.parseLong(e.findChild("to").getText()));
                            }
                        }

                        if ((e = reqElem.getChild("mrs")) != null) {
                            // Inside mrs only the eab flag is read.
                            mrs.setEnabled(e.findChild("eab").getText().equalsIgnoreCase("1"));
                        }

                        // Everything from loading the stored config to applying the live values
                        // runs while holding the group lock.
                        synchronized (group.getLock()) {
                            // Edits go to a clone of the loaded config, which is handed to save.
                            XmlElement newConfig = group.getStore().load(true).clone();

                            // Booleans are stored in the config as "On" or "Off".
                            newConfig.getChild("enable-user-register").setText(enableUserRegister ? "On" : "Off");

                            newConfig.getChild("enable-guest-login").setText(enableGuestLogin ? "On" : "Off");

                            XmlElement logs = newConfig.getChild("Logs").getChild("message-logs");

                            logs.getChild("public-message").setAttribute("enable", publicLogEnabled ? "On" : "Off");

                            logs.getChild("private-message").setAttribute("enable", privateLogEnabled ? "On" : "Off");

                            newConfig.getChild("max-connection").setText(String.valueOf(maxConnection));

                            newConfig.getChild("kick-ban-timeout").setText(String.valueOf(kickBanTimeout));

                            newConfig.getChild("moderator-see-ip").setAttribute("enable", moderatorSeeIp ? "On" : "Off");

                            newConfig.getChild("max-userid-length").setText(String.valueOf(maxUserIdLength));

                            newConfig.getChild("max-passwd-length").setText(String.valueOf(maxPasswordLength));

                            newConfig.getChild("max-email-length").setText(String.valueOf(maxEmailLength));

                            newConfig.getChild("max-cached-message-entry").setText(String.valueOf(maxCachedMessages));

                            newConfig.getChild("talk-interval").setText(String.valueOf(talkInterval));

                            newConfig.getChild("downward-compatibility").findChild("enable").setText(downwardCompatible ? "On" : "Off");

                            // The mute and moderator-room-setting elements are replaced whole, not
                            // edited in place, so any other attributes they held are dropped.
                            newConfig.removeChild("mute");
                            XmlElement xMute = new XmlElement("mute");
                            xMute.setAttribute("enable", mute.isEnabled() ? "On" : "Off");
                            xMute.setAttribute("autoMute", mute.isAutoMute() ? "On" : "Off");
                            xMute.setAttribute("timeout", String.valueOf(mute.getTimeout()));
                            newConfig.addChild(xMute);

                            newConfig.removeChild("moderator-room-setting");
                            XmlElement xModeratorRoomSettings = new XmlElement("moderator-room-setting");
                            xModeratorRoomSettings.setAttribute("enable", mrs.isEnabled() ? "On" : "Off");
                            newConfig.addChild(xModeratorRoomSettings);

                            // modes 2, 3 and 8 keep the time zone in the server config, the others in the global config
                            XmlElement globalConfig = null;
                            if (group.getChatMode().getSettings().getModeType() == 2 || group.getChatMode().getSettings().getModeType() == 3 || group.getChatMode().getSettings().getModeType() == 8) {
                                // The time-zone element is created when missing, so the setText
                                // below has a node to write to.
                                if (newConfig.getChild("time-zone") == null) {
                                    newConfig.addChild(new XmlElement("time-zone"));
                                }
                                newConfig.getChild("time-zone").setText(String.valueOf(timeZone));
                            } else {
                                // The global config is saved and the server-wide zone is changed
                                // only once the group config is saved.
                                globalConfig = ChatServer.getConfig().copy(true);
                                XmlElement globalNode = globalConfig.getChild("Global");
                                globalNode.getChild("time-zone").setText(String.valueOf(timeZone));
                            }

                            // A false save leaves status 2, and nothing is applied to the group or
                            // to the server-wide time zone.
                            if (group.getStore().save(newConfig)) {
                                if (globalConfig != null) {
                                    GlobalConfigLoader.saveConfig(globalConfig);
                                    // The server-wide default offset and id change together, and
                                    // only when the global config was used.
                                    ChatServer.defaultTimeZoneOffset = timeZone;
                                    ChatServer.defaultTimeZoneId = timeZoneId;
                                }

                                group.setUserRegisterEnabled(enableUserRegister);
                                group.setGuestLoginEnabled(enableGuestLogin);
                                group.getMessageLogSettings().setPublicEnabled(publicLogEnabled);
                                group.getMessageLogSettings().setPrivateEnabled(privateLogEnabled);
                                // Offset and id are replaced together in a new holder, so the two
                                // cannot disagree.
                                group.setDateFormatHolder(new DateFormatHolder(timeZone, timeZoneId));
                                group.setMaxConnections(maxConnection);
                                group.setKickBanTimeout(kickBanTimeout);
                                group.setModeratorSeeIp(moderatorSeeIp);
                                group.setMaxUserIdLength(maxUserIdLength);
                                group.setMaxPasswordLength(maxPasswordLength);
                                group.setMaxEmailLength(maxEmailLength);
                                group.setTalkInterval(talkInterval);
                                group.setMuteSettings(mute);
                                group.setMessageReadSettings(mrs);
                                group.setDownwardCompatible(downwardCompatible);

                                // Rooms are refreshed only when the cache size actually changes.
                                if (group.getMaxCachedMessages() != maxCachedMessages) {
                                    group.setMaxCachedMessages(maxCachedMessages);

                                    Room[] rooms = group.getRooms();
                                    int tlen = rooms.length;

                                    for (int i = 0; i < tlen; i += 1) {
                                        // Each room in the group is refreshed after the new cache
                                        // size is set.
                                        rooms[i].refresh();
                                    }
                                }

                                status = 0;
                            }
                        }

                    } catch (Exception e) {
                        status = 2;
                    }
                } else {
                    status = 1;
                }

                // The Param reply is sent for every status, including errors and no permission.
                XmlElement xParam = new XmlElement("Param");
                xParam.setAttribute("result", String.valueOf(status));
                user.send(xParam);

                if (status == 0) {
                    // Before broadcasting, the request gains a puurl attribute, but only when
                    // public logging is on and its URL is non-empty.
                    if (group.getMessageLogSettings().isPublicEnabled() && group.getMessageLogSettings().getLogUrl().length() > 0) {
                        reqElem.setAttribute("puurl", group.getMessageLogSettings().getLogUrl());
                    }

                    // The whole group receives the request as the sender sent it, plus any puurl
                    // attribute.
                    group.broadcaster.broadcastAll(reqElem);
                }

                // Example log text: "<name> update the system param -- PARAM_NOT_PERMISSION" for
                // status 1.
                group.logMessage(user.getUserSession().getName() + " update the system param -- " + RESULT_NAMES[status]);
            } else {
                // An inactive user gets a reply with no payload, and nothing is logged.
                ReplyUtil.sendReply(connection, null);
            }
        }
    }
}
