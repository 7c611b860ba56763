package unnamed;

import javax.microedition.lcdui.Display;

//######################################################################
//# DisplayHolder
//######################################################################
public final class DisplayHolder
{
    // shared display instance
    public static Display display;
}
