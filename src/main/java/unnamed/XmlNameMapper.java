/*
 * Converts XML trees between two naming schemes through forward maps that a subclass fills in
 * initMaps, from which the constructor then derives reverse maps. toOriginalTree renames through
 * the forward maps, turns true/false into 1/0 and folds single-attribute children into attributes.
 * toAliasTree goes back through the reverse maps, turning 1/0 into true/false and expanding
 * attributes into children. merge and mergeChanges reconcile two trees in place, and the three
 * lists tune these conversions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.topcmm.jchat.ChatServer;

abstract class XmlNameMapper
{
	/**
	 * nameMap translates element names for originalName and aliasMap translates attribute names
	 * for aliasName; names absent from a map pass through unchanged.
	 */
	private ConcurrentHashMap nameMap = new ConcurrentHashMap();
	private ConcurrentHashMap aliasMap = new ConcurrentHashMap();
	private ConcurrentHashMap reverseNameMap = new ConcurrentHashMap();
	private ConcurrentHashMap reverseAliasMap = new ConcurrentHashMap();

	/**
	 * Alias child names that stay as elements with text in toOriginalTree even when they hold a
	 * single attribute.
	 */
	private ArrayList attributeNames = new ArrayList();
	/**
	 * Element or attribute names whose 1/0 values toAliasTree leaves unconverted.
	 */
	private ArrayList excludedValues = new ArrayList();
	/**
	 * Element names whose children merge replaces wholesale.
	 */
	private ArrayList alwaysKeep = new ArrayList();

	/**
	 * initMaps must run first, because buildMaps only inverts what the forward maps hold at that
	 * moment; since this runs inside the constructor, a subclass's own field initializers have not
	 * yet run when its override executes.
	 */
	public XmlNameMapper()
	{
		initMaps();
		buildMaps();
	}

	protected void initMaps()
	{
	}

	/**
	 * Inverts each map by value, e.g. nameMap {"en" -> "enabled"} gives reverseNameMap {"enabled"
	 * -> "en"}; if two keys share a value, the one iterated last wins.
	 */
	private void buildMaps()
	{
		Iterator it;

		// name map keys
		it = getNameMap().keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			String value = originalName(key);
			getReverseNameMap().put(value, key);
		}

		// alias map keys
		it = getAliasMap().keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			String value = aliasName(key);
			getReverseAliasMap().put(value, key);
		}

	}

	/**
	 * The root name goes through reverseNameMap; an unmapped root is returned as is, with its
	 * children left unconverted.
	 */
	public XmlElement toAliasTree(XmlElement e)
	{
		String name = e.getName();
		String mapname = reverseAliasName(name);
		if (name.equals(mapname)) return e;

		// build the element with the mapped tags and attributes
		XmlElement result = new XmlElement(mapname);

		String val = e.getValue();
		if (val.length() > 0) result.addAttribute("value", val);

		Iterator it = e.getAttributes().iterator();
		while (it.hasNext())
		{
			XmlAttribute xa = (XmlAttribute) it.next();
			String attrname = xa.getName();
			String attrvalue = xa.getValue();
			// Attributes found in reverseAliasMap are renamed, e.g. aliasMap {"on" -> "o"} turns
			// o="1" into on="true", unless the element's new name or "on" is in excludedValues.
			String originalname = reverseOriginalName(attrname);
			if (!attrname.equals(originalname))
			{
				if (!getExcludedValues().contains(mapname) && !getExcludedValues().contains(originalname))
				{
					if (attrvalue.equalsIgnoreCase(String.valueOf(1)) || attrvalue.equalsIgnoreCase(String.valueOf(0)))
					{
						attrvalue = attrvalue.equalsIgnoreCase(String.valueOf(1)) ? "true" : "false";
					}
				}
				result.addAttribute(originalname, attrvalue);
			}
			else
			{
				// Otherwise a name found in reverseNameMap becomes a child element holding the
				// value in a "value" attribute; attributes matching neither map are dropped.
				String aliasname = reverseAliasName(attrname);
				if (!attrname.equals(aliasname))
				{
					if (!getExcludedValues().contains(mapname) && !getExcludedValues().contains(aliasname))
					{
						if (attrvalue.equalsIgnoreCase(String.valueOf(1)) || attrvalue.equalsIgnoreCase(String.valueOf(0)))
						{
							attrvalue = attrvalue.equalsIgnoreCase(String.valueOf(1)) ? "true" : "false";
						}
					}
					XmlElement xe = new XmlElement(aliasname);
					xe.addAttribute("value", attrvalue);
					result.addChild(xe);
				}
			}
		}

		// process children
		it = e.getChildren().iterator();
		while (it.hasNext())
		{
			XmlElement child = (XmlElement) it.next();
			XmlElement realChild = toAliasTree(child);
			result.addChild(realChild.clone());
		}
		return result;
	}

	/**
	 * Converts the element into a new tree using the original element and attribute names, changing the values "true" --> "1" and "false" --> "0" for mapped names.
	 */
	public XmlElement toOriginalTree(XmlElement e)
	{
		String name = e.getName();
		String mapname = originalName(name);
		if (name.equals(mapname)) return e;

		// map the doc to the original tags and attributes
		XmlElement result = new XmlElement(mapname);

		Iterator it = e.getAttributes().iterator();
		while (it.hasNext())
		{
			XmlAttribute xa = (XmlAttribute) it.next();
			String attrname = xa.getName();
			String attrvalue = xa.getValue();
			// Unmapped attributes keep their name and value, so only renamed ones get the boolean
			// conversion.
			String mapped = aliasName(attrname);
			if (!attrname.equals(mapped))
			{
				attrname = mapped;
				// convert boolean values to 1/0
				if (attrvalue.equalsIgnoreCase("true") || attrvalue.equalsIgnoreCase("false"))
				{
					attrvalue = attrvalue.equalsIgnoreCase("true") ? String.valueOf(1) : String.valueOf(0);
				}
			}
			result.addAttribute(attrname, attrvalue);
		}

		// process children
		it = e.getChildren().iterator();
		while (it.hasNext())
		{
			XmlElement child = (XmlElement) it.next();
			String childname = child.getName();
			String mapped = originalName(childname);
			if (!childname.equals(mapped))
			{
				// the child name is mapped
				int childrenCount = child.getChildren().size();
				int attrCount = child.getAttributes().size();
				// A mapped leaf is handled by its attribute count: with several it stays an
				// element, with one it becomes a parent attribute (or a text element), and with
				// none it is only renamed.
				if (childrenCount > 0)
				{
					// it has child, recursive
					XmlElement realChild = toOriginalTree(child);
					result.addChild(realChild.clone());
				}
				else
				{
					// no child but attribute count is more than 1
					if (attrCount > 1)
					{
						// The input child and its attributes are renamed in place before cloning,
						// so the caller's tree changes too.
						child.setName(mapped);
						// revert the attribute
						for (int idx = 0; idx < attrCount; idx++)
						{
							XmlAttribute xa = child.getAttributes().get(idx);
							String attrname = aliasName(xa.getName());
							// skip when the mapped name is already used by another attribute
							if (attrname.equalsIgnoreCase(xa.getName()) || child.getAttribute(attrname) == null)
							{
								xa.setName(attrname);
								// convert boolean values to 1/0
								String attrvalue = xa.getValue();
								if (attrvalue.equalsIgnoreCase("true") || attrvalue.equalsIgnoreCase("false"))
								{
									attrvalue = attrvalue.equalsIgnoreCase("true") ? String.valueOf(1) : String
											.valueOf(0);
									xa.setValue(attrvalue);
								}
							}
						}
						// add to result
						result.addChild(child.clone());
					}
					else if (attrCount == 1)
					{
						// write the alias element as an attribute
						XmlAttribute xa = child.getAttributes().get(0);
						// Only the value is used and the attribute's own name is lost, e.g. child
						// "en" with value="true" under nameMap {"en" -> "enabled"} becomes
						// enabled="1" on the parent.
						String attrvalue = xa.getValue();
						if (attrvalue.equalsIgnoreCase("true") || attrvalue.equalsIgnoreCase("false"))
						{
							attrvalue = attrvalue.equalsIgnoreCase("true") ? String.valueOf(1) : String
									.valueOf(0);
						}

						// listed names stay elements
						if (getAttributeNames().contains(childname))
						{
							// The attributeNames check uses the alias name, not the mapped one.
							XmlElement xe = new XmlElement(mapped);
							xe.setValue(attrvalue);
							result.addChild(xe);
						}
						else
						{
							result.addAttribute(mapped, attrvalue);
						}
					}
					else
					{
						// no attributes, just remap the name
						child.setName(mapped);
						result.addChild(child.clone());
					}
				}
			}
			else
			{
				// name is not mapped, the child is copied unchanged
				XmlElement realChild = toOriginalTree(child);
				result.addChild(realChild.clone());
			}
		}
		return result;
	}

	public XmlElement merge(XmlElement target, XmlElement source)
	{
		return merge(target, source, true);
	}


	/**
	 * Target attribute values overwrite same-named source attributes, but attributes the source
	 * lacks are not added; the changed source is returned.
	 */
	public XmlElement merge(XmlElement target, XmlElement source, boolean checkAttrs)
	{
		// check for attribute merge
		Iterator it = target.getAttributes().iterator();
		while (it.hasNext())
		{
			XmlAttribute xa = (XmlAttribute) it.next();
			String name = xa.getName();
			String value = xa.getValue();

			if (source.getAttribute(name) != null) source.getAttribute(name).setValue(value);
		}

		// 'brute-force' merge the contents of a 'keep always' node
		if (checkAttrs && getAlwaysKeep().contains(target.getName()))
		{
			// replace the source children with the target's
			source.clearChildren();
			source.addChildren(target.getChildren());
		}
		else
		{
			// process children
			it = target.getChildren().iterator();
			while (it.hasNext())
			{
				XmlElement targetChild = (XmlElement) it.next();
				// match the parent/child relationships
				XmlElement sourceChild = source.getChild(targetChild.getName());
				// Target children with no same-named source child are skipped, not copied across.
				if (sourceChild != null)
				{
					// recurse on subtrees.
					merge(targetChild, sourceChild, checkAttrs);
				}
			}
		}
		return source;
	}

	/**
	 * checkDomain is not read; the result is true only when mergeMissing added something to
	 * destination.
	 */
	protected final boolean mergeChanges(XmlElement source, XmlElement destination, boolean checkDomain)
	{
		return mergeMissing(source, destination);
	}

	protected static String computeDigest(XmlElement xml)
	{
		// Hashes the element's string form with the server's password hasher, so trees with equal
		// text give equal digests.
		return ChatServer.passwordHasher.hash(xml.toString());
	}

	public boolean differs(String s1, String s2)
	{
		// Null or empty on either side counts as differing, even two empty strings; otherwise case
		// is ignored, so "Abc" and "aBC" do not differ.
		if (s1 == null || s2 == null || s1.length() <= 0 || s2.length() <= 0) return true;
		if (s1.equalsIgnoreCase(s2)) return false;
		return true;
	}

	public ConcurrentHashMap getNameMap()
	{
		return nameMap;
	}

	public ConcurrentHashMap getAliasMap()
	{
		return aliasMap;
	}

	public ConcurrentHashMap getReverseNameMap()
	{
		return reverseNameMap;
	}

	public ConcurrentHashMap getReverseAliasMap()
	{
		return reverseAliasMap;
	}

	public String originalName(String s)
	{
		String result = (String) getNameMap().get(s);
		if (result == null) result = s;
		return result;
	}

	public String aliasName(String s)
	{
		String result = (String) getAliasMap().get(s);
		if (result == null) result = s;
		return result;
	}

	/**
	 * Reads reverseNameMap, the inverse of nameMap, which toAliasTree uses for element names and
	 * attribute expansion.
	 */
	public String reverseAliasName(String s)
	{
		String result = (String) getReverseNameMap().get(s);
		if (result == null) result = s;
		return result;
	}

	/**
	 * Reads reverseAliasMap, the inverse of aliasMap, which toAliasTree uses to rename attributes.
	 */
	public String reverseOriginalName(String s)
	{
		String result = (String) getReverseAliasMap().get(s);
		if (result == null) result = s;
		return result;
	}

	public ArrayList getAttributeNames()
	{
		return attributeNames;
	}

	public ArrayList getExcludedValues()
	{
		return excludedValues;
	}

	public ArrayList getAlwaysKeep()
	{
		return alwaysKeep;
	}

	/**
	 * Copies attributes and children of the source that the destination lacks; returns true if anything was added.
	 */
	private boolean mergeMissing(XmlElement source, XmlElement destination)
	{
		boolean dirty = false;
		try
		{
			// copy missing attributes to the destination
			Iterator it = source.getAttributes().iterator();
			while (it.hasNext())
			{
				XmlAttribute sourceAttribute = (XmlAttribute) it.next();
				XmlAttribute match = destination.getAttribute(sourceAttribute.getName());
				// Existing destination attributes keep their values; only absent names are copied.
				if (match == null)
				{
					destination.addAttribute(sourceAttribute.getName(), sourceAttribute.getValue());
					dirty = true;
				}
			}
			// match the parent/child relationships
			Iterator iterator = source.getChildren().iterator();
			while (iterator.hasNext())
			{
				XmlElement sourceChild = (XmlElement) iterator.next();
				XmlElement destinationChild = destination.getChild(sourceChild.getName());
				if (destinationChild == null)
				{
					// A missing child is cloned in whole, with no recursion needed.
					destination.addChild(sourceChild.clone());
					dirty = true;
				}
				else
				{
					if (mergeMissing(sourceChild, destinationChild) && !dirty) dirty = true;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception yields false, though additions made before it stay in destination.
			dirty = false;
		}
		return dirty;
	}

}
