package unnamed;

import org.jdom.Comment;
import org.jdom.Element;

/**
 * Converts between JDOM and XmlElement trees: the parser (also the reader and the decoder) turns
 * bytes or a document into an XmlElement, the writer turns an XmlElement back into JDOM.
 */
public final class Codec {
	private final XmlMessageParser parser = new XmlMessageParser();
	private final Writer writer = new Writer();

	Codec() {
	}

	public static Codec getInstance() {
		return ConstantsHolder.INSTANCE;
	}

	public final XmlMessageParser getParser() {
		return parser;
	}

	public final XmlMessageParser getReader() {
		return parser;
	}

	public final XmlMessageParser getDecoder() {
		return parser;
	}

	public final Writer getWriter() {
		return writer;
	}

	/**
	 * Writes an XmlElement tree as JDOM elements. A child's comment is written just before the
	 * child, as XmlMessageParser reads it.
	 */
	public static final class Writer {
		public final Element writeElement(XmlElement node) {
			Element element = new Element(node.getName());
			for (XmlAttribute attribute : node.getAttributes()) {
				element.setAttribute(attribute.getName(), attribute.getValue());
			}
			if (node.getText().length() > 0) {
				element.addContent(node.getText());
			}
			for (XmlElement child : node.getChildren()) {
				if (child.getComment().length() > 0) {
					element.addContent(new Comment(child.getComment()));
				}
				element.addContent(writeElement(child));
			}
			return element;
		}
	}
}
