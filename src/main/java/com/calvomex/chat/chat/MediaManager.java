package com.calvomex.chat.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time (a file path or a URL) on a single shared player.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;
    /** The path or URL of the clip playing now, or last played. */
    public static String filepathstrings;

    /**
     * True while a clip is playing.
     */
    public static boolean isStart() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Starts the clip once it is prepared; the listener hears when it ends. A clip that cannot be
     * played ends the same way.
     */
    public static void playSound(Context context, String filePath, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        filepathstrings = filePath;
        final MediaPlayer player = mediaPlayer;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
                return true;
            }
        });
        player.setOnCompletionListener(onCompletionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filePath);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }

    /**
     * Stops the clip; the player stays for the next one.
     */
    public static void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Stops the clip and empties the player, ready for the next one.
     */
    public static void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Frees the player; the next clip makes a new one.
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
