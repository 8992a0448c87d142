/*
 * Builds, lays out and draws a main menu of seven buttons, and turns touch events into item
 * selections for a MenuListener. The constructor reads button sizes from GameResources, disables
 * Continue when no saved game exists, positions the version line, then calls layoutButtons. That
 * call places three labelled buttons under a centred logo, a row of three icon buttons below them
 * and one corner button, and reloads the localized labels. onTouchEvents sets the pressed flags
 * and pressedIndex, and draw reads them to choose sprite frames and to shift labels. The buttons
 * array is indexed in MenuItem order.
 */
package app.alvovan.menu;

import android.content.Context;
import android.graphics.Rect;

import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.R;

import app.alvovan.game.AlvovanGame;
import framework.Graphics;
import framework.TouchInput;
import app.game2.Image;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import app.alvovan.ui.LanguagePrefs;

import java.util.Calendar;
import java.util.List;

public class MainMenu {

	public enum MenuItem {

		CONTINUE, NEW_GAME, SETTINGS, STATS, ACHIEVEMENTS, LANGUAGE, CHANGE_TABLE;
		
		public static MenuItem[] all() {
			// Returns a new array in declaration order on each call; its length of 7 sizes the
			// buttons array, and buttons[i] holds the i-th item.
			return new MenuItem[] { CONTINUE, NEW_GAME, SETTINGS, STATS, ACHIEVEMENTS, LANGUAGE, CHANGE_TABLE };
		}
	}

	/**
	 * Indices 0-2 are the large labelled buttons stacked in a column; indices 3-6 are icon buttons
	 * that layoutButtons places one by one.
	 */
	public final MenuButton[] buttons;
	public MenuListener listener = null;
	public final int buttonWidth;
	public final int buttonHeight;
	public int menuX, menuY;
	
	public final Rect textBounds = new Rect();

	/**
	 * Set to -1 when no button is held; otherwise it is the index of the button hit by the last
	 * touch down. A touch up clears it, and so does a drag that leaves that button.
	 */
	public int pressedIndex = -1;
	public final Context context;
	public String continueLabel;
	public String newGameLabel;
	public String settingsLabel;
	public boolean extraButtonsVisible = false;
	/**
	 * Set to 1dp in the constructor; draw uses it to centre labels and moves a label down by this
	 * amount while its button is pressed.
	 */
	public int labelOffset = 0;
	public final String versionText;
	public final int versionX;
	public final int versionY;
	public final String language;

	/**
	 * GameResources.buttonSprite and logoSprite must already be loaded, because their sizes are
	 * read here and in layoutButtons.
	 */
	public MainMenu(Context context, AlvovanGame game) {
		this.context = context;
		this.buttonWidth = GameResources.buttonSprite.getWidth();
		this.buttonHeight = GameResources.buttonSprite.getHeight();
		buttons = new MenuButton[MenuItem.all().length];
		buttons[0] = new MenuButton(MenuItem.CONTINUE);
		// A disabled button is skipped on touch down and is drawn with disabledButtonSprite, so
		// Continue cannot be chosen without a saved game.
		if (!game.hasSavedGame(context)) {
			buttons[0].disabled = true;
		}

		buttons[1] = new MenuButton(MenuItem.NEW_GAME);
		buttons[2] = new MenuButton(MenuItem.SETTINGS);
		buttons[3] = new MenuButton(MenuItem.STATS);
		buttons[4] = new MenuButton(MenuItem.ACHIEVEMENTS);
		buttons[5] = new MenuButton(MenuItem.LANGUAGE);
		buttons[6] = new MenuButton(MenuItem.CHANGE_TABLE);

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		
		versionText = "Acme Games (c) 2013-" + year + ", v." + GameSettings.versionName;

		GameResources.versionPaint.getTextBounds(versionText, 0, versionText.length(), textBounds);
		final float versionFullLength = GameResources.versionPaint.measureText(versionText);
		// Centres the measured text width and then shifts it right by 3dp; e.g. a 1080 px screen,
		// 400 px of text and dpToPx(3) = 9 give (1080 - 400) / 2 + 9 = 349.
		versionX = (DisplayUtils.screenWidth - (int)versionFullLength)/2 + DisplayUtils.dpToPx(3);
		// Raises the line by its bounding height plus 2dp above the bottom edge; textBounds is
		// reused later by draw for the labels.
		versionY = DisplayUtils.screenHeight - textBounds.height() - DisplayUtils.dpToPx(2);
		
		layoutButtons();
		
		language = LanguagePrefs.getLanguage(context);
		labelOffset = DisplayUtils.dpToPx(1);

	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only the three stacked buttons have text. Icon items return an empty string, so draw
	 * measures it as zero width and draws nothing visible.
	 */
	public String getLabel(MenuItem item) {
		switch (item) {
		case CONTINUE:
			return continueLabel;
		case NEW_GAME:
			return newGameLabel;
		case SETTINGS:
			return settingsLabel;
		default:
			return "";
		}
	}
	
	/**
	 * Centres the block vertically using measureHeight; e.g. a 1920 px screen with a 1095 px block
	 * gives menuY = 412. The logo's left edge is centred horizontally. Labels are reloaded here,
	 * so a later re-layout picks up a changed locale.
	 */
	public final void layoutButtons() {
		int blockHeight = measureHeight();
		int logoWidth = GameResources.logoSprite.getWidth();
		int logoHeight = GameResources.logoSprite.getHeight();

		menuX = (DisplayUtils.screenWidth - logoWidth) / 2;
		menuY = (DisplayUtils.screenHeight - blockHeight) / 2;

		loadLabels();

		int spacing = DisplayUtils.dpToPx(10);
		int buttonX = (DisplayUtils.screenWidth - buttonWidth) / 2;
		// The first button starts 25dp below the logo, and 10dp further down on large and xlarge
		// screens.
		int buttonY = menuY + logoHeight + DisplayUtils.dpToPx(25);

		if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
			buttonY += DisplayUtils.dpToPx(10);
		}

		for (int i = 0; i < 3; i++) {

			MenuButton button = buttons[i];
			button.width = buttonWidth;
			button.height = buttonHeight;
			button.x = buttonX;
			// Each button sits one height plus spacing below the previous one; with a 150 px
			// height and 30 px spacing the offsets are 0, 180 and 360.
			button.y = buttonY + i * (button.height + spacing);
		}

		// The icon row starts 2dp below where a fourth stacked button would begin, plus another
		// 10dp on large screens.
		int extraButtonY = buttonY + 3 * (buttonHeight + spacing) + DisplayUtils.dpToPx(2);

		if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
			extraButtonY += DisplayUtils.dpToPx(10);
		}

		// statistics button
		MenuButton statsButton = buttons[3];
		// Each icon sheet holds two frames side by side, normal on the left and pressed on the
		// right, so one button is half the sheet wide.
		statsButton.width = GameResources.statsButtonSprite.getWidth() / 2;
		statsButton.height = GameResources.statsButtonSprite.getHeight();
		// For icons of equal width w around centre c, stats spans c-2w to c-w, achievements c-w/2
		// to c+w/2, and language c+w to c+2w, which leaves a gap of w/2 on each side of the middle
		// icon.
		statsButton.x = DisplayUtils.screenWidth / 2 - 2 * statsButton.width;
		statsButton.y = extraButtonY;

		// achievements button
		MenuButton achievementsButton = buttons[4];
		achievementsButton.width = GameResources.achievementsButtonSprite.getWidth() / 2;
		achievementsButton.height = GameResources.achievementsButtonSprite.getHeight();
		achievementsButton.x = DisplayUtils.screenWidth / 2 - achievementsButton.width / 2;
		achievementsButton.y = extraButtonY;

		// language button
		MenuButton languageButton = buttons[5];
		languageButton.width = GameResources.languageButtonSprite.getWidth() / 2;
		languageButton.height = GameResources.languageButtonSprite.getHeight();
		languageButton.x = DisplayUtils.screenWidth / 2 + languageButton.width;
		languageButton.y = extraButtonY;

		// change table button
		MenuButton changeTableButton = buttons[6];
		changeTableButton.width = GameResources.tableButtonSprite.getWidth() / 2;
		changeTableButton.height = GameResources.tableButtonSprite.getHeight();
		// Anchored 10dp in from the bottom-right corner, apart from the centred block.
		changeTableButton.x = DisplayUtils.screenWidth - changeTableButton.width - DisplayUtils.dpToPx(10);
		changeTableButton.y = DisplayUtils.screenHeight - changeTableButton.height - DisplayUtils.dpToPx(10);
	}
	
	public final void loadLabels() {
		continueLabel = context.getString(R.string.continue_game);
		newGameLabel = context.getString(R.string.new_game);
		settingsLabel = context.getString(R.string.settings);
	}

	/**
	 * Counts the logo, a 25dp margin and four rows of button height plus 10dp (three stacked
	 * buttons and the icon row). E.g. 300 + 75 + 4 * (150 + 30) = 1095 at a density where 1dp is 3
	 * px.
	 */
	public final int measureHeight() {
		int logoHeight = GameResources.logoSprite.getHeight();
		int blockMargin = DisplayUtils.dpToPx(25);
		int verticalMargin = DisplayUtils.dpToPx(10);
		int buttonsHeight = 4 * (buttonHeight + verticalMargin);
		int blockHeight = logoHeight + blockMargin + buttonsHeight;
		return blockHeight;
	}

	/**
	 * Draws in this order: logo, then each button with its label, then the version line, so later
	 * items paint over earlier ones.
	 */
	public void draw(Graphics canvas) {
		if (GameResources.logoSprite == null) {
			GameResources.logoSprite = canvas.loadBitmap(R.drawable.logo, Graphics.Format.ARGB8888, 0, 0);
		}

		// draw logo
		canvas.drawBitmap(GameResources.logoSprite, menuX, menuY);

		// draw buttons

		for (int i = 0; i < MenuItem.all().length; i++) {

			MenuButton button = buttons[i];
			// When pressed the right frame is shown; when not pressed the left frame appears only
			// if currentTable is 0, so the resting icon reflects the selected table.
			if (button.item.equals(MenuItem.CHANGE_TABLE)) {
				if (button.pressed) {
					canvas.drawBitmapRegion(GameResources.tableButtonSprite, button.x, button.y, button.width, 0, button.width,
							button.height + 1);
				} else {
					if (GameSettings.currentTable == 0) {
						canvas.drawBitmapRegion(GameResources.tableButtonSprite, button.x, button.y, 0, 0, button.width,
								button.height + 1);
					} else {
						canvas.drawBitmapRegion(GameResources.tableButtonSprite, button.x, button.y, button.width, 0, button.width,
								button.height + 1);
					}
				}
				
			} else if (button.item.equals(MenuItem.LANGUAGE)) {
				int width = GameResources.languageButtonSprite.getWidth() / 2;
				int height = GameResources.languageButtonSprite.getHeight();
				Image sprite = null;
				
				// Languages without their own flag share defaultFlagSprite.
				if (language.equals("en")) {
					sprite = GameResources.enFlagSprite;
				} else if (language.equals("ru")) {
					sprite = GameResources.ruFlagSprite;
				} else if (language.equals("fr")) {
					sprite = GameResources.frFlagSprite;
				} else if (language.equals("ro")) {
					sprite = GameResources.roFlagSprite;
				} else {
					sprite = GameResources.defaultFlagSprite;
				}
				
				
				
				// The flag is drawn over the button from the same frame offset, using the language
				// sheet's frame size, so the flag sheets need the same two-frame layout.
				if (button.pressed) {
					canvas.drawBitmapRegion(GameResources.languageButtonSprite, button.x, button.y, width, 0, width, height);
					canvas.drawBitmapRegion(sprite, button.x, button.y, width, 0, width, height);
				} else {
					canvas.drawBitmapRegion(GameResources.languageButtonSprite, button.x, button.y, 0, 0, width, height);
					canvas.drawBitmapRegion(sprite, button.x, button.y, 0, 0, width, height);
				}
				
			} else if (button.item.equals(MenuItem.ACHIEVEMENTS)) {
				int width = GameResources.achievementsButtonSprite.getWidth() / 2;
				int height = GameResources.achievementsButtonSprite.getHeight();
				if (button.pressed) {
					canvas.drawBitmapRegion(GameResources.achievementsButtonSprite, button.x, button.y, width, 0, width, height);
				} else {
					canvas.drawBitmapRegion(GameResources.achievementsButtonSprite, button.x, button.y, 0, 0, width, height);
				}
			} else if (button.item.equals(MenuItem.STATS)) {
				int width = GameResources.statsButtonSprite.getWidth() / 2;
				int height = GameResources.statsButtonSprite.getHeight();
				if (button.pressed) {
					canvas.drawBitmapRegion(GameResources.statsButtonSprite, button.x, button.y, width, 0, width, height);
				} else {
					canvas.drawBitmapRegion(GameResources.statsButtonSprite, button.x, button.y, 0, 0, width, height);
				}
			} else {
				// regular buttons
				if (button.disabled) {
					canvas.drawBitmap(GameResources.disabledButtonSprite, button.x, button.y);
				} else if (button.pressed) {
					canvas.drawBitmap(GameResources.pressedButtonSprite, button.x, button.y);
				} else {
					canvas.drawBitmap(GameResources.buttonSprite, button.x, button.y);
				}
				
				// This runs inside the per-button loop, so with the flag set the three overlays
				// are redrawn after each of buttons 0-2.
				if (extraButtonsVisible) {
					drawExtraButtons(canvas);
				}
			}
			
			String label = getLabel(button.item);
			GameResources.buttonPaint.getTextBounds(label, 0, label.length(), textBounds);
			
			// Centres the text on the screen rather than on the button; this matches only because
			// the labelled buttons are themselves screen-centred.
			int labelX = (DisplayUtils.screenWidth - textBounds.width()) / 2;
			int labelY = 0;
			int largeScreenShift = 0;
			if (AlvovanApplication.isXLargeScreen() || AlvovanApplication.isLargeScreen()) {
				largeScreenShift = -DisplayUtils.dpToPx(2);
			}
			
			// The baseline lies about halfway down the button, adjusted for text height; e.g.
			// button height 150, text height 40 and offset 3 give (150 + 40 + 3) / 2 - 3 = 93 px
			// below button.y, and 2dp higher on large screens.
			labelY = largeScreenShift+ (buttonHeight + textBounds.height() + labelOffset) / 2  - labelOffset + button.y;
			// Settings and Continue are raised by one more offset, e.g. from 93 to 90 px below the
			// top edge.
			if (button.item == MenuItem.SETTINGS || button.item == MenuItem.CONTINUE) {
				labelY -= labelOffset;
			}
			if (button.pressed) {
				labelY += labelOffset;
			}

			canvas.drawText(label, labelX, labelY, GameResources.buttonPaint);

		}
		
		// draw version
		canvas.drawText(versionText, versionX, versionY, GameResources.versionPaint);
	}

	/**
	 * Paints three overlay sprites at the current positions of buttons 0-2 and has no hit areas of
	 * its own.
	 */
	public void drawExtraButtons(Graphics canvas) {
		canvas.drawBitmap(GameResources.snow1Sprite, buttons[0].x, buttons[0].y);
		canvas.drawBitmap(GameResources.snow2Sprite, buttons[1].x, buttons[1].y);
		canvas.drawBitmap(GameResources.snow3Sprite, buttons[2].x, buttons[2].y);
	}

	public void setExtraButtonsVisible(boolean extraButtonsVisible) {
		this.extraButtonsVisible = extraButtonsVisible;
	}

	/**
	 * Events are handled in list order, and each element must be a TouchInput.Event. Type 0 is
	 * down, 1 is up and 2 is drag; only one button can be held at a time through pressedIndex.
	 */
	@SuppressWarnings("rawtypes")
	public void onTouchEvents(List events, long elapsed) {
		int len = events.size();
		for (int j = 0; j < len; j++) {
			TouchInput.Event event = (TouchInput.Event) events.get(j);

			// touch down: search for a matching button
			if (event.type == 0) {
				for (int i = 0; i < MenuItem.all().length; i++) {
					MenuButton button = buttons[i];
					if (button.disabled) {
						continue;
					}
					// The bounds are strict, so a touch exactly on an edge misses; e.g. for x =
					// 465 and width 150, only x from 466 to 614 hits. The first enabled match
					// wins.
					if (event.x > button.x && event.x < button.x + button.width && event.y > button.y && event.y < button.y + button.height) {
						button.pressed = true;
						pressedIndex = i;
						break;
					}
				}
			}
			// touch up: select the pressed button
			if (event.type == 1) {
				// The selection fires wherever the finger lifts, as long as no drag cancelled the
				// press. With no listener set, the button is still released.
				if (pressedIndex > -1) {
					if (listener != null) {
						// The listener runs before the pressed flag is cleared, so during the
						// callback the button still reads as pressed.
						listener.onItemSelected(buttons[pressedIndex].item);
					}
					buttons[pressedIndex].pressed = false;
					pressedIndex = -1;
				}
			}

			// drag: cancel the press once the pointer leaves the button
			if (event.type == 2) {
				if (pressedIndex > -1) {
					MenuButton button = buttons[pressedIndex];
					// These bounds are inclusive, so a drag resting exactly on an edge keeps the
					// press that a touch down at the same point would have missed.
					if (event.x < button.x || event.x > button.x + button.width) {
						// cancel press
						button.pressed = false;
						pressedIndex = -1;
						// The remaining events in this batch are still handled.
						continue;
					}

					if (event.y < button.y || event.y > button.y + button.height) {
						// cancel press
						button.pressed = false;
						pressedIndex = -1;
						continue;
					}
				}

			}
		}
	}

}
