package com.peldenix.dmf.interfaces;

/**
 * An adapter that names the section a list position belongs to, for the floating header of
 * ShowHeaderForList.
 */
public interface HeaderNameInterface {

	/**
	 * Takes an adapter position and returns the text the floating header shows for it.
	 */
	public String headerName(int position);
}
