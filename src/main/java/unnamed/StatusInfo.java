package unnamed;

/**
 * Holds a text, a code and a detail. The defaults are "" and 0, so getters return null only after
 * a null is set.
 */
public final class StatusInfo {
    private String text = "";
    private int code = 0;
    private String detail = "";

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

}
