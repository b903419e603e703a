// Stand-in for the JDK 8 sun.audio.AudioPlayer, gone since Java 9: player.start(InputStream) plays
// the sound through javax.sound.sampled where a sound device exists, and does nothing otherwise.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class AudioPlayer {
	public static AudioPlayer player = new AudioPlayer();

	public void start(InputStream in) {
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
			clip.start();
		} catch (Exception e) {
			// 没有声音设备
		}
	}
}
