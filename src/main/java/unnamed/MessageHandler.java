/*
 * Sends a direct-message request on to the social provider of the given contact. handleRequest
 * reads eight attributes, uid, un, msg, pct, n, lnk, cpt and desc, and passes them in that order
 * to sendDirectMessage together with a SocialApiCallback built from the request, the user and the
 * contact. One shared instance is returned by getInstance.
 */
package unnamed;

public final class MessageHandler extends SocialRequestHandler {

    private static final MessageHandler INSTANCE = new MessageHandler();

    public static MessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected final void handleRequest(XmlElement request, ChatUser user, SocialContact callback) {
        
        // An attribute that is missing becomes an empty string, so none of these eight values is
        // ever null.
        String uid = "";
        if (request.getAttribute("uid") != null) {
            uid = request.getAttribute("uid").getValue();
        }
        String un = "";
        if (request.getAttribute("un") != null) {
            un = request.getAttribute("un").getValue();
        }
        String msg = "";
        if (request.getAttribute("msg") != null) {
            msg = request.getAttribute("msg").getValue();
        }
        String pct = "";
        if (request.getAttribute("pct") != null) {
            pct = request.getAttribute("pct").getValue();
        }
        String n = "";
        if (request.getAttribute("n") != null) {
            n = request.getAttribute("n").getValue();
        }
        String lnk = "";
        if (request.getAttribute("lnk") != null) {
            lnk = request.getAttribute("lnk").getValue();
        }
        String cpt = "";
        if (request.getAttribute("cpt") != null) {
            cpt = request.getAttribute("cpt").getValue();
        }
        String desc = "";
        if (request.getAttribute("desc") != null) {
            desc = request.getAttribute("desc").getValue();
        }

        // All eight arguments are plain strings, so their order here must match the parameter
        // order of sendDirectMessage.
        callback.getProvider().sendDirectMessage(uid, un, msg, pct, n, lnk, cpt, desc, new SocialApiCallback(request, user, callback));
    }
}
