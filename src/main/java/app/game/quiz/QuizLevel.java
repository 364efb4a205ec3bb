/*
 * A quiz question level built from a map. replaceValues copies the question, correct and isTrue
 * values into the level, and toModel turns only unlocked tables into rows.
 */
package app.game.quiz;

import d.a.a.k.sql.DataRow;
import app.stage.Level;
import app.util.MapUtils;

import java.util.Map;

public class QuizLevel extends Level {

	public QuizLevel(Map<String, Object> map) {
		super(map);
	}

	public static DataRow toModel(Map<String, Object> table) {
		if (MapUtils.isEmpty(table))
			return null;

		// A missing "locked" key counts as locked, so only tables with locked set to false become
		// a row.
		boolean locked = true;
		if (table.containsKey("locked"))
			locked = (boolean) table.get("locked");

		if (locked) {
			return null;
		}

		return Level.toModel(table);
	}

	@Override
	protected void replaceValues(Map<String, Object> data) {
		super.replaceValues(data);
		if (data == null)
			return;

		if (data.containsKey("question"))
			putString("question", (String) data.get("question"));

		if (data.containsKey("correct"))
			putString("correct", (String) data.get("correct"));
		
		if (data.containsKey("isTrue"))
			putBoolean("isTrue", (Boolean) data.get("isTrue"));
	}

	@Override
	public Map<String, Object> toMap() {
		return super.toMap();
	}

	public boolean isTrue() {
		// A level without an isTrue value reads as false.
		return getBoolean("isTrue", false);
	}

}
