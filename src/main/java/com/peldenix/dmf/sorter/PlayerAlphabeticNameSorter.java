/*
 * Orders players by first and last name joined together, compared without regard to case. A
 * positive orientation sorts A to Z; zero, which is the default, or a negative value sorts Z to A.
 */
package com.peldenix.dmf.sorter;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.Comparator;

/**
 * Sort list of PlayerEntity order by alphabetic position
 */
public class PlayerAlphabeticNameSorter implements Comparator<PlayerEntity> {
    // Sorting order
    private int orientation;

	public PlayerAlphabeticNameSorter() {
		this(0);
	}

	public PlayerAlphabeticNameSorter(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public int compare(PlayerEntity one, PlayerEntity two) {
        String name1 = one.getFirstName()+one.getLastName();
        String name2 = two.getFirstName()+two.getLastName();
        return orientation > 0 ? name1.compareToIgnoreCase(name2) : name2.compareToIgnoreCase(name1);
    }
}
