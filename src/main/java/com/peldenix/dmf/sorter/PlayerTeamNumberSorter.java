/*
 * Orders players by the "number" entry of their team assignment map, which is read as a decimal
 * string. A player without that key counts as 0, and a value that is not an integer makes parseInt
 * throw NumberFormatException.
 */
package com.peldenix.dmf.sorter;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.Comparator;

/**
 * Sorting list of PlayerEntity objects by team number
 */
public class PlayerTeamNumberSorter implements Comparator<PlayerEntity>
{
    // Sorting order
	private int orientation;

	public PlayerTeamNumberSorter() {
		this(0);
	}

	public PlayerTeamNumberSorter(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public int compare(PlayerEntity playerEntity, PlayerEntity playerEntity2) {
        int pos1 = 0, pos2 = 0;
		
        if (playerEntity.getTeamAssignment().containsKey("number")) {
        	pos1 = Integer.parseInt((String) playerEntity.getTeamAssignment().get("number"));
        }
        if (playerEntity2.getTeamAssignment().containsKey("number")) {
        	pos2 = Integer.parseInt((String) playerEntity2.getTeamAssignment().get("number"));
        }
        
        // Equal numbers give 0. A positive orientation puts lower numbers first (3 against 7 gives
        // -1); zero or a negative value puts them last (3 against 7 gives 1).
        return pos1 == pos2 ? 0 : orientation > 0 ? pos1 > pos2 ? 1 : -1 : pos1 > pos2 ? -1 : 1;
    }
}
