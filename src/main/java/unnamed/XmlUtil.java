package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes JDOM documents: a received message from its bytes, a settings file from disk,
 * and a document back to a file. A failure is logged and gives null (or false when saving).
 */
public final class XmlUtil {
	private static final Logger log = Logger.getLogger(XmlUtil.class);

	private XmlUtil() {
	}

	/** Parses a message received from a client; a message may not carry a DOCTYPE. */
	public static Document parse(byte[] data) {
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return builder.build(new ByteArrayInputStream(data));
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "parse xml error: " + e, 2));
			return null;
		}
	}

	public static Document load(File file) {
		try {
			return new SAXBuilder().build(file);
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "load xml file error: " + file + " -- " + e, 2));
			return null;
		}
	}

	/** Writes the document indented, in UTF-8. */
	public static boolean save(Document document, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(document, out);
			return true;
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "save xml file error: " + path + " -- " + e, 2));
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
