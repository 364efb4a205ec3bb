/*
 * Keeps a persisted queue of future times at which lost lives are given back, refilling it
 * whenever the player's lives drop. A LIVES_DECREASED event triggers generateTimes, which first
 * calls removeExpired to reload the queue from preferences, credit every elapsed time as one life
 * plus extra time, and drop it. generateTimes then schedules new entries 90 seconds apart for the
 * player's free-life count. Every change is written back through save as a comma-separated string.
 * The public methods are synchronized on the singleton, so the event path and UI queries never see
 * a half-built array.
 */
package app.lives;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.core.LivesNotificationManager;

import app.events.EventBus;
import app.events.EventTarget;
import app.game.quiz.PlayerLives;
import app.util.StringUtils;

public class LivesGenerator {

  /**
   * Created eagerly, so the class subscribes to the event bus as soon as it loads.
   */
  private static LivesGenerator instance = new LivesGenerator();

  public static LivesGenerator getInstance() {
    return instance;
  }

  private LivesGenerator() {
    // Instance field initializers run before the constructor body, so livesListener is already set
    // when it is subscribed here.
    AppCore.eventBus.subscribe(PlayerLives.PlayerEvent.LIVES_DECREASED, livesListener);
  }

  /**
   * Absolute epoch-millisecond deadlines in ascending order, earliest first; null or empty means
   * nothing is pending.
   */
  private long[] times;

  /**
   * If the stored string is empty, this returns without touching times, so any array already in
   * memory is kept.
   */
  private synchronized void load() {
    String text = AppContext.getCore().getPrefsManager().getString("LivesGeneratorTimes", "");

    if (StringUtils.isEmpty(text))
      return;

    String[] parts = text.split(",");

    times = new long[parts.length];
    for (int i = 0; i < times.length; i++)
      times[i] = Long.parseLong(parts[i]);
  }

  private synchronized void save() {
    // An empty queue is stored as an empty string, and the notification timer is reset because no
    // refill is pending.
    if (times == null || times.length == 0) {
      AppContext.getCore().getPrefsManager().putString("LivesGeneratorTimes", "");

      LivesNotificationManager.getInstance().resetTimer();

      return;
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < times.length; i++) {
      if (i > 0)
        sb.append("," + times[i]);
      else
        sb.append(times[i]);
    }

    String text = sb.toString();
    AppContext.getCore().getPrefsManager().putString("LivesGeneratorTimes", text);
  }

  /**
   * Each deadline at or before now is marked -1, then the survivors are compacted. For example,
   * [100, 200, 300] at now 250 gives count 2, times [300], and two lives added.
   */
  public synchronized void removeExpired() {
    load();

    if (times == null || times.length == 0)
      return;

    int count = 0;
    int remaining = 0;
    for (int i = 0; i < times.length; i++) {
      if (times[i] <= System.currentTimeMillis()) {
        count++;
        times[i] = -1;
      } else
        remaining++;
    }

    if (remaining > 0) {
      long[] newTimes = new long[remaining];
      int k = 0;
      for (int i = 0; i < times.length; i++) {
        // This filter only works because real deadlines are positive epoch times and never collide
        // with the -1 marker.
        if (times[i] >= 0) {
          newTimes[k] = times[i];
          k++;
        }
      }
      times = newTimes;
    } else
      times = null;

    if (count > 0) {
      PlayerLives lives = (PlayerLives)AppContext.getCore().getGameContext().getPlayerAccount();
      lives.addLives(count);
      lives.addExtraTime(count);
    }

    save();
  }

  /**
   * Makes sure there is one pending deadline for each of the getFreeLives() lives, and never
   * shortens an existing queue.
   */
  public synchronized void generateTimes() {
    removeExpired();

    PlayerLives lives = (PlayerLives)AppContext.getCore().getGameContext().getPlayerAccount();
    int count = lives.getFreeLives();
    if (count <= 0)
      return;

    // Each missing life is scheduled 90 seconds after the previous one
    if (times == null || times.length == 0) {
      times = new long[count];
      long now = System.currentTimeMillis();
      for (int i = 0; i < times.length; i++) {
        times[i] = now + (i + 1) * 90000L;
      }
    } else {
      // Extra entries are spaced after the last existing deadline. For [t1, t2] and count 4, this
      // gives t2+90000 and t2+180000.
      if (count > times.length) {
        long[] newTime = new long[count];
        for (int i = 0; i < times.length; i++)
          newTime[i] = times[i];

        for (int i = times.length; i < count; i++) {
          long prevTime = newTime[times.length - 1];
          int timeIndex = (i - times.length) + 1;
          newTime[i] = prevTime + timeIndex * 90000L;
        }

        times = newTime;
      }
    }

    save();
  }

  public synchronized long getLastTime() {
    if (times == null || times.length == 0)
      return -1;

    return times[times.length - 1];
  }

  /**
   * Returns the time until the earliest deadline, clamped to 0 once it has passed, or -1 when
   * nothing is pending.
   */
  public synchronized long getRemainingMillis() {
    if (times == null || times.length == 0)
      return -1;

    long now = System.currentTimeMillis();

    long ms = times[0] - now;
    if (ms <= 0)
      return 0;

    return ms;
  }

  private EventBus.EventSubscriber livesListener = new EventBus.EventSubscriber() {
    @Override
    public boolean onEvent(Object event, EventBus.EventKey eventKey, EventTarget sender) {
      generateTimes();
      return true;
    }
  };
}
