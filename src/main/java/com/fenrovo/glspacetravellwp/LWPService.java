/*
 * Wallpaper service whose init override makes the shared GL wallpaper framework run
 * SpaceTravelEngine.
 */
package com.fenrovo.glspacetravellwp;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.spacetravel3d.SpaceTravelEngine;

public class LWPService extends GLLWPService {
    public void init() {
        this.engineClass = SpaceTravelEngine.class;
    }
}
