package unnamed;

/** A step of a social sign-in that works for one contact (the social context of the sign-in). */
public interface AccessCallback {
    SocialContact getContext();
}
