// Stand-in for the Nokia UI API's FullCanvas (the phone maker's, served by no registry): a Canvas
// in MIDP 2.0 full-screen mode, so the host hands the soft keys to keyPressed.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    public static final int KEY_SOFTKEY1 = -6, KEY_SOFTKEY2 = -7;

    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
