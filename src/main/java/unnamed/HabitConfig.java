/*
 * Supplies fixed habit settings: the colour pairs, built into new maps on every getColors call,
 * and the name length limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colours a habit can have (each a gradient from colorBegin to colorEnd) and the longest name.
 */
public class HabitConfig {
	private static final String[][] COLORS = { { "#6be3d9", "#0ec5ba" }, { "#ffc36b", "#ff8c42" }, { "#a0c4ff", "#5b8def" },
			{ "#ff9aa2", "#e87373" }, { "#c3aed6", "#8e6fbf" }, { "#b5e48c", "#6bbf59" }, { "#ffe07a", "#f2b705" }, { "#d4d4d4", "#a8a8a8" } };

	public static List<Map<String, String>> getColors() {
		List<Map<String, String>> colors = new ArrayList<Map<String, String>>();
		// Each pair becomes one map, with index 0 under "colorBegin" and index 1 under "colorEnd",
		// in the array's order. The list is new on each call, so a caller may change it.
		for (String[] c : COLORS) {
			Map<String, String> color = new HashMap<String, String>();
			color.put("colorBegin", c[0]);
			color.put("colorEnd", c[1]);
			colors.add(color);
		}
		return colors;
	}

	public static int getMaxNameLength() {
		return 10;
	}
}
