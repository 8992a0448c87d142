/*
 * Holds the mutable hit box and the pressed and disabled flags for one menu item; MainMenu writes
 * all of them.
 */
package app.alvovan.menu;

public class MenuButton {

	public int x, y;
	public int width, height;
	public boolean pressed = false;
	public MainMenu.MenuItem item;
	public boolean disabled = false;

	public MenuButton(MainMenu.MenuItem item) {
		this.item = item;
	}
}
