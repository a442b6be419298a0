package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A file of an HTTP upload: its name, its content (as ISO-8859-1 text: one character a byte, so
 * that the length is the size), and the unique name it is stored under (a random id with the
 * name's extension).
 */
public final class UploadedFile implements Upload {
	private final String fileName;
	private final byte[] content;
	private final String id;

	public UploadedFile(String fileName, byte[] content) {
		this.fileName = fileName;
		this.content = content;
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		this.id = UUID.randomUUID().toString().replace("-", "")
				+ (fileName.indexOf('.') >= 0 && extension.matches("[A-Za-z0-9]{1,10}") ? "." + extension : "");
	}

	public final Object getValue() {
		return new String(content, StandardCharsets.ISO_8859_1);
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getId() {
		return id;
	}

	public final byte[] getContent() {
		return content;
	}
}
