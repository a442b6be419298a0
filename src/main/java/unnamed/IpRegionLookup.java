package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import com.topcmm.jchat.ChatServer;

/**
 * Loads IP range data and looks up the region name for an IP address.
 */
public final class IpRegionLookup
{

	/**
	 * The binary search needs these sorted by start with no overlaps. loadRanges keeps the file's
	 * order.
	 */
	private final ArrayList ranges = new ArrayList();

	/**
	 * Finds the region for a IP address
	 */
	public final String lookupRegion(String ipAddress)
	{
		// the default label
		String label = "unknown";

		// catch local requests
		if (ipAddress.equals("127.0.0.1"))
		{
			return "localhost";
		}

		final int rangesCount = ranges.size();
		// With no ranges loaded, every address except loopback is "unknown".
		if (rangesCount > 0)
		{
			// Expects a dotted IPv4 address. Fewer than four parts, or a non-numeric part, throws.
			final String[] seg = ipAddress.split("\\.");
			final int[] iseg = new int[4];

			for (int i = 0; i < 4; i++)
			{
				iseg[i] = Integer.parseInt(seg[i]);
			}

			double ipValue = iseg[0] * 256.0 * 256.0 * 256.0 + iseg[1] * 256.0 * 256.0 + iseg[2] * 256.0 + iseg[3];

			int i = 0;
			int j = rangesCount - 1;
			int keyIndex;
			while (i <= j)
			{
				// The midpoint is already truncated by integer division, so floor changes nothing.
				keyIndex = (int) Math.floor(((i + j) / 2));
				LabeledPoint keyPoint = (LabeledPoint) ranges.get(keyIndex);
				final double start = keyPoint.x;
				final double end = keyPoint.y;

				// Both range bounds are inclusive.
				if (start <= ipValue && ipValue <= end)
				{
					label = keyPoint.label;
					return label;
				}
				else if (ipValue < start)
				{
					j = (keyIndex - 1);
				}
				else
				{
					i = (keyIndex + 1);
				}
			}
		}


		return label;
	}

	/**
	 * Loads the IP ranges file into an array for search.
	 */
	public final void loadRanges()
	{
		// The data file is read from the "lib" directory under the working directory.
		final String fileName = "lib" + SystemInfo.FILE_SEPARATOR + ChatServer.ipDataFileName;
		try (FileReader reader = new FileReader(fileName); BufferedReader breader = new BufferedReader(reader))
		{

			// skip the first row, it is a field names line.
			breader.readLine();

			String line;
			while ((line = breader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0)
				{
					// Rows are quoted CSV split on "," between quotes. Only rows with exactly five
					// fields are used (start, end and the fifth field as the label), and other
					// rows are skipped.
					String[] fields = line.split("\",\"");
					if (fields.length == 5)
					{
						String start = fields[0].replaceAll("\"", "");
						String end = fields[1].replaceAll("\"", "");
						String name = fields[4].replaceAll("\"", "");

						LabeledPoint lp = new LabeledPoint(Double.parseDouble(start), Double.parseDouble(end), name);
						ranges.add(lp);
					}
				}
			}
		}
		catch (Exception e)
		{
			// errors are ignored, ranges read so far are kept
			return;
		}
	}

}
