/*
 * Holds a DSN name and its description as public strings.
 */
package toolkit.db.gui;

class DsnInfo {
	public String name;
	public String desc;
	public DsnInfo(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}
}
