/*
 * Named palette of opaque colours, each stored as a packed 0xRRGGBB integer and turned into a
 * java.awt.Color on demand.
 */
package com.telnoren.rhad.ui.plaf;

import java.awt.Color;

public enum CustomColours {

    // @formatter:off

    CorporateGreen 						(0x7AB800),
    LightCorporateGreen 				(0xA1CD4C),

    LightGrey 							(0xE6E7E9),
    LighterGrey 						(0xEBEBEB),
    MediumGrey 							(0xC6C8CA),
    DarkGrey 							(0xA7A9AC),
    Black 								(0x231f20),
    CharcoalBlack 						(0x474747),
    LigherCharcoalBlack 				(0x656565),
    DarkGreen 							(0x1D885A),
    YellowAmber 						(0xFD9727),

    /**
     * Same value as DarkGrey; the two constants are distinct, but the Colors they produce compare
     * equal.
     */
    DeviceManagementPanelBackground 	(0xA7A9AC),
    TitleBar 						    (0x444444),
    TabbedBars 							(0xDDDDDD),
    DarkSideBar 						(0x7D7D7D),
    ContentPaneBackground 				(0xFAFAFA),
    DarkContentPane 					(0xECECEC),
    DarkText 							(0x3B3B3B),
    BlackText 							(0x000000),
    LightText 							(0xFFFFFF),

    ;

    // @formatter:on
    private final int hexColour;

    CustomColours(final int hexColour) {
        this.hexColour = hexColour;
    }

    public Color getColor() {
        // Creates a new opaque Color on each call; for 0x7AB800, red is 0x7A, green 0xB8 and blue
        // 0x00.
        return new Color(hexColour);
    }

}
