/*
 * A 25-second true/false round for one GameLevel. checkAnswer compares the player's choice with
 * the level's isTrue flag and ends the round through finish. A timeout also ends it, as a wrong
 * answer. finish sends a correct or wrong event and records the result with the world manager. It
 * then takes a life or adds 10 score, and finally tells the listener. Extra time is refused when
 * the player has none stored, and each granted extra time spends one unit.
 */
package app.game.levels;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.games.v2.game.CountdownGame;
import com.melsaro.games.v2.entities.GameLevel;

import app.events.EventBus;
import app.events.EventTarget;
import app.game.quiz.PlayerLives;

import java.util.EventListener;

public class LevelAnswerController extends CountdownGame {

	private LevelAnswerListener listener;

	public LevelAnswerController(GameLevel level) {
		super(level);
		totalTime = 25f;
	}

	@Override
	protected void notifyExtraTime(float time) {
		super.notifyExtraTime(time);
		// Each time the countdown reports added time, one unit of stored extra time is spent;
		// adjustExtraTime never lets the count drop below zero.
		PlayerLives.getInstance().adjustExtraTime(-1);
	}

	public void checkAnswer(boolean answer) {
		// A tap after the round has left the in-progress state changes nothing.
		if (!stateMachine.isInProgress())
			return;
		if (((GameLevel) level).isTrue() == answer)
			finish(true);
		else
			finish(false);
	}

	public interface LevelAnswerListener extends EventListener {
		void onAnswered(boolean correct);
	}

	public void setAnswerListener(LevelAnswerListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		super.start();
		startCountdown(25f, 25f, 1f, true);
	}

	public enum LevelAnswerType implements EventBus.EventKey {
		CORRECT_ANSWER, WRONG_ANSWER
	}

	public class LevelAnswerEvent extends EventTarget {
		LevelAnswerEvent(boolean correct) {
		}
	}

	@Override
	public void finish(boolean points) {
		// Calls made once the round is no longer in progress are dropped here, before any event,
		// score or life change.
		if (!stateMachine.isInProgress())
			return;
		super.finish(points);
		if (points) {
			dispatchEvent(LevelAnswerType.CORRECT_ANSWER, new LevelAnswerEvent(points));

			AppContext.getCore().getGameContext().getWorldManager().completeLevel(level);
		} else {
			dispatchEvent(LevelAnswerType.WRONG_ANSWER, new LevelAnswerEvent(points));

			AppContext.getCore().getGameContext().getWorldManager().markLevelComplete(level);
		}

		// The cast requires the game context's account to be the PlayerLives singleton type.
		PlayerLives account = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
		if (!points)
			account.adjustLives(-1);
		else
			account.addScore(10);

		if (listener != null)
			listener.onAnswered(points);
	}

	@Override
	public void addExtraTime(float time) {

		// With zero stored extra time the request never reaches the countdown, so nothing is spent
		// either.
		if (PlayerLives.getInstance().getExtraTime() <= 0)
			return;

		super.addExtraTime(time);
	}

	@Override
	protected void notifyCountdownFinished(boolean success) {
		super.notifyCountdownFinished(success);
		// Running out of time is scored exactly like a wrong answer.
		finish(false);
	}
}
