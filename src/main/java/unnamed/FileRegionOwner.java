package unnamed;

/** Whatever sends a file as a Netty FileRegion (FileRegionCloser2 releases it once sent). */
public interface FileRegionOwner {
}
