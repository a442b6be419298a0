package unnamed;

import org.scribe.async.AsyncRequestCallback;

/**
 * A request to a social provider's API on behalf of a contact: it names the contact (whose
 * service and access token sign the request) and takes the provider's answer (execute).
 * OAuthRequestSender and TwitterProvider send these.
 */
public interface SocialRequestCallback extends AsyncRequestCallback {
    SocialContact getContact();
}
