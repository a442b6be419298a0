package unnamed;

/**
 * What Room.enter answers: the result code, and the notice for the others in the room (with an
 * address-revealing variant for those allowed to see addresses).
 */
public final class EnterResult {
    private final int result;
    private final XmlElement message;
    private final XmlElement secondaryMessage;

    public EnterResult(int result, XmlElement message, XmlElement secondaryMessage) {
        this.result = result;
        this.message = message;
        this.secondaryMessage = secondaryMessage;
    }

    public final int getResult() {
        return result;
    }

    public final XmlElement getMessage() {
        return message;
    }

    public final XmlElement getSecondaryMessage() {
        return secondaryMessage;
    }
}
