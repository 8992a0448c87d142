/*
 * MainMenu calls this on touch up for the button that is still held.
 */
package app.alvovan.menu;

public interface MenuListener {
	void onItemSelected(MainMenu.MenuItem item);
}
