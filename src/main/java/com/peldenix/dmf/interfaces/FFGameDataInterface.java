package com.peldenix.dmf.interfaces;

import com.peldenix.dmf.entities.FFPlayerEntity;

import java.util.ArrayList;

/**
 * The Fantasy Five team being picked: five slots, 0 to 2 forwards and 3 and 4 defense.
 */
public interface FFGameDataInterface {

	/**
	 * Null for an empty slot.
	 */
	public FFPlayerEntity getPlayer(int position);

	/**
	 * A new list of the players in no slot; callers may sort it.
	 */
	public ArrayList<FFPlayerEntity> getUnselectedPlayersArray();
}
