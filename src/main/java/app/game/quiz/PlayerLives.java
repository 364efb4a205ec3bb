/*
 * A singleton player account that caps lives and extra time at 5 and keeps extra time in a
 * preference. Lowering lives sends LIVES_DECREASED, and changing extra time sends
 * EXTRA_TIME_CHANGED. configure reads the starting and current extra time from a data map. reset
 * creates the preference on first use and reloads it from PrefsManager, with initialExtraTime as
 * the default. So extraTime stays null until reset has run.
 */
package app.game.quiz;

import app.events.EventBus;
import app.game.manager.PlayerAccount;
import app.prefs.IntPreference;
import app.prefs.PrefsManager;

import com.melsaro.app3arabilib.core.AppCore;

import java.util.Map;

public class PlayerLives extends PlayerAccount {

	private static PlayerLives instance = new PlayerLives();
	protected IntPreference extraTime;

	@Override
	public void addLives(int value) {
		// Example: with 4 lives, adding 3 adds 1. With 7 lives (possible through adjustLives),
		// adding 1 becomes -2, which brings lives to 5 and sends LIVES_DECREASED.
		if (getLives() + value > 5)
			value = 5 - getLives();

		super.addLives(value);

		// The event fires after the change is applied: its listener reads the new count.
		if (value < 0)
			AppCore.eventBus.send(this, PlayerEvent.LIVES_DECREASED, null);
	}

	@Override
	public void setLives(int lives) {
		if (lives > 5)
			lives = 5;

		// Unlike addLives, the event is sent before the new count is stored.
		if (lives < getLives())
			AppCore.eventBus.send(this, PlayerEvent.LIVES_DECREASED, null);

		super.setLives(lives);
	}

	public void addExtraTime(int value) {
		// Example: 4 stored plus 3 becomes +1; at 5 the value becomes 0 and the method returns
		// without an event.
		if (getExtraTime() + value > 5)
			value = 5 - getExtraTime();

		if (value == 0)
			return;

		if (extraTime.getValue() + value < 0)
			extraTime.setValue(0);
		else
			extraTime.setValue(extraTime.getValue() + value);

		AppCore.eventBus.send(this, PlayerEvent.EXTRA_TIME_CHANGED, new AccountEvent());
	}

	public void adjustExtraTime(int value) {
		// No upper cap here, only the floor at zero.
		if (value == 0)
			return;

		if (extraTime.getValue() + value < 0)
			extraTime.setValue(0);
		else
			extraTime.setValue(extraTime.getValue() + value);

		AppCore.eventBus.send(this, PlayerEvent.EXTRA_TIME_CHANGED, new AccountEvent());
	}

	public void adjustLives(int value) {
		// No cap at 5, unlike addLives.
		super.addLives(value);
		if (value < 0)
			AppCore.eventBus.send(this, PlayerEvent.LIVES_DECREASED, null);
	}

	public int getExtraTime() {
		return extraTime.getValue();
	}

	public int getFreeLives() {
		int freeLives;
		// Example: 2 lives give 3 free; more than 5 lives give 0.
		if (getLives() > 5)
			freeLives = 0;
		else
			freeLives = 5 - getLives();

		return freeLives;
	}

	public void setExtraTime(int value) {
		// Only the upper cap applies, and the event is sent before the value is stored.
		if (value > 5)
			value = 5;

		if (value != extraTime.getValue())
			AppCore.eventBus.send(this, PlayerEvent.EXTRA_TIME_CHANGED, new AccountEvent());

		extraTime.setValue(value);
	}

	protected int initialExtraTime;

	private PlayerLives() {
	}

	public static PlayerLives getInstance() {
		return instance;
	}

	protected enum PlayerLivesKey {
		EXTRA_TIME("A3PlayerAccount_ExtraTime");

		PlayerLivesKey(String key) {
			this.key = key;
		}

		private String key;

		public String getKey() {
			return key;
		}
	}

	@Override
	protected void configure(Map<String, Object> data) {
		super.configure(data);

		if (data == null)
			return;

		if (data.containsKey("InitialExtraTime")) {
			// The value must already be an integer here, unlike ExtraTime below.
			initialExtraTime = (int) data.get("InitialExtraTime");
		}

		if (data.containsKey("ExtraTime")) {
			int extraTime = 0;
			// ExtraTime may arrive as a String, a Double (truncated, so 2.9 gives 2) or an
			// Integer.
			if (data.get("ExtraTime") instanceof String)
				extraTime = Integer.parseInt((String) data.get("ExtraTime"));
			else if (data.get("ExtraTime") instanceof Double)
				extraTime = ((Double) (data.get("ExtraTime"))).intValue();
			else
				extraTime = (int) data.get("ExtraTime");
			// setExtraTime reads extraTime, so reset must have created it first.
			setExtraTime(extraTime);
		}
	}

	@Override
	public void reset() {
		super.reset();

		if (extraTime == null)
			extraTime = new IntPreference(PlayerLivesKey.EXTRA_TIME.getKey(), initialExtraTime);

		extraTime.setValue(PrefsManager.instance().getInt(PlayerLivesKey.EXTRA_TIME.getKey(), initialExtraTime));
	}

	public enum PlayerEvent implements EventBus.EventKey {
		LIVES_DECREASED, EXTRA_TIME_CHANGED
	}

}
