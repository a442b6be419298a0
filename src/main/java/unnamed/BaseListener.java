package unnamed;

/** The base of ChatListener; nothing in the tree asks it for members. */
public interface BaseListener {
}
