package unnamed;

/**
 * A user's social-connect contact or profile at one provider: the provider's id ("twitter",
 * "facebook", ...) and what the provider tells of the user.
 */
public class Callback {
    private final String id;
    private String name;
    private String avatar;
    private String phone;
    private String email;

    public Callback(String id) {
        this.id = id;
    }

    /** The provider's id. */
    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }
}
