package unnamed;

// Placeholder with no behavior of its own.
public class PlaceholderHandler extends GateFlag 
{

}
