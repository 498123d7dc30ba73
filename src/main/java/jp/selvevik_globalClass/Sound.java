/*
 * Plays sounds by the ids the game chooses. load puts a short sound into the SoundPool; loadMusic
 * makes the one looping MediaPlayer track. play, stop and setVolume pick the track when the id is
 * musicId and otherwise the last stream started under that id. A missing asset is turned into an
 * IllegalStateException that names it.
 */
package jp.selvevik_globalClass;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * Short sounds in a SoundPool and one looping track in a MediaPlayer, each under the id the game
 * gives it. Files are assets sound/{name}.wav.
 */
public class Sound {
    Context context;
    /**
     * Up to 8 pool sounds can play at once.
     */
    SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
    /** id to the pool's sound, and to the stream it last played. */
    HashMap<Integer, Integer> sounds = new HashMap<>(), streams = new HashMap<>();
    MediaPlayer music;
    int musicId;

    public Sound(Context context) {
        this.context = context;
    }

    AssetFileDescriptor open(String name) throws IOException {
        return context.getAssets().openFd("sound/" + name + ".wav");
    }

    public void load(String name, int id) {
        try (AssetFileDescriptor fd = open(name)) {
            // The pool keeps its own copy of the data, so closing fd at the end of the try is
            // fine.
            sounds.put(id, pool.load(fd, 1));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** Replaces the track loaded before. */
    public void loadMusic(String name, int id) {
        if (music != null) music.release();
        music = new MediaPlayer();
        try (AssetFileDescriptor fd = open(name)) {
            music.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            music.setLooping(true);
            // prepare() blocks until the track is ready, so loading ends with a track that play()
            // can start at once.
            music.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        // The id is recorded only after a successful load.
        musicId = id;
    }

    /** The track goes on where it stopped. */
    public void play(int id) {
        if (music != null && id == musicId) music.start();
        else if (sounds.containsKey(id)) streams.put(id, pool.play(sounds.get(id), 1, 1, 1, 0, 1));
    }

    public void stop(int id) {
        if (music != null && id == musicId) {
            // Pausing rather than stopping lets the next play continue from the same point.
            if (music.isPlaying()) music.pause();
        } else if (streams.containsKey(id)) pool.stop(streams.get(id));
    }

    public void setVolume(int volume, int id) {
        // volume runs from 0 to 100; an id that has never played changes nothing.
        if (music != null && id == musicId) music.setVolume(volume / 100.0F, volume / 100.0F);
        else if (streams.containsKey(id)) pool.setVolume(streams.get(id), volume / 100.0F, volume / 100.0F);
    }
}
