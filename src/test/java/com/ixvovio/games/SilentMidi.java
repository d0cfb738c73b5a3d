/*
 * The provider reports one device and answers every request with a new Output, which acts as both
 * the Synthesizer and its own Receiver. Output keeps only an open flag. It drops every message it
 * is sent and reports no instruments, channels, voices, transmitters or soundbank.
 */
package com.ixvovio.games;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.sound.midi.VoiceStatus;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * A synthesizer that makes no sound, for tests on a machine without a sound device: chosen with
 * the properties javax.sound.midi.Synthesizer and Receiver, it lets the emulator's MIDI players
 * start.
 */
public class SilentMidi extends MidiDeviceProvider {
    /**
     * MidiDevice.Info's constructor is protected, so an empty anonymous subclass is created here.
     */
    static final MidiDevice.Info INFO = new MidiDevice.Info("Silent", "tests", "no sound", "1") {
    };

    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] { INFO };
    }

    /**
     * The requested info is not checked, and each call gets a fresh Output with its own open flag.
     */
    public MidiDevice getDevice(MidiDevice.Info info) {
        return new Output();
    }

    static class Output implements Synthesizer, Receiver {
        boolean open;

        public MidiDevice.Info getDeviceInfo() {
            return INFO;
        }

        public void open() {
            open = true;
        }

        public void close() {
            open = false;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * -1 tells the Java Sound API that this device keeps no time.
         */
        public long getMicrosecondPosition() {
            return -1;
        }

        /**
         * -1 means there is no limit on the number of receivers.
         */
        public int getMaxReceivers() {
            return -1;
        }

        /**
         * With zero transmitters, any call to getTransmitter fails.
         */
        public int getMaxTransmitters() {
            return 0;
        }

        /**
         * The device is its own receiver, so messages sent to it reach send below and go no
         * further.
         */
        public Receiver getReceiver() {
            return this;
        }

        /**
         * Receivers handed out are not tracked, so the list is always empty.
         */
        public List<Receiver> getReceivers() {
            return new ArrayList<Receiver>();
        }

        public Transmitter getTransmitter() {
            throw new UnsupportedOperationException();
        }

        public List<Transmitter> getTransmitters() {
            return new ArrayList<Transmitter>();
        }

        /**
         * Every message is discarded, which is what keeps the device silent.
         */
        public void send(MidiMessage message, long timeStamp) {
        }

        public int getMaxPolyphony() {
            return 0;
        }

        public long getLatency() {
            return 0;
        }

        public MidiChannel[] getChannels() {
            return new MidiChannel[0];
        }

        public VoiceStatus[] getVoiceStatus() {
            return new VoiceStatus[0];
        }

        public boolean isSoundbankSupported(Soundbank soundbank) {
            return false;
        }

        public boolean loadInstrument(Instrument instrument) {
            return false;
        }

        public void unloadInstrument(Instrument instrument) {
        }

        public boolean remapInstrument(Instrument from, Instrument to) {
            return false;
        }

        /**
         * With no default soundbank and no instruments, all the load calls below report failure.
         */
        public Soundbank getDefaultSoundbank() {
            return null;
        }

        public Instrument[] getAvailableInstruments() {
            return new Instrument[0];
        }

        public Instrument[] getLoadedInstruments() {
            return new Instrument[0];
        }

        public boolean loadAllInstruments(Soundbank soundbank) {
            return false;
        }

        public void unloadAllInstruments(Soundbank soundbank) {
        }

        public boolean loadInstruments(Soundbank soundbank, Patch[] patches) {
            return false;
        }

        public void unloadInstruments(Soundbank soundbank, Patch[] patches) {
        }
    }
}
