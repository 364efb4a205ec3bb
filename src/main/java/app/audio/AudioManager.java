/*
 * Plays raw sound resources through one MediaPlayer per resource id. Two persisted switches
 * control how loud they are: the sound switch governs one-shot sounds and the sound-fx switch
 * governs looping tracks. playRawSound records each player and its requested volume in two maps.
 * The setters walk those maps to mute or restore live players by volume, and a completion listener
 * or stopSound removes players again. reset must run before the setters, because it creates the
 * preferences, loads their stored values and subscribes the ad listeners that mute looping audio
 * during an ad; release undoes the subscriptions and stops whatever is still playing.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;

import app.resources2.SoundResources;
import ads.admob.AdsManager;
import app.events.EventBus;
import app.events.EventTarget;
import app.prefs.BooleanPreference;
import app.prefs.Preference;
import app.util.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioManager extends Component {
    /**
     * Both switches stay null until reset creates them. Until then the getters report enabled,
     * while the setters need the switches to exist.
     */
    protected Preference<Boolean> soundEnabled;
    protected Preference<Boolean> sfxEnabled;
    /**
     * Records whether looping audio was on when an ad opened, and is cleared again when the ad
     * closes.
     */
    protected boolean sfxWasEnabled;

    protected AudioManager() {
    }

    public boolean isSfxEnabled() {
        if (sfxEnabled == null) return true;
        return sfxEnabled.getValue();
    }

    public boolean isSoundEnabled() {
        if (soundEnabled == null) return true;
        return soundEnabled.getValue();
    }

    /**
     * Keyed by raw resource id, with at most one player per id. The volume map keeps the volume
     * asked for at play time, so unmuting can restore it.
     */
    protected Map<Integer, MediaPlayer> playersById = new HashMap<>();
    protected Map<Integer, Float> volumesById = new HashMap<>();


    /**
     * Muting works by volume rather than by skipping playback, so a looping track started while
     * sfx is off keeps running silently and becomes audible as soon as the switch turns on.
     */
    public void playRawSound(Context context, final int soundId, boolean loop, float volume)
    {
        // A one-shot sound is never started while sound is off, but a looping track plays
        // regardless and is only muted. A looping id that already has a player is not started
        // twice, while a one-shot id that is still playing gets its map entry replaced by the new
        // player.
        if(!isSoundEnabled() && !loop) {
            return;
        }
        else if(loop && playersById.containsKey(soundId)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // The player is registered before it is prepared. A failure below releases the player and
        // drops its map entries.
        playersById.put(soundId, player);
        volumesById.put(soundId, volume);
        try {
            // The descriptor is closed in the finally block whether or not setDataSource throws.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
            try {
                player.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength()
                );
            } finally {
                afd.close();
            }
            // prepare blocks the calling thread until the player is ready, and looping and volume
            // are applied only after start.
            player.prepare();
            player.start();
            player.setLooping(loop);
            if (loop) {
                // Looping tracks follow the sound-fx setting
                if (!isSfxEnabled()) {
                    player.setVolume(0, 0);
                } else {
                    player.setVolume(volume, volume);
                }
            } else {
                //Sounds
                if (!isSoundEnabled()) {
                    player.setVolume(0, 0);
                } else {
                    player.setVolume(volume, volume);
                }
            }
            // On completion, the player and both map entries for this id are dropped, unless a
            // later play of the same id has replaced them with its own player.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer player) {
                    player.release();
                    if (playersById.remove(soundId, player))
                        volumesById.remove(soundId);
                }
            });
        } catch (IllegalArgumentException e) {
            // Each failure path releases the new player and removes both entries for this id, so
            // any entry left by an earlier play of the same id is dropped as well.
            player.release();
            playersById.remove(soundId);
            volumesById.remove(soundId);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            player.release();
            playersById.remove(soundId);
            volumesById.remove(soundId);
            e.printStackTrace();
        } catch (IOException e) {
            player.release();
            playersById.remove(soundId);
            volumesById.remove(soundId);
            e.printStackTrace();
        }
    }



    /**
     * Goes through the core's audio manager rather than this instance, and plays the tap resource
     * once at volume 1.0, so it is not started while the sound switch is off.
     */
    public void playTapSound() {
        AppContext.getCore().getAudioManager().playRawSound(
            AppContext.getCore().getContext(),
            SoundResources.a3_tap,
            false,
            1.0f
        );
    }


    public void setSoundEnabled(boolean isSoundsEnabled) {
        // Compared before the new value is stored, so the event goes out only on a real change:
        // with sound already on, setSoundEnabled(true) still commits but sends nothing.
        boolean toDispatch = isSoundsEnabled != soundEnabled.getValue();
        soundEnabled.setValue(isSoundsEnabled);
        soundEnabled.commit();
        if (isSoundsEnabled) {
            // Only one-shot players are changed here, and looping players keep the volume set by
            // the sfx switch. Each restored volume is the one recorded when that sound was played.
            for (Integer k : playersById.keySet()) {
                MediaPlayer player = playersById.get(k);
                if (!player.isLooping()) {
                    float volume = volumesById.get(k);
                    player.setVolume(volume, volume);
                }
            }
        } else {
            for (Integer k : playersById.keySet()) {
                MediaPlayer player = playersById.get(k);
                if (!player.isLooping()) {
                    player.setVolume(0, 0);
                }
            }
        }
        if(toDispatch) {
            AppCore.eventBus.send(this, AudioEventType.SOUND_CHANGED, new SoundEvent());
        }
    }


    public void setSfxEnabled(boolean isSfxEnabled) {
        boolean toDispatch = isSfxEnabled != sfxEnabled.getValue();
        sfxEnabled.setValue(isSfxEnabled);
        sfxEnabled.commit();
        // Any exception while adjusting players is printed and ignored, so the preference stays
        // committed and the change event is still sent.
        try {
            if (isSfxEnabled) {
                for (Integer k :
                    playersById.keySet()) {
                    MediaPlayer player = playersById.get(k);
                    if (player.isLooping()) {
                        float volume = volumesById.get(k);
                        player.setVolume(volume, volume);
                    }
                }
            } else {
                for (Integer k :
                    playersById.keySet()) {
                    MediaPlayer player = playersById.get(k);
                    if (player.isLooping()) {
                        player.setVolume(0, 0);
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        if(toDispatch){
            AppCore.eventBus.send(this, AudioEventType.SFX_CHANGED, new SoundEvent());
        }
    }

    /**
     * Unknown ids are ignored. After a successful stop and release, the player entry is removed
     * but its volume entry stays. If stop or release throws, the exception is printed and the
     * player entry is kept.
     */
    public void stopSound(int soundId)
    {
        if(!playersById.containsKey(soundId))
            return;
        try {
            MediaPlayer player = playersById.get(soundId);
            player.stop();
            player.release();
            playersById.remove(soundId);
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Preferences are created only once. After that, each reset overwrites their values from
        // the stored preferences, with a default of true.
        if(soundEnabled == null){
            soundEnabled = new BooleanPreference(AudioKey.SOUND.getLabel(), true);
        }
        if(sfxEnabled == null){
            sfxEnabled = new BooleanPreference(AudioKey.SOUND_FX.getLabel(), true);
        }

        soundEnabled.setValue(
            AppContext.getCore().getPrefsManager().getBoolean(AudioKey.SOUND.getLabel(), true)
        );
        sfxEnabled.setValue(
            AppContext.getCore().getPrefsManager().getBoolean(AudioKey.SOUND_FX.getLabel(), true)
        );
        // Ad open and close events mute and restore the looping audio from reset until release.
        AppCore.eventBus.subscribe(AdsManager.AdEvent.INTER_AD_OPENED, adOpenedListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.INTER_AD_CLOSED, adClosedListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_OPENED, adOpenedListener);
        AppCore.eventBus.subscribe(AdsManager.AdEvent.VIDEO_AD_CLOSED, adClosedListener);
    }

    @Override
    public void release() {
        super.release();
        // The ad listeners are removed, and every player still held, looping ones included, is
        // stopped and released.
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.INTER_AD_OPENED, adOpenedListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.INTER_AD_CLOSED, adClosedListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_OPENED, adOpenedListener);
        AppCore.eventBus.unsubscribe(AdsManager.AdEvent.VIDEO_AD_CLOSED, adClosedListener);
        // Iterates over a copy of the keys because stopSound removes entries from the map being
        // walked.
        for (Integer k : new ArrayList<>(playersById.keySet())) {
            stopSound(k);
        }
    }

    /**
     * The same string serves as both the component key and its name.
     */
    @Override
    public String getKey() {
        return "A3AudioManager";
    }

    @Override
    public String getName() {
        return "A3AudioManager";
    }

    /**
     * The labels are the keys both for the preference objects and for reading the stored values in
     * reset.
     */
    protected enum AudioKey {
        SOUND("A3AudioManager_SOUND"),
        SOUND_FX("A3AudioManager_SOUND_FX");

        private String label;

        private AudioKey(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    // Silences looping audio while an ad is shown
    private EventBus.EventSubscriber adOpenedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventKey type, EventTarget args) {
            // The state change is posted to the main thread through TaskRunner instead of running
            // on the thread that delivered the event.
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Remembers the sfx state before muting, so the close listener does not turn
                    // on audio that the user had turned off. A second ad opening before the close
                    // keeps the state from before the first.
                    sfxWasEnabled = sfxWasEnabled || isSfxEnabled();
                    // setSfxEnabled commits the muted value and sends SFX_CHANGED, so listeners
                    // see the ad mute the same way as a user change.
                    setSfxEnabled(false);
                }
            });
            return false;
        }
    };

    // Restores looping audio after the ad if it was on before
    private EventBus.EventSubscriber adClosedListener = new EventBus.EventSubscriber() {
        @Override
        public boolean onEvent(Object sender, EventBus.EventKey type, EventTarget args) {
            TaskRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Example: with sfx on, an ad opens, the flag becomes true and sfx goes off;
                    // on close the flag turns sfx back on and is then cleared. Had sfx been off,
                    // the flag stays false and closing the ad leaves sfx off.
                    if(sfxWasEnabled)
                        setSfxEnabled(true);
                    sfxWasEnabled = false;
                }
            });
            return false;
        }
    };

    static {
        // Runs once when the class loads and builds an instance through the protected constructor.
        new AudioManager();
    }

    public enum AudioEventType implements EventBus.EventKey{
        SOUND_CHANGED,
        SFX_CHANGED
    }

    /**
     * Carries no data. Being an inner class, it is created from an AudioManager instance, as the
     * setters do.
     */
    public class SoundEvent extends EventTarget{

    }
}
