/*
 * Holds a listing entry's type, label, path, icon, parent and date, plus a free string map for
 * extra values such as "filesize", "is_image" and "readable_dimension". The fields are set after
 * construction through setters, and only the type, label and path are fixed at creation.
 */
package info.belrinor.client.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An entry of a folder listing: a file, a folder, or the folder itself as its children's parent.
 */
public class Node {

	public static final String NODE_TYPE_SPECIAL = "special";

	/**
	 * No setter exists, so getStatus always returns this value.
	 */
	public static final int NODE_STATUS_FRESH = 1;

	private String resourceType;
	private String label;
	private String path;
	private String icon;
	private Node parent;
	private Date lastModified;
	private int status = NODE_STATUS_FRESH;
	/**
	 * setProperty overwrites any earlier value stored under the same name.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	public Node(String resourceType, String label, String path) {
		this.resourceType = resourceType;
		this.label = label;
		this.path = path;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getLabel() {
		return label;
	}

	public String getPath() {
		return path;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public int getStatus() {
		return status;
	}

	// Returns null when the node has no such property.
	public String getPropertyValue(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}
}
