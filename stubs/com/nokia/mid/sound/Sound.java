// Stand-in for the Nokia UI API's Sound (the phone maker's, served by no registry). The phone's
// speaker is a device: this keeps the tone data and gain, and play and stop run but sound nothing.
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;

    private final byte[] data;
    private int gain;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public void play(int loops)
    {
    }

    public void stop()
    {
    }
}
