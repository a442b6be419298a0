/*
 * Builds an affiliate element from a status flag: enabled as On or Off, message as id, label as
 * adwords.
 */
package unnamed;

public final class AffiliateXmlWriter {

    public static XmlElement toAffiliateElement(StatusFlag m) {
        XmlElement r = new XmlElement("affiliate");
        r.setAttribute("enable", (m.getEnabled() ? "On" : "Off"));
        r.setAttribute("id", m.getMessage());
        r.setAttribute("adwords", m.getLabel());
        return r;
    }
}
