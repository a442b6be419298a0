package unnamed;

/**
 * The base of ChatHandler. It is not SocialRequestHandler (the social requests' base): that one is
 * abstract, and ChatHandler adds nothing. Nothing in the tree asks it for members.
 */
public class BaseChatHandler {
}
