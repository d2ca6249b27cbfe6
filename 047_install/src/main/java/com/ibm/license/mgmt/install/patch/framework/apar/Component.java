package com.ibm.license.mgmt.install.patch.framework.apar;

import java.util.Set;
import java.util.TreeSet;

/**
 * A component that APARs are delivered in, with the components it supercedes (read from the
 * ';'-separated supercedes attribute). Identity and order are the name alone.
 */
public class Component implements Comparable<Component> {

	private String name;
	private Set<Component> supercedes = new TreeSet<Component>();

	public Component(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addSupercede(Component component) {
		supercedes.add(component);
	}

	/**
	 * Returns the live set.
	 */
	public Set<Component> getSupercedes() {
		return supercedes;
	}

	public int compareTo(Component component) {
		return name.compareTo(component.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return name.equals(((Component) obj).name);
	}

	@Override
	public String toString() {
		return name;
	}
}
