/*
 * Implements Audio. It routes the activity's volume keys to the music stream, keeps the activity's
 * AssetManager, and creates a SoundPool that plays up to 10 sounds at once on that stream.
 */
package app.game2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import framework.Audio;

public class AudioResources implements Audio {
    public AssetManager assets;
    public SoundPool soundPool;

    public AudioResources(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }
}
