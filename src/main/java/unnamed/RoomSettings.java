package unnamed;

/**
 * Holds a room's owner, moderator, user limit and password.
 */
public final class RoomSettings extends StatusRecord
{
  private NamedValue owner;
  private UserProfile moderator;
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

  public final UserProfile getModerator() {
    return this.moderator;
  }

  public final void setModerator(UserProfile moderator) {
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
}
