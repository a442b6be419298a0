package unnamed;

/**
 * Holds a room's owner, moderator, user limit and password.
 */
public final class RoomSettings extends StatusRecord
{
  private NamedValue owner;
  private VirtualGift moderator;
  private int maxUsers;
  /**
   * Starts as an empty string, so an unset password reads as empty rather than null.
   */
  private String password = "";

  public final NamedValue getOwner()
  {
    return this.owner;
  }

  public final void setOwner(NamedValue owner) {
    this.owner = owner;
  }

  public final VirtualGift getModerator() {
    return this.moderator;
  }

  public final void setModerator(VirtualGift moderator) {
    this.moderator = moderator;
  }

  public final String getPassword() {
    return this.password;
  }

  public final void setPassword(String password) {
    this.password = password;
  }

  public final int getMaxUsers() {
    return this.maxUsers;
  }

  public final void setMaxUsers(int maxUsers) {
    this.maxUsers = maxUsers;
  }

  // ---- the gift this record is (GiftFactory): who sends it, who receives it, where ----
  private String sender = "";
  private int senderKey;
  private String receiver = "";
  private int receiverKey;
  private Room room;

  /** Sets who sends the gift and who receives it (a key is 1 for a guest, else 0), and the room it is sent in (null for none). */
  public final void setParties(String sender, int senderKey, String receiver, int receiverKey, Room room) {
    this.sender = sender;
    this.senderKey = senderKey;
    this.receiver = receiver;
    this.receiverKey = receiverKey;
    this.room = room;
  }

  public final String getSender() {
    return this.sender;
  }

  public final int getSenderKey() {
    return this.senderKey;
  }

  public final String getReceiver() {
    return this.receiver;
  }

  public final int getReceiverKey() {
    return this.receiverKey;
  }

  public final Room getRoom() {
    return this.room;
  }
}
