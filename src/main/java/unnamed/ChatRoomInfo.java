/*
 * Mutable record describing a chat room: its name, owner, topic, URL, avatar, category, two
 * timestamps that stay 0 until set, and a list of member names.
 */
package unnamed;

import java.util.ArrayList;

public final class ChatRoomInfo {
	private long createdAt = 0;
	private long updatedAt = 0;
	private ArrayList members = new ArrayList();
	private String name;
	private String owner;
	private String topic;
	private String url;
	private String avatar;
	private String category;

	public final String getName() {
		return name;
	}
	public final void setName(String aName) {
		this.name = aName;
	}
	public final long getCreatedAt() {
		return createdAt;
	}
	public final void setCreatedAt(long aCreatedAt) {
		this.createdAt = aCreatedAt;
	}
	public final long getUpdatedAt() {
		return updatedAt;
	}
	public final void setUpdatedAt(long aUpdatedAt) {
		this.updatedAt = aUpdatedAt;
	}
	/**
	 * Returns the live list itself, so changes made by the caller alter this room's members.
	 */
	public final ArrayList getMembers() {
		return members;
	}
	/**
	 * Names are appended in call order without a duplicate check, so the same member can appear
	 * twice.
	 */
	public final void addMember(String memberName) {
		members.add(memberName);
	}
	public final String getOwner() {
		return owner;
	}
	public final void setOwner(String name) {
		this.owner = name;
	}
	public final String getTopic() {
		return topic;
	}
	public final void setTopic(String topic) {
		this.topic = topic;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getAvatar() {
		return avatar;
	}
	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public final String getCategory() {
		return category;
	}
	public final void setCategory(String category) {
		this.category = category;
	}
}
