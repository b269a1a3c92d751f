/*
 * Looks up a resource relative to a class. When the resource is found, the constructor splits its
 * URL into parent path, file name and extension. Parts that are never set stay null.
 */
package com.ixroren.mqc.util;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class MQCResource {

	private String		parent;
	private String		nameQualified;
	private String		name;
	private String		extension;
	private final Boolean	exists;

	public MQCResource(final Class<?> clazz, final String name) {
		URL resource	= clazz.getResource(name);
		// exists is fixed at construction. When it is false, every other getter returns null.
		exists = null != resource;

		if (exists) {
			init(resource);
		}
	}

	private void init(final URL resource) {
		parent		= StringUtils.substringBeforeLast(resource.toString(), "/");
		nameQualified	= StringUtils.substringAfterLast(resource.toString(), "/");
		// The name is split on dots, and only the first two parts are kept. Example: "a.tar.gz"
		// gives name "a" and extension "tar", while a name with no dot leaves extension null.
		String[] nameParts = nameQualified.split("\\.");

		if (0 < nameParts.length) {
			name = nameParts[0];
		}

		if (1 < nameParts.length) {
			extension = nameParts[1];
		}
	}

	public String getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public Boolean exists() {
		return exists;
	}
}
