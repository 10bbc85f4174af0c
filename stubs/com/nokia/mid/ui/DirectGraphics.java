// Stand-in for the Nokia UI API's DirectGraphics (the phone maker's, served by no registry), with
// only the calls the game makes. DirectUtils hands them on to MIDP 2.0's Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 0x2000;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** argbColor is 0xAARRGGBB; its RGB part is the colour drawn. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
