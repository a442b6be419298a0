/*
 * Converts JDOM documents into XmlElement trees. The byte-array entry point parses the bytes with
 * XmlUtil and drops comments. The two-argument form chooses between a plain recursive copy and one
 * that also attaches XML comments to the element that follows them. Both copies take each
 * element's name, trimmed text, attributes and child elements, and any exception during a copy is
 * logged and turns that element's result into null.
 */
package unnamed;

import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;

public class XmlMessageParser {

    private static final Logger logger = Logger.getLogger(XmlMessageParser.class);

    public final XmlElement parse(byte[] bytes) {
        return parse(XmlUtil.parse(bytes), true);
    }

    public final XmlElement parse(Document document, boolean ignoreComments) {
        XmlElement xmlElement = null;
        // A null document gives a null result, so callers of either parse method must handle null.
        if (document != null) {
            if (ignoreComments) {
                xmlElement = parseElement(document.getRootElement());
            } else {
                xmlElement = parseElementWithComments(document.getRootElement(), "");
            }
        }
        return xmlElement;
    }

    private XmlElement parseElement(Element element) {
        XmlElement result = null;
        try {
            result = new XmlElement(element.getName());
            String text;
            // Text that is only whitespace counts as absent; "<a>  </a>" keeps no text.
            if ((text = element.getTextTrim()).length() > 0) {
                result.setText(text);
            }
            @SuppressWarnings("unchecked")
            List<Attribute> attributes = element.getAttributes();
            for (Attribute attribute : attributes) {
                result.setAttribute(attribute.getName(), attribute.getValue());
            }
            @SuppressWarnings("unchecked")
            List<Element> children = element.getChildren();
            for (Element child : children) {
                // A child that fails is caught in its own call and comes back as null, which is
                // then passed to addChild.
                result.addChild(parseElement(child));
            }
        } catch (Exception e) {
            LogExecutor.getInstance().execute(
                    new DelayedCall(new LogSource(logger), "decode message error: " + e, 2));
            result = null;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private XmlElement parseElementWithComments(Element element, String parentComment) {
        XmlElement result = null;
        try {
            StringBuffer comment = new StringBuffer();
            result = new XmlElement(element.getName());
            // The comment gathered by the parent is stored even when empty, so the root element
            // always gets an empty string.
            result.setComment(parentComment);
            String text;
            if ((text = element.getTextTrim()).length() > 0) {
                result.setText(text);
            }
            List<Attribute> attributes = element.getAttributes();
            for (Attribute attribute : attributes) {
                result.setAttribute(attribute.getName(), attribute.getValue());
            }

            // comments collected before a child element are attached to that child
            List<Object> objects = element.getContent();
            for (Object object : objects) {
                if (object instanceof Element) {
                    result.addChild(parseElementWithComments((Element) object, comment.toString()));
                    // Comments are joined with no separator, and the buffer is reset after each
                    // element. For example, "<!--a--><!--b--><x/><y/>" gives x the comment "ab"
                    // and gives y an empty one.
                    if (comment.length() > 0) {
                        comment = new StringBuffer();
                    }
                } else if (object instanceof Comment) {
                    // Text and other content kinds are skipped, since text was already taken with
                    // getTextTrim. Comments after the last child element are collected but never
                    // attached.
                    comment.append(((Comment) object).getValue());
                }
            }
        } catch (Exception e) {
            LogExecutor.getInstance().execute(
                    new DelayedCall(new LogSource(logger), "decode message error: " + e, 2));
            result = null;
        }
        return result;
    }
}
