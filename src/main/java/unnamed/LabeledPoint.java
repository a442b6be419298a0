package unnamed;

/**
 * Mutable point with public coordinates and a label. No field is checked.
 */
final class LabeledPoint {
public double x;
public double y;
public String label;

public LabeledPoint(double x, double y, String label) {
  this.x = x;
  this.y = y;
  this.label = label;
  }
}
