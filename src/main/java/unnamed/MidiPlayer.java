package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiPlayer  implements PlayerListener {


	private String soundNames[];
	private Player currentPlayer;
	private Player[] players;
	private Display display;


	public MidiPlayer() {
		currentPlayer = null;
	}

	/**
	 * A sound that fails to load leaves a null slot in players.
	 */
	public void load(String[] strSoundNames, int[] fileNames, boolean stopable, AudioContext context, Display display) {

		/* preserve the filenames of the sounds to play ... */
		soundNames = strSoundNames;
		this.display = display;

		/* initialize a player for each sound ... */
		players = new Player[strSoundNames.length];
		for (int i = 0; i < strSoundNames.length; i++) {
			InputStream is = null;
			try {
				// Get an inputstream to the resource specified.
				is = getClass().getResourceAsStream("/" + soundNames[i] + ".mid");
				Player player = Manager.createPlayer(is, "audio/midi");
				players[i] = player;
				players[i].addPlayerListener(this);
				players[i].realize();
			} catch (Exception e) {
				// a sound that cannot be loaded is skipped, and its player or stream closed
				if (players[i] != null) {
					players[i].close();
					players[i] = null;
				} else if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
					}
				}
			}
		}
	}

	// Handle player events.
	public void playerUpdate(Player player, String event, Object eventData) {

		if (event == PlayerListener.END_OF_MEDIA) {
			synchronized (this) {
				// Clearing currentPlayer here lets the next play() start a sound.
				currentPlayer = null;
				return;
			}
		}
		return;
	}

	/**
	 * A request made while another sound is playing is dropped, not queued. count is not used.
	 */
	public void play(int sound, int count) {
		try {
			synchronized (this) {

				if (currentPlayer == null && players[sound] != null) {
					players[sound].start();
					currentPlayer = players[sound];
				}
			}
		}
		catch (MediaException mex) {
			return;
		}
		catch (IllegalStateException ex) {
			// a player that could not open its device is skipped
			return;
		}
		catch (SecurityException ex) {
			return;
		}
	}


	public void stopPlaying() {
		synchronized (this) {
			if (currentPlayer != null) {
				try {
					// Stopped, not closed, so the sound can be played again.
					currentPlayer.stop();
				}
				catch (Exception e) {
				}
				currentPlayer = null;
			}
		}
	}


	/**
	 * players is null afterwards, so load() must run before the next play().
	 */
	public void release() {
		stopPlaying();
		soundNames = null;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				players[i].close();
				players[i] = null;
			}
		}
		players = null;
	}
}
