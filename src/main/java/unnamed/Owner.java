package unnamed;

/** The target a FlaggedSetting holds; nothing in the tree asks it for members. */
public interface Owner {
}
