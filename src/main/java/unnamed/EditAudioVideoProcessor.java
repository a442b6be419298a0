/*
 * Applies a client's audio-video module edit to a group. It checks the sender's session and
 * module-settings permission, then builds a copy of the group's current setting with
 * loadModuleConfig. The copy is overwritten from the request's children and readVideoEffects, and
 * the chosen default mode is validated. Under the group lock it swaps the stored
 * Modules/audio-video element for one built by buildAudioVideoElement and saves; only a successful
 * save replaces the group's live setting. The request is echoed back with a "result" of 0 (saved),
 * 1 (any failure) or 2 (the group has neither audio nor video), broadcast to the group on success
 * and sent only to the sender otherwise.
 */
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

		int result = RESULT_SUCCESS;
		final ChatGroup group = user.getGroup();
		final String userName = user.getUserSession().getName();

		// Without the module-settings permission of the user's group, the attempt is only logged
		// asynchronously: the method returns with no reply and no group log entry.
		if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableModuleSettings())
		{
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOGGER), "edit audio video module, no permission - " + userName, 0));
			return;
		}

		// Every failure below is caught at the end and becomes result 1. This includes a missing
		// "a" or "v" child, a non-numeric number field, and the public-limit and need-request
		// exceptions.
		try
		{
			// Checked against the group's chat-mode features, not the request; result 2 skips all
			// parsing and saving.
			if (!group.getChatMode().getFeatures().hasAudio() && !group.getChatMode().getFeatures().hasVideo())
			{
				result = RESULT_NOT_ACTIVE_MODULE;
			}
			else
			{

				// Prepare new audio video setting object
				final AudioVideoSetting avGroupSetting = loadModuleConfig(group);


				// enable modes - on or off	
				avGroupSetting.setAudio(request.getChild("a").getText().equals("1"));
				// The "a" and "v" children are required, and only the text "1" turns a flag on.
				// Enabled is then derived as audio or video, so a=0 with v=1 gives enabled true.
				avGroupSetting.setVideo(request.getChild("v").getText().equals("1"));
				
				// enabled when audio or video is on
				avGroupSetting.setEnabled(avGroupSetting.isAudio() || avGroupSetting.isVideo());
				
				// default mode
				String defaultMode = null;

				// An explicit "dftmd" child wins and is trimmed and lowercased. Otherwise the mode
				// name comes from the "bcad" and "atop" flags, each false unless its text is "1".
				if ( request.getChild("dftmd") != null )
				{
					defaultMode = request.getChild("dftmd").getText().trim().toLowerCase();
				}
				else
				{
					// derive mode from flags
					boolean broadcast = false;
					if (request.getChild("bcad") != null)
					{
						broadcast = request.getChild("bcad").getText().equals("1");
					}

					boolean autoOpen = false;
					if (request.getChild("atop") != null)
					{
						autoOpen = request.getChild("atop").getText().equals("1");
					}

					defaultMode = ModeResolver.toModeName(broadcast, autoOpen);
				}

				// validate default mode
				ModeResolver.checkMode(group, defaultMode);

				// set default mode into setting	
				avGroupSetting.getModes().setDefaultMode(defaultMode);
				
				// Mode-specific fields go only to this mode of the copy; the other modes keep the
				// values copied from the group.
				AudioVideoMode setting = avGroupSetting.getModes().getMode(defaultMode);
				
				// Set properties to the setting	
				if (request.getChild("csoa") != null)
					setting.setCanShutOffAdmin(request.getChild("csoa").getText().equals("1"));
				// Each of these children is optional, and an absent one leaves the copied value. A
				// non-numeric value in a numeric field throws NumberFormatException, giving result
				// 1.
				if (request.getChild("csom") != null)
					setting.setCanShutOffModerator(request.getChild("csom").getText().equals("1"));
				if (request.getChild("mw") != null)
					setting.setMaxWindow(Integer.parseInt(request.getChild("mw").getText()));
				if (request.getChild("ag") != null)
					setting.setAllowGuest(request.getChild("ag").getText().equals("1"));
				if (request.getChild("slthdfr") != null)
					setting.setSelectedHandsFree(request.getChild("slthdfr").getText().equals("1"));
				if (request.getChild("sltad") != null)
					setting.setSelectedAudio(request.getChild("sltad").getText().equals("1"));
				if (request.getChild("sltvd") != null)
					setting.setSelectedVideo(request.getChild("sltvd").getText().equals("1"));
				if (request.getChild("cptwd") != null)
					setting.setCaptureWidth(Integer.parseInt(request.getChild("cptwd").getText()));
				if (request.getChild("cptht") != null)
					setting.setCaptureHeight(Integer.parseInt(request.getChild("cptht").getText()));
				if (request.getChild("ogbw") != null)
					setting.setOutgoingBandwidth(Integer.parseInt(request.getChild("ogbw").getText()));
				if (request.getChild("qlt") != null)
					setting.setQuality(Integer.parseInt(request.getChild("qlt").getText()));
				if (request.getChild("fps") != null)
					setting.setFps(Integer.parseInt(request.getChild("fps").getText()));
				if (request.getChild("cstmsz") != null)
					setting.setCustomSize(request.getChild("cstmsz").getText().equals("1"));
				if (request.getChild("cstmqlt") != null)
					setting.setCustomQuality(request.getChild("cstmqlt").getText().equals("1"));
				if (request.getChild("atpb") != null)
					setting.setAutoPublish(request.getChild("atpb").getText().equals("1"));
				
				if (request.getChild("pblcavlmt") != null)
				{   
					// The allowed public limit depends on the default mode: "video-conference"
					// needs 1 to 12 and every other mode needs exactly 0. For example, 13 in
					// video-conference, or 2 in any other mode, throws and nothing is saved.
					int publicAVLimit = Integer.parseInt(request.getChild("pblcavlmt").getText());
					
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
					
					setting.setPublicAVLimit(publicAVLimit);
				}
				
				if (request.getChild("nr") != null)
				{				
					// A need-request of "1" is refused in "video-conference"; "0" is accepted in
					// every mode.
					boolean nr = request.getChild("nr").getText().equals("1");
					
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
				readVideoEffects(request, avGroupSetting);
				
				// All validation is done before this lock, so a rejected request never touches the
				// stored configuration. The load, element swap, save and live-setting update all
				// happen while the group lock is held.
				synchronized(group.getLock())
				{

					// get group's special module
						
					XmlElement groupSetting = group.getStore().load(true);
					
					XmlElement modules = groupSetting.findChild("Modules");
					// The removed old element is kept so that the failure branch can put it back.
					XmlElement audioVideo = modules.removeChild("audio-video");

					buildAudioVideoElement(modules, avGroupSetting);
						
					// Only a true return from save makes the new setting live on the group. False
					// restores the old element and gives result 1.
					if(group.getStore().save(group.getStore().load(true)))
					{
						group.setAudioVideoSetting(avGroupSetting);
						result = RESULT_SUCCESS;
					}
					else
					{
						// restore the previous element
						modules.removeChild("audio-video");
						modules.addChild(audioVideo);

						result = RESULT_ERROR;
					}
					
				}
			}
		}
		catch (final Exception e)
		{			
			result = RESULT_ERROR;
		}

		// The reply is a clone of the request with a "result" attribute added.
		final XmlElement response = request.clone();
		response.setAttribute("result", String.valueOf(result));
		
		if (result == RESULT_SUCCESS)
		{
			group.broadcaster.broadcastAll(response);
		}
		else
		{
			user.send(response);
		}
		
		// result indexes RESULT_MESSAGES, so 0, 1 and 2 log the success, error and
		// not-active-module keys.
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
		// Booleans are written as "On" or "Off"; defaultMode is the name set from the request.
		audioVideo.setAttribute("audio", avGroupSetting.isAudio() ? "On" : "Off");
		audioVideo.setAttribute("video", avGroupSetting.isVideo() ? "On" : "Off");
		audioVideo.setAttribute("defaultMode", avGroupSetting.getModes().getDefaultMode());
		
		final XmlElement modes = new XmlElement("audio-video-modes");
		final AudioVideoMode[] settings = avGroupSetting.getModes().getAll();
		for (final AudioVideoMode setting : settings){
			// Each mode becomes a child element named after the mode's name, holding its common
			// fields.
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
			
			// Only the mode-specific tail differs. "video-conference" stores its own public limit,
			// "assignable" always stores 3 whatever its setting holds, and any other mode stores
			// needRequest and the two shut-off flags instead.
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
			
			modes.addChild(mode);
		}
		
		audioVideo.addChild(modes);
		
		final XmlElement effects = new XmlElement("video-effects");
		
		// Effects are written as one "item" per effect, with category id, name, thumb and src.
		effects.setAttribute("enable", avGroupSetting.getVideoEffects().isEnabled() ? "On" : "Off");

		final VideoEffect[] videoEffects = avGroupSetting.getVideoEffects().getItems();

		for (final VideoEffect videoEffect : videoEffects)
		{
			final XmlElement eItem = new XmlElement("item");
			eItem.setAttribute("categoryId", String.valueOf(videoEffect.getCategoryId()));
			eItem.setAttribute("name", videoEffect.getName());
			eItem.setAttribute("thumb", videoEffect.getThumb());
			eItem.setAttribute("src", videoEffect.getSrc());
			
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
		// A fresh object is filled instead of editing the group's own, so the group's setting
		// changes only through setAudioVideoSetting after a successful save.
		final AudioVideoSetting copy = new AudioVideoSetting();
		
		copy.setEnabled(group.getAudioVideoSetting().isEnabled());
		copy.setAudio(group.getAudioVideoSetting().isAudio());
		copy.setVideo(group.getAudioVideoSetting().isVideo());
		copy.getModes().setDefaultMode(group.getAudioVideoSetting().getModes().getDefaultMode());
		copy.getVideoEffects().setEnabled(group.getAudioVideoSetting().getVideoEffects().isEnabled());
		for (final VideoEffect effect : group.getAudioVideoSetting().getVideoEffects().getItems())
		{
			copy.getVideoEffects().add(effect);
		}
	
		
		final AudioVideoMode[] settings = group.getAudioVideoSetting().getModes().getAll();
		for (final AudioVideoMode setting : settings){
			// Each mode is rebuilt from its title through ModuleConfigFactory and gets every field
			// copied, so edits on the copy's modes do not reach the group's mode objects.
			AudioVideoMode modeCopy = ModuleConfigFactory.createMode(setting.getTitle());
						
			// basic settings
			modeCopy.setCaptureHeight(setting.getCaptureHeight());
			modeCopy.setCaptureWidth(setting.getCaptureWidth());
			modeCopy.setFps(setting.getFps());
			modeCopy.setMaxWindow(setting.getMaxWindow());
			modeCopy.setOutgoingBandwidth(setting.getOutgoingBandwidth());
			modeCopy.setPublicAVLimit(setting.getPublicAVLimit());
			modeCopy.setQuality(setting.getQuality());
			modeCopy.setAllowGuest(setting.isAllowGuest());
			
			modeCopy.setAutoPublish(setting.isAutoPublish());
			
			modeCopy.setCanShutOffAdmin(setting.isCanShutOffAdmin());	
			modeCopy.setCanShutOffModerator(setting.isCanShutOffModerator());
			
			modeCopy.setCustomQuality(setting.isCustomQuality());
			modeCopy.setCustomSize(setting.isCustomSize());
			modeCopy.setSelectedAudio(setting.isSelectedAudio());
			modeCopy.setSelectedHandsFree(setting.isSelectedHandsFree());
			modeCopy.setSelectedVideo(setting.isSelectedVideo());
			modeCopy.setNeedRequest(setting.isNeedRequest());
			copy.getModes().add(modeCopy);			
		}

		return copy;
	}
	
	private static void readVideoEffects(final XmlElement request, final AudioVideoSetting avGroupSetting)
	{
		// Without a "vdefcs" child, the effects copied from the group are kept unchanged.
		final XmlElement videoEffects = request.findChild("vdefcs");		
		if (videoEffects != null)
		{
			final boolean enable = videoEffects.getChild("eab").getText().equals("1");
			// When "vdefcs" is present, the list is cleared first so the request's items replace
			// the copied ones rather than extend them. "eab" is required here, and a missing one
			// throws, giving result 1.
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
				
				final VideoEffect effect = new VideoEffect();
				effect.setCategoryId(categoryId);
				effect.setName(name);
				effect.setThumb(thumbnail);
				effect.setSrc(source);

				avGroupSetting.getVideoEffects().add(effect);
			}
			avGroupSetting.getVideoEffects().setEnabled(enable);
		}
	}
}
