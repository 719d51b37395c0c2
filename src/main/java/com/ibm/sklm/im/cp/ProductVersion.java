/*
 * Parses a dotted version string into up to four integer parts and compares versions by those
 * parts. Equality checks all four parts, ordering uses the weighted sum from hashCode, and
 * isWithinServicePack checks major and minor only.
 */
package com.ibm.sklm.im.cp;

import java.util.StringTokenizer;

public class ProductVersion implements Comparable {
	private int major = 0;
	private int minor = 0;
	private int tiny = 0;
	private int servicePack = 0;

	public ProductVersion(String ver) {
		StringTokenizer stk = new StringTokenizer(ver, ".");
		if (stk.hasMoreTokens())
			major = Integer.valueOf(stk.nextToken()).intValue();
		if (stk.hasMoreTokens())
			minor = Integer.valueOf(stk.nextToken()).intValue();
		if (stk.hasMoreTokens())
			tiny = Integer.valueOf(stk.nextToken()).intValue();
		if (stk.hasMoreTokens())
			servicePack = Integer.valueOf(stk.nextToken()).intValue();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof String) {
			return this.equals(new ProductVersion((String) obj));
		} else if (obj instanceof ProductVersion) {
			ProductVersion other = (ProductVersion) obj;
			return major == other.major && minor == other.minor
					&& tiny == other.tiny && servicePack == other.servicePack;
		} else {
			return false;
		}
	}

	public int compareTo(Object obj) {
		if (obj == null) {
			return -1;
		} else if (obj instanceof ProductVersion) {
			return this.hashCode() - obj.hashCode();
		} else {
			return -1;
		}
	}

	public int hashCode() {
		return major * 10000000 + minor * 100000 + tiny * 1000 + servicePack;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getTiny() {
		return tiny;
	}

	public int getServicePack() {
		return servicePack;
	}

	public String toString() {
		return major + "." + minor + "." + tiny + "." + servicePack;
	}

	public boolean isWithinServicePack(ProductVersion pv) {
		if (this.getMajor() != pv.getMajor()) {
			return false;
		}
		if (this.getMinor() != pv.getMinor()) {
			return false;
		}
		return true;

	}

}
