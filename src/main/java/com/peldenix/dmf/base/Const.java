package com.peldenix.dmf.base;

import com.peldenix.dmf.client.android.sabres.R;

/**
 * Values shared across screens: the app-update message and the league teams' logos, calendar
 * boxes and colours, looked up by the league team id the feeds use (1 to 30, and 52).
 */
public class Const {

	/**
	 * Set from the home-screen feed when the server knows a newer app version; null otherwise.
	 */
	public static String updateVersionMessage = null;

	/**
	 * Slot 0 is the neutral logo, slots 1 to 30 follow the league ids, and slot 31 is id 52. All
	 * three tables must keep 32 entries in this same order.
	 */
	private static final int[] teamLogos = { R.drawable.team_logo,
			R.drawable.nj_devils, R.drawable.ny_islanders, R.drawable.ny_rangers, R.drawable.philadelphiaflayers, R.drawable.pittsbourg_pirates,
			R.drawable.boston_bruins, R.drawable.buffalosabres, R.drawable.montreal, R.drawable.ottawa_flayers, R.drawable.torronto,
			R.drawable.atlanta, R.drawable.hurricans, R.drawable.florida_panters, R.drawable.tampa, R.drawable.washington_capitals,
			R.drawable.chicago_bl_hawks, R.drawable.red_wings, R.drawable.predators, R.drawable.stilouisblues, R.drawable.calgary,
			R.drawable.colorado_avalanche, R.drawable.oilers, R.drawable.vancouver, R.drawable.ducks_logo, R.drawable.dallas_stars,
			R.drawable.la_kings, R.drawable.phoenix_coyotes, R.drawable.sharks, R.drawable.blue_jackets, R.drawable.minnesota_wild,
			R.drawable.jets };

	/**
	 * Same layout as teamLogos: slot 0 neutral, 1 to 30 by id, 31 for id 52.
	 */
	private static final int[] teamBoxes = { R.drawable.team_logo,
			R.drawable.e_team_logo_1, R.drawable.e_team_logo_2, R.drawable.e_team_logo_3, R.drawable.e_team_logo_4, R.drawable.e_team_logo_5,
			R.drawable.e_team_logo_6, R.drawable.e_team_logo_7, R.drawable.e_team_logo_8, R.drawable.e_team_logo_9, R.drawable.e_team_logo_10,
			R.drawable.e_team_logo_11, R.drawable.e_team_logo_12, R.drawable.e_team_logo_13, R.drawable.e_team_logo_14, R.drawable.e_team_logo_15,
			R.drawable.e_team_logo_16, R.drawable.e_team_logo_17, R.drawable.e_team_logo_18, R.drawable.e_team_logo_19, R.drawable.e_team_logo_20,
			R.drawable.e_team_logo_21, R.drawable.e_team_logo_22, R.drawable.e_team_logo_23, R.drawable.e_team_logo_24, R.drawable.e_team_logo_25,
			R.drawable.e_team_logo_26, R.drawable.e_team_logo_27, R.drawable.e_team_logo_28, R.drawable.e_team_logo_29, R.drawable.e_team_logo_30,
			R.drawable.e_team_logo_31 };

	// 0xRRGGBB without alpha: LiveInGame splits the value into its channels
	private static final int[] teamColors = { 0xAAAAAA,
			0xCE1126, 0xF47D30, 0x0038A8, 0xF74902, 0xFCB514,
			0xFFB81C, 0x2E6FD8, 0xAF1E2D, 0xC52032, 0x4A90E2,
			0x5C88DA, 0xE03A3E, 0xC8102E, 0x3D7EDB, 0xE4002B,
			0xCF0A2C, 0xE2384D, 0xFFB81C, 0x3A78D8, 0xF1BE48,
			0x9B2743, 0xFF4C00, 0x00843D, 0xF47A38, 0x00A651,
			0xA2AAAD, 0x8C2633, 0x00A3B4, 0x6D8FC9, 0x2E8B57,
			0x7FA6D9 };

	// league ids run 1 to 30 plus 52, which takes the last slot
	private static int index(int teamId) {
		// Id 52 gives 31, and ids 1 to 30 give themselves. Any other id gives 0: 0, negatives, 31,
		// and 53 and above.
		if (teamId == 52)
			return 31;
		return (teamId > 0 && teamId < 31) ? teamId : 0;
	}

	/**
	 * A bitmap drawable for every id; unknown ids get the neutral team_logo.
	 */
	public static int getTeamLogo(int teamId) {
		return teamLogos[index(teamId)];
	}

	public static int getTeamBox(int teamId) {
		// Unknown ids get the neutral box in slot 0.
		return teamBoxes[index(teamId)];
	}

	public static int getTeamColor(int teamId) {
		// Unknown ids get slot 0's colour, 0xAAAAAA.
		return teamColors[index(teamId)];
	}
}
