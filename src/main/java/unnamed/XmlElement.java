package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One node of a message or settings tree: a name, attributes in the order they were set, child
 * elements and text. Request fields may come either as attributes or as child elements, so the
 * lookups by field name (getChild, getAttribute, getParameter) find both: an element first and then
 * an attribute for getChild, the other way round for getAttribute.
 */
public class XmlElement implements Cloneable {
    private String name;
    private String text = "";
    private String comment = "";
    private final List<XmlAttribute> attributes = new ArrayList<XmlAttribute>();
    private final List<XmlElement> children = new ArrayList<XmlElement>();

    public XmlElement(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public final String getValue() {
        return getText();
    }

    public final void setValue(String value) {
        setText(value);
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    private XmlAttribute findAttribute(String key) {
        for (XmlAttribute attribute : attributes) {
            if (attribute.getName().equals(key)) {
                return attribute;
            }
        }
        return null;
    }

    public final void setAttribute(String key, String value) {
        XmlAttribute attribute = findAttribute(key);
        if (attribute == null) {
            attributes.add(new XmlAttribute(key, value == null ? "" : value));
        } else {
            attribute.setValue(value == null ? "" : value);
        }
    }

    public final void addAttribute(String key, String value) {
        setAttribute(key, value);
    }

    public final void put(String key, String value) {
        setAttribute(key, value);
    }

    /** The attribute, else the text of a child element of that name, else null. */
    public final XmlAttribute getAttribute(String key) {
        XmlAttribute attribute = findAttribute(key);
        if (attribute == null) {
            XmlElement child = findChild(key);
            if (child != null) {
                attribute = new XmlAttribute(key, child.getText());
            }
        }
        return attribute;
    }

    public final XmlAttribute getParameter(String key) {
        return getAttribute(key);
    }

    public final XmlAttribute removeAttribute(String key) {
        XmlAttribute attribute = findAttribute(key);
        if (attribute != null) {
            attributes.remove(attribute);
        }
        return attribute;
    }

    public final List<XmlAttribute> getAttributes() {
        return attributes;
    }

    /** The first child element of that name, without looking at attributes. */
    public final XmlElement findChild(String childName) {
        for (XmlElement child : children) {
            if (child.getName().equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public final XmlElement getElement(String childName) {
        return findChild(childName);
    }

    public final XmlElement getSection(String childName) {
        return findChild(childName);
    }

    /** The child element of that name, else an attribute of that name as a detached element. */
    public final XmlElement getChild(String childName) {
        XmlElement child = findChild(childName);
        if (child == null) {
            XmlAttribute attribute = findAttribute(childName);
            if (attribute != null) {
                child = new XmlElement(childName);
                child.setText(attribute.getValue());
            }
        }
        return child;
    }

    public final XmlElement getOrCreateChild(String childName) {
        XmlElement child = findChild(childName);
        if (child == null) {
            child = new XmlElement(childName);
            addChild(child);
        }
        return child;
    }

    public final XmlElement getOrAddChild(String childName) {
        return getOrCreateChild(childName);
    }

    public final void addChild(XmlElement child) {
        if (child != null) {
            children.add(child);
        }
    }

    public final void add(XmlElement child) {
        addChild(child);
    }

    public final void addChildren(List<XmlElement> list) {
        for (XmlElement child : list) {
            addChild(child);
        }
    }

    public final XmlElement removeChild(String childName) {
        XmlElement child = findChild(childName);
        if (child != null) {
            children.remove(child);
        }
        return child;
    }

    public final void clearChildren() {
        children.clear();
    }

    public final List<XmlElement> getChildren() {
        return children;
    }

    @Override
    public XmlElement clone() {
        XmlElement copy = new XmlElement(name);
        copy.text = text;
        copy.comment = comment;
        for (XmlAttribute attribute : attributes) {
            copy.attributes.add(new XmlAttribute(attribute.getName(), attribute.getValue()));
        }
        for (XmlElement child : children) {
            copy.children.add(child.clone());
        }
        return copy;
    }

    private static void escape(StringBuilder out, String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
    }

    private void write(StringBuilder out) {
        out.append('<').append(name);
        for (XmlAttribute attribute : attributes) {
            out.append(' ').append(attribute.getName()).append("=\"");
            escape(out, attribute.getValue());
            out.append('"');
        }
        if (text.length() == 0 && children.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append('>');
        escape(out, text);
        for (Iterator<XmlElement> it = children.iterator(); it.hasNext();) {
            it.next().write(out);
        }
        out.append("</").append(name).append('>');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }
}
