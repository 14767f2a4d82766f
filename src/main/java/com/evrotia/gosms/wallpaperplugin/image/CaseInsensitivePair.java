/*
 * Holds a pair of strings compared without regard to case, so pairs differing only in letter case
 * count as equal and hash alike.
 */
package com.evrotia.gosms.wallpaperplugin.image;

public class CaseInsensitivePair {
	private String	first;
	private String	second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CaseInsensitivePair)) {
			return false;
		}
		CaseInsensitivePair other = (CaseInsensitivePair) obj;
		return first.equalsIgnoreCase(other.getFirst())
				&& second.equalsIgnoreCase(other.getSecond());
	}

	@Override
	public int hashCode() {
		// Hashes the lowercased forms so case-only differences give the same hash, as equals
		// needs; multiplying makes swapped pairs hash alike, which is allowed because equals still
		// compares in order.
		return first.toLowerCase().hashCode() * second.toLowerCase().hashCode();
	}

}
