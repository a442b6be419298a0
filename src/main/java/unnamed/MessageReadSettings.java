package unnamed;

/**
 * The moderator-room-setting of a group (on/off).
 */
public final class MessageReadSettings extends GateFlag {
}
