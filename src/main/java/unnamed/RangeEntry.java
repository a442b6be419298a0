/*
 * Represents a named numeric value or closed range parsed from text, with an optional 36-character
 * id. Entries are ordered so that ranges that overlap or touch compare as equal.
 */
package unnamed;

public final class RangeEntry
		implements Comparable {
	private String name;
	private double minValue = 0.0D;
	private double maxValue = 0.0D;
	private String uuid;

	public RangeEntry(String name, String address, String machineId) {
		if (name != null) {
			this.name = name.toLowerCase();
		}
		if (address != null) {
			try {
				// A pipe after the first character splits the text into two bounds, stored in
				// ascending order, so "8|3" gives min 3 and max 8. Any other text is parsed as one
				// value used for both bounds. A parse failure leaves both bounds at 0.
				if (address.indexOf('|') > 0) {
					String[] bounds = address.split("\\|");
					double firstValue = Values.parseDouble(bounds[0]);
					double secondValue = Values.parseDouble(bounds[1]);
					if (Double.compare(firstValue, secondValue) < 0) {
						this.minValue = firstValue;
						this.maxValue = secondValue;
					} else {
						this.minValue = secondValue;
						this.maxValue = firstValue;
					}
				} else {
					this.minValue = (this.maxValue = Values.parseDouble(address));
				}
			} catch (Exception e) {
				this.minValue = 0.0D;
				this.maxValue = 0.0D;
			}
		}
		// Any id whose length is not 36 leaves uuid null.
		if ((machineId != null) && (machineId.length() == 36)) {
			this.uuid = machineId;
		}
	}

	/**
	 * Turns Double.compare into exactly -1, 0 or 1, because compareTo tests these results with ==.
	 */
	private static int compareDoubles(double x, double y) {
		int result = Double.compare(x, y);
		if (result < 0) {
			return -1;
		}
		if (result == 0) {
			return 0;
		}
		return 1;
	}

	public final String getName() {
		return this.name;
	}

	public final String getUuid() {
		return this.uuid;
	}

	public final double getMinValue() {
		return this.minValue;
	}

	public final double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * A single value compares equal to any range that contains it. For example, 5 against 3|8
	 * gives 0 and 9 against 3|8 gives 1. Two ranges compare equal when they overlap or touch, so
	 * 1|4 against 4|6 gives 0 and 1|3 against 4|6 gives -1.
	 */
	@Override
	public final int compareTo(Object o) {
		RangeEntry other = (RangeEntry) o;
		RangeEntry self = this;
		int minCompare = compareDoubles(self.minValue, self.maxValue);
		int otherMinCompare = compareDoubles(other.minValue, other.maxValue);
		if ((minCompare == 0) && (otherMinCompare == 0)) {
			return compareDoubles(self.minValue, other.minValue);
		}
		if (minCompare == 0) {
			if (compareDoubles(self.minValue, other.minValue) == 1) {
				int maxCompare = compareDoubles(self.minValue, other.maxValue);
				if (maxCompare == -1) {
					return 0;
				}
				return maxCompare;
			}
			return compareDoubles(self.minValue, other.minValue);
		}
		if (otherMinCompare == 0) {
			if (compareDoubles(self.minValue, other.minValue) == -1) {
				if (compareDoubles(self.maxValue, other.minValue) == -1) {
					return -1;
				}
				return 0;
			}
			return compareDoubles(self.minValue, other.minValue);
		}
		if (compareDoubles(self.minValue, other.maxValue) == 0) {
			return 0;
		}
		if (compareDoubles(self.minValue, other.maxValue) == -1) {
			if (compareDoubles(self.maxValue, other.minValue) == 0) {
				return 0;
			}
			if (compareDoubles(self.maxValue, other.minValue) == 1) {
				return 0;
			}
			return -1;
		}
		return 1;
	}
}
