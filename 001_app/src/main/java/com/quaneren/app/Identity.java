package com.quaneren.app;

import java.io.Serializable;

/**
 * The name of a resource, and its key in the Registry. Two identities with the same name are
 * equal.
 */
public class Identity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final String name;


	public Identity(String name) {
		this.name = name;
	}


	public boolean equals(Object obj) {
		return obj instanceof Identity && name.equals(((Identity)obj).name);
	}


	public int hashCode() {
		return name.hashCode();
	}


	public String toString() {
		return name;
	}


}
