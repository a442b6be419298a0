/*
 * Holds a mutable static defaultLevel that starts at 3, plus JVM system properties read once at
 * class load. Each constant is null when its property is unset.
 */
package unnamed;

public final class SystemInfo
{

    public static int defaultLevel = 3;
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String JAVA_HOME = System.getProperty("java.home");
    public static final String CLASS_PATH = System.getProperty("java.class.path");

    public SystemInfo()
    {
    }

}
