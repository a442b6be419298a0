package unnamed;

/** Whatever sends a file as a Netty FileRegion (FileRegionCloser releases it once sent). */
public interface FileRegionOwner {
}
