/*
 * Turns one semicolon-separated text line into a client version record: four text fields, two
 * timestamps and a packed flag string. Product details come from the server settings, not from the
 * line. The group's store supplies the key.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

public final class RecordLoader extends ChatMode {
	private ChatGroup server;

	@Override
	protected final String getKey() {
		return this.server.getStore().getKeyValue();
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final ClientVersionInfo parseRecord(String line) {
		// Fields are nickname, ip, profile, registration time, last active time and flag string. A
		// line with fewer than six fields throws ArrayIndexOutOfBoundsException, and non-numeric
		// times throw NumberFormatException.
		String[] items = line.split(";");
		String nickname = items[0];
		String ip = items[1];
		String profile = items[2];
		long regDate = Long.parseLong(items[3]);
		long lastActiveTime = Long.parseLong(items[4]);
		String userType = items[5];

		// Flag string layout: characters 0-3 are the width, 4-7 the height, then one character per
		// flag from flag8 on, "1" meaning true. Example: "06400480" followed by flag characters
		// gives width 640 and height 480.
		int length = userType.length();
		int offset = 0;
		ClientVersionInfo item = new ClientVersionInfo();
		// Product name, version, build number and platform are copied from the server settings for
		// every record.
		item.setProductName(ChatServer.getConfig().getSettings()
				.getProductName());
		item.setProductVersion(ChatServer.getConfig().getSettings()
				.getProductVersion());
		item.setBuildNumber(ChatServer.getConfig().getSettings()
				.getBuildNumber());
		item.setPlatform(ChatServer.getConfig().getSettings().getPlatform());
		item.setFlags(userType);
		item.setFirstField(nickname);
		item.setSecondField(ip);
		item.setThirdField(profile);
		item.setFirstNumber(regDate);
		item.setSecondNumber(lastActiveTime);
		offset += 4;
		item.setWidth(Integer.parseInt(userType.substring(0, offset)));
		offset += 4;
		item.setHeight(Integer.parseInt(userType.substring(offset - 4, offset)));
		offset += 1;
		item.setFlag8(userType.substring(offset - 1, offset).equalsIgnoreCase(
				"1"));
		offset += 1;
		item.setFlag9(userType.substring(offset - 1, offset).equalsIgnoreCase(
				"1"));
		// Overwrites the parsed value, so flag9 always ends up true.
		item.setFlag9(true);
		offset += 1;
		item.setFlag10(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag11(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag12(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag13(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag14(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag15(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag16(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag17(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag18(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag19(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		offset += 1;
		item.setFlag20(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		// Flag21 reads character 21, so the flag string must have at least 22 characters or
		// substring throws.
		offset += 1;
		item.setFlag21(userType.substring(offset - 1, offset)
				.equalsIgnoreCase("1"));
		// Flags 22 to 29 are optional and each is read only when its character exists. Example: a
		// 25-character string sets flags 22-24 and leaves 25-29 at their defaults.
		if (22 < length) {
			offset += 1;
			item.setFlag22(userType.substring(offset - 1, offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag23(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag24(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag25(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag26(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag27(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag28(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		if (offset < length) {
			item.setFlag29(userType.substring(offset, ++offset)
					.equalsIgnoreCase("1"));
		}
		// Every parsed record starts visible.
		item.setHidden(false);
		return item;
	}

	@Override
	protected final ClientVersionInfo postProcess(ClientVersionInfo record) {
		return record;
	}

	public RecordLoader(ChatGroup server) {
		this.server = server;
	}
}
