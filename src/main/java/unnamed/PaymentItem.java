/*
 * A mutable holder of a name, an integer sequence and an icon string, with plain getters and
 * setters. The strings start empty and the sequence at 0.
 */
package unnamed;

public final class PaymentItem {
    private String text = "";
    private int code = 0;
    private String detail = "";

    public final String getName() {
        return text;
    }

    public final void setName(String text) {
        this.text = text;
    }

    public final int getSequence() {
        return code;
    }

    public final void setSequence(int code) {
        this.code = code;
    }

    public final String getIcon() {
        return detail;
    }

    public final void setIcon(String detail) {
        this.detail = detail;
    }

}
