package unnamed;

/**
 * Parameter type of MidiPlayer.load. Nothing reads it, so it carries nothing.
 */
public class AudioContext {
}
