package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.topcmm.jchat.ChatServer;

/**
 * The rooms of a group, one file a room: data/&lt;group&gt;/rooms/&lt;id&gt;.xml holding a &lt;room&gt;
 * element (see Room for its attributes).
 */
public final class RoomStore {
    private final ChatGroup group;

    public RoomStore(ChatGroup group) {
        this.group = group;
    }

    public final File getFolder() {
        return new File(ChatServer.resolvePath(ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR + group.getName()
                + SystemInfo.FILE_SEPARATOR + "rooms"));
    }

    /** The rooms, in the order of their file names. */
    public final List<Room> loadRooms() {
        List<Room> rooms = new ArrayList<Room>();
        File[] files = getFolder().listFiles();
        if (files == null) {
            return rooms;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".xml")) {
                XmlElement definition = Codec.getInstance().getReader().parse(XmlUtil.load(file), true);
                if (definition != null) {
                    rooms.add(new Room(group, definition));
                }
            }
        }
        return rooms;
    }

    /** Writes the room's file anew from the room; false when it cannot be written. */
    public final boolean update(Room room) {
        File file = new File(getFolder(), room.getId() + ".xml");
        return XmlUtil.save(new org.jdom.Document(Codec.getInstance().getWriter().writeElement(room.toDefinition())), file.getPath());
    }
}
