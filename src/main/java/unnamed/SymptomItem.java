/*
 * A plain holder whose public fields the constructor sets and any caller may change later.
 */
package unnamed;

/**
 * One body section of self-triage as its card shows it: the section's id and name, its icon,
 * and the name of the group (the gender) it belongs to.
 */
public class SymptomItem {
	public int id;
	public String name;
	public int icon;
	public String parentName;

	public SymptomItem(int id, String name, int icon, String parentName) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.parentName = parentName;
	}
}
