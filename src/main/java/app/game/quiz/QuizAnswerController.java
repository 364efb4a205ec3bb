/*
 * Runs one 25-second true/false question for a QuizLevel. An answer or a timeout ends the task
 * through finish, which acts only while the lifecycle is running. finish sends a correct or wrong
 * event and stores 1 or -1 earned points. It passes the level to the level manager's completed or
 * reset handler, then takes a life or adds 10 score, and notifies the listener.
 */
package app.game.quiz;

import app.events.EventBus;
import app.events.EventTarget;
import app.stage.CountdownTask;

import com.melsaro.app3arabilib.core.AppContext;

import java.util.EventListener;

public class QuizAnswerController extends CountdownTask {

	private QuizAnswerListener listener;

	public QuizAnswerController(QuizLevel level) {
		super(level);
		totalSeconds = 25f;
	}

	public void checkAnswer(boolean answer) {
		if (!lifecycle.isRunning())
			return;
		if (((QuizLevel) level).isTrue() == answer)
			finish(true);
		else
			finish(false);
	}

	public interface QuizAnswerListener extends EventListener {
		void onAnswered(boolean correct);
	}

	public void setAnswerListener(QuizAnswerListener listener) {
		this.listener = listener;
	}

	@Override
	public void begin() {
		super.begin();
		startCountdown(25f, 25f, 1f, true);
	}

	public enum QuizAnswerType implements EventBus.EventKey {
		CORRECT_ANSWER, WRONG_ANSWER
	}

	public class QuizAnswerEvent extends EventTarget {
		QuizAnswerEvent(boolean correct) {
		}
	}

	@Override
	public void finish(boolean points) {
		if (!lifecycle.isRunning())
			return;
		super.finish(points);
		if (points) {
			dispatchEvent(QuizAnswerType.CORRECT_ANSWER, new QuizAnswerEvent(points));

			// Points are set before the manager call, which saves progress and unlocks the next
			// level.
			level.setEarnedPoints(1);
			AppContext.getCore().getGameContext().getLevelManager().onLevelCompleted(level);
		} else {
			dispatchEvent(QuizAnswerType.WRONG_ANSWER, new QuizAnswerEvent(points));

			level.setEarnedPoints(-1);
			AppContext.getCore().getGameContext().getLevelManager().onLevelReset(level);
		}

		PlayerLives account = (PlayerLives) AppContext.getCore().getGameContext().getPlayerAccount();
		if (!points)
			account.adjustLives(-1);
		else
			account.addScore(10);

		if (listener != null)
			listener.onAnswered(points);
	}

	@Override
	protected void onCountdownFinished(boolean success) {
		super.onCountdownFinished(success);
		// A timeout is scored exactly like a wrong answer.
		finish(false);
	}
}
