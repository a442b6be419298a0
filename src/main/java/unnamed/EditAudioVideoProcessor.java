package unnamed;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handle editing audio video module.
 *
 */
public class EditAudioVideoProcessor extends BaseRequestHandler
{
	/** Class logger. */
	private static final Logger LOGGER = Logger.getLogger(EditAudioVideoProcessor.class);
	
	/** Success result key */
	private static int RESULT_SUCCESS = 0;
	/** Error result key */
	private static int RESULT_ERROR = 1;
	/** Not active AV module key */
	private static int RESULT_NOT_ACTIVE_MODULE = 2;

	/** Result key to messages */
	private static String[] RESULT_MESSAGES = {
		"EDIT_AUDIO_VIDEO_SUCCESS",
		"EDIT_AUDIO_VIDEO_ERROR",
		"EDIT_AUDIO_VIDEO_NOT_ACTIVE_MODULE"
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handle(final Connection connection, final Object action)
	{
		final XmlElement request = (XmlElement) action;

		final ChatUser user = getSessionForRequest(connection,action);
		if (user == null)
			return;

		if (!user.isActive())
		{
			ReplyUtil.sendReply(connection, null);
			return;
		}

		// result indexes RESULT_MESSAGES, so it must stay 0, 1 or 2.
		int result = RESULT_SUCCESS;
		final ChatGroup group = user.getGroup();
		final String userName = user.getUserSession().getName();

		// Without edit permission the attempt is only logged; the client gets no reply.
		if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableModuleSettings())
		{
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOGGER), "edit audio video module, no permission - " + userName, 0));
			return;
		}

		try
		{
			// Either audio or video in the license is enough. With neither, nothing is saved and
			// result 2 goes back to the requester only.
			if (!group.getChatMode().getFeatures().hasAudio() && !group.getChatMode().getFeatures().hasVideo())
			{
				result = RESULT_NOT_ACTIVE_MODULE;
			}
			else
			{
				// Edits go into a copy from loadModuleConfig; the group keeps its old setting
				// until the save succeeds.
				final ChatGroup lockedGroup = group;

				final XmlElement lockedRequest = request;

				// Prepare new audio video setting object
				final AudioVideoSetting avGroupSetting = loadModuleConfig(lockedGroup);


				// enable modes - on or off	
				avGroupSetting.setAudio(lockedRequest.getChild("a").getText().equals("1"));
				// "a" and "v" are required and only "1" means on. A missing child throws, which
				// becomes result 1.
				avGroupSetting.setVideo(lockedRequest.getChild("v").getText().equals("1"));
				
				// enabled when audio or video is on
				avGroupSetting.setEnabled(avGroupSetting.isAudio() || avGroupSetting.isVideo());
				
				// default mode
				String defaultMode = null;

				// An explicit "dftmd" wins and is lowercased. Otherwise the mode comes from "bcad"
				// and "atop", each false when absent.
				if ( lockedRequest.getChild("dftmd") != null )
				{
					defaultMode = lockedRequest.getChild("dftmd").getText().trim().toLowerCase();
				}
				else
				{
					// derive mode from flags
					boolean broadcast = false;
					if (lockedRequest.getChild("bcad") != null)
					{
						broadcast = lockedRequest.getChild("bcad").getText().equals("1");
					}

					boolean twoWay = false;
					if (lockedRequest.getChild("atop") != null)
					{
						twoWay = lockedRequest.getChild("atop").getText().equals("1");
					}

					defaultMode = ModeResolver.toModeName(broadcast, twoWay);
				}

				// validate default mode
				ModeResolver.checkMode(lockedGroup, defaultMode);

				// set default mode into setting	
				avGroupSetting.getModes().setDefaultMode(defaultMode);
				
				// Only the default mode receives the fields below; other modes keep their copied
				// values.
				AudioVideoMode setting = avGroupSetting.getModes().getMode(defaultMode);
				
				// Set properties to the setting	
				if (lockedRequest.getChild("csoa") != null)
					setting.setCanShutOffAdmin(lockedRequest.getChild("csoa").getText().equals("1"));
				if (lockedRequest.getChild("csom") != null)
					setting.setCanShutOffModerator(lockedRequest.getChild("csom").getText().equals("1"));
				// Integer.parseInt throws on non-numeric text, ending with result 1 before
				// anything is saved.
				if (lockedRequest.getChild("mw") != null)
					setting.setMaxWindow(Integer.parseInt(lockedRequest.getChild("mw").getText()));
				if (lockedRequest.getChild("ag") != null)
					setting.setAllowGuest(lockedRequest.getChild("ag").getText().equals("1"));
				if (lockedRequest.getChild("slthdfr") != null)
					setting.setSelectedHandsFree(lockedRequest.getChild("slthdfr").getText().equals("1"));
				if (lockedRequest.getChild("sltad") != null)
					setting.setSelectedAudio(lockedRequest.getChild("sltad").getText().equals("1"));
				if (lockedRequest.getChild("sltvd") != null)
					setting.setSelectedVideo(lockedRequest.getChild("sltvd").getText().equals("1"));
				if (lockedRequest.getChild("cptwd") != null)
					setting.setCaptureWidth(Integer.parseInt(lockedRequest.getChild("cptwd").getText()));
				if (lockedRequest.getChild("cptht") != null)
					setting.setCaptureHeight(Integer.parseInt(lockedRequest.getChild("cptht").getText()));
				if (lockedRequest.getChild("ogbw") != null)
					setting.setOutgoingBandwidth(Integer.parseInt(lockedRequest.getChild("ogbw").getText()));
				if (lockedRequest.getChild("qlt") != null)
					setting.setQuality(Integer.parseInt(lockedRequest.getChild("qlt").getText()));
				if (lockedRequest.getChild("fps") != null)
					setting.setFps(Integer.parseInt(lockedRequest.getChild("fps").getText()));
				if (lockedRequest.getChild("cstmsz") != null)
					setting.setCustomSize(lockedRequest.getChild("cstmsz").getText().equals("1"));
				if (lockedRequest.getChild("cstmqlt") != null)
					setting.setCustomQuality(lockedRequest.getChild("cstmqlt").getText().equals("1"));
				if (lockedRequest.getChild("atpb") != null)
					setting.setAutoPublish(lockedRequest.getChild("atpb").getText().equals("1"));
				
				// In "video-conference" the limit must be 1 to 12, so 12 passes while 0 and 13
				// throw. Every other mode accepts only 0.
				if (lockedRequest.getChild("pblcavlmt") != null)
				{   
	                int publicAVLimit;
	                
					int pbVideo = Integer.parseInt(lockedRequest.getChild("pblcavlmt").getText());

					publicAVLimit = pbVideo;
					
					if ( defaultMode.equalsIgnoreCase("video-conference"))
					{
						if ( (publicAVLimit < 1) || (publicAVLimit > 12))
						{
							throw new InvalidPublicLimitException(); 
						}
					}
					else
					{
						if ( publicAVLimit != 0 )
						{
							throw new InvalidPublicLimitException();
						}
					}
					
					setting.setPublicAVLimit(pbVideo);
				}
				
				// "nr" set to "1" is refused in "video-conference"; other modes take either value.
				if (lockedRequest.getChild("nr") != null)
				{				
					boolean nr = lockedRequest.getChild("nr").getText().equals("1");
					
					if ( defaultMode.equalsIgnoreCase("video-conference") )
					{
						if ( nr )
						{
							throw new NeedRequestNotAllowedException();
						}
					}
					
					setting.setNeedRequest(nr);
				}
				
				
				// get video effects data from request
				readVideoEffects(lockedRequest, avGroupSetting);
				
				final AudioVideoSetting newSetting = avGroupSetting;
				// The descriptor document is changed and saved while holding the group lock.
				synchronized(group.getLock())
				{

					// get group's special module
						
					XmlElement groupSetting = group.getStore().load(true);
					
					XmlElement specialModule = groupSetting.findChild("Modules");
					// The old element is kept so it can be put back if the save fails.
					XmlElement audioVideo = specialModule.removeChild("audio-video");

					buildAudioVideoElement(specialModule, newSetting);
						
					// The new setting goes live only after save returns true.
					if(group.getStore().save(group.getStore().load(true)))
					{
						group.setAudioVideoSetting(newSetting);
						result = RESULT_SUCCESS;
					}
					else
					{
						// restore the previous element
						specialModule.removeChild("audio-video");
						specialModule.addChild(audioVideo);

						result = RESULT_ERROR;
					}
					
				}
			}
		}
		catch (final Exception e)
		{			
			// Any exception, including the limit, need-request and parse errors, reports the
			// generic result 1.
			result = RESULT_ERROR;
		}

		final XmlElement response = request.clone();
		response.setAttribute("result", String.valueOf(result));
		
		// Success is broadcast to the whole group; failures go only to the requester.
		if (result == RESULT_SUCCESS)
		{
			group.broadcaster.broadcastAll(response);
		}
		else
		{
			user.send(response);
		}
		
		// Adding a result code needs a matching entry in RESULT_MESSAGES.
		group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] edit audio video module -- " + RESULT_MESSAGES[result]);
	}

	/**
	 * Build audio video module xml element.
	 *
	 * @param specialModulesElement	<Modules> element.
	 * @param avGroupSetting		the new setting.
	 */
	private static void buildAudioVideoElement(final XmlElement specialModulesElement, final AudioVideoSetting avGroupSetting)
	{
		// modes
		final XmlElement audioVideo = new XmlElement("audio-video");
		// The stored form uses "On"/"Off", unlike the "1"/"0" of requests.
		audioVideo.setAttribute("audio", avGroupSetting.isAudio() ? "On" : "Off");
		audioVideo.setAttribute("video", avGroupSetting.isVideo() ? "On" : "Off");
		audioVideo.setAttribute("defaultMode", avGroupSetting.getModes().getDefaultMode());
		
		final XmlElement modemodes = new XmlElement("audio-video-modes");
		final AudioVideoMode[] settings = avGroupSetting.getModes().getAll();
		for (final AudioVideoMode setting : settings){
			XmlElement mode = new XmlElement(setting.getName());
			
			mode.setAttribute("maxWindow", String.valueOf(setting.getMaxWindow()));
			mode.setAttribute("allowGuest", setting.isAllowGuest() ? "On" : "Off");
			mode.setAttribute("selectedHandsFree", setting.isSelectedHandsFree() ? "On" : "Off");
			mode.setAttribute("selectedAudio", setting.isSelectedAudio() ? "On" : "Off");
			mode.setAttribute("selectedVideo", setting.isSelectedVideo() ? "On" : "Off");
			mode.setAttribute("captureWidth", String.valueOf(setting.getCaptureWidth()));
			mode.setAttribute("captureHeight", String.valueOf(setting.getCaptureHeight()));
			mode.setAttribute("outgoingBandwidth", String.valueOf(setting.getOutgoingBandwidth()));
			mode.setAttribute("quality", String.valueOf(setting.getQuality()));
			mode.setAttribute("fps", String.valueOf(setting.getFps()));
			mode.setAttribute("customSize", setting.isCustomSize() ? "On" : "Off");
			mode.setAttribute("customQuality", setting.isCustomQuality() ? "On" : "Off");
			mode.setAttribute("autoPublish", setting.isAutoPublish() ? "On" : "Off");
			
			// Only video-conference writes its stored limit, and "assignable" always writes 3.
			// Other modes write needRequest and the two shut-off flags instead.
			if (setting.getName().equalsIgnoreCase("video-conference"))
			{
                mode.setAttribute("publicAVLimit", String.valueOf(setting.getPublicAVLimit()));
			}
			else if (setting.getName().equalsIgnoreCase("assignable"))
			{
				mode.setAttribute("publicAVLimit", String.valueOf(3));
			}
			else
			{
				mode.setAttribute("needRequest", setting.isNeedRequest() ? "On" : "Off");
				mode.setAttribute("canShutOffAdmin", setting.isCanShutOffAdmin() ? "On" : "Off");		
				mode.setAttribute("canShutOffModerator", setting.isCanShutOffModerator() ? "On" : "Off");
			}
			
			modemodes.addChild(mode);
		}
		
		audioVideo.addChild(modemodes);
		
		final XmlElement effects = new XmlElement("video-effects");
		
		effects.setAttribute("enable", avGroupSetting.getVideoEffects().isEnabled() ? "On" : "Off");

		final VideoEffect[] characters = avGroupSetting.getVideoEffects().getItems();

		for (final VideoEffect character : characters)
		{
			final XmlElement eItem = new XmlElement("item");
			eItem.setAttribute("categoryId", String.valueOf(character.getCategoryId()));
			eItem.setAttribute("name", character.getName());
			eItem.setAttribute("thumb", character.getThumb());
			eItem.setAttribute("src", character.getSrc());
			
			effects.addChild(eItem);
		}

		audioVideo.addChild(effects);

		specialModulesElement.addChild(audioVideo);
	}


	/**
	 * Copies the group's mode settings field by field into a new object, with the group's video
	 * effects.
	 */
	private static AudioVideoSetting loadModuleConfig(final ChatGroup group){		
		final AudioVideoSetting avgsetting = new AudioVideoSetting();
		
		avgsetting.setEnabled(group.getAudioVideoSetting().isEnabled());
		avgsetting.setAudio(group.getAudioVideoSetting().isAudio());
		avgsetting.setVideo(group.getAudioVideoSetting().isVideo());
		avgsetting.getModes().setDefaultMode(group.getAudioVideoSetting().getModes().getDefaultMode());
		avgsetting.getVideoEffects().setEnabled(group.getAudioVideoSetting().getVideoEffects().isEnabled());
		for (final VideoEffect effect : group.getAudioVideoSetting().getVideoEffects().getItems())
		{
			avgsetting.getVideoEffects().add(effect);
		}
	
		
		final AudioVideoMode[] settings = group.getAudioVideoSetting().getModes().getAll();
		for (final AudioVideoMode setting : settings){
			AudioVideoMode newset = ModuleConfigFactory.createMode(setting.getTitle());
						
			// basic settings
			newset.setCaptureHeight(setting.getCaptureHeight());
			newset.setCaptureWidth(setting.getCaptureWidth());
			newset.setFps(setting.getFps());
			newset.setMaxWindow(setting.getMaxWindow());
			newset.setOutgoingBandwidth(setting.getOutgoingBandwidth());
			newset.setPublicAVLimit(setting.getPublicAVLimit());
			newset.setQuality(setting.getQuality());
			newset.setAllowGuest(setting.isAllowGuest());
			
			newset.setAutoPublish(setting.isAutoPublish());
			
			newset.setCanShutOffAdmin(setting.isCanShutOffAdmin());	
			newset.setCanShutOffModerator(setting.isCanShutOffModerator());
			
			newset.setCustomQuality(setting.isCustomQuality());
			newset.setCustomSize(setting.isCustomSize());
			newset.setSelectedAudio(setting.isSelectedAudio());
			newset.setSelectedHandsFree(setting.isSelectedHandsFree());
			newset.setSelectedVideo(setting.isSelectedVideo());
			newset.setNeedRequest(setting.isNeedRequest());
			avgsetting.getModes().add(newset);			
		}

		return avgsetting;
	}
	
	/**
	 * Only runs when "vdefcs" is present, and then "eab" is required.
	 */
	private static void readVideoEffects(final XmlElement lockedRequest, final AudioVideoSetting avGroupSetting)
	{
		final XmlElement videoEffects = lockedRequest.findChild("vdefcs");		
		if (videoEffects != null)
		{
			final boolean enable = videoEffects.getChild("eab").getText().equals("1");
			avGroupSetting.getVideoEffects().clear();

			@SuppressWarnings("unchecked")
			final List<XmlElement> list = videoEffects.getChildren();
			// Each child other than "eab" needs "cgid", "n", "tb" and "s"; a missing one throws and
			// the request ends with result 1.
			for (final XmlElement videoEffect : list)
			{
				if (videoEffect.getName().equals("eab"))
					continue;
				final long categoryId = Long.parseLong(videoEffect.getChild("cgid").getText());
				final String name = videoEffect.getChild("n").getText();
				final String thumbnail = videoEffect.getChild("tb").getText();
				final String source = videoEffect.getChild("s").getText();
				
				final VideoEffect character = new VideoEffect();
				character.setCategoryId(categoryId);
				character.setName(name);
				character.setThumb(thumbnail);
				character.setSrc(source);

				avGroupSetting.getVideoEffects().add(character);
			}
			avGroupSetting.getVideoEffects().setEnabled(enable);
		}
	}
}
