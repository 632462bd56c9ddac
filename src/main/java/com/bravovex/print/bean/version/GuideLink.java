/*
 * Serializable holder of three path strings, party, travel and wedding, returned exactly as
 * stored, with no base URL added.
 */
package com.bravovex.print.bean.version;

import java.io.Serializable;

public class GuideLink implements Serializable {

    /**
     * party : /picture/layout
     * travel : /travel/layout
     * wedding : /wedding/layout
     */

    private String party;
    private String travel;
    private String wedding;

    public void setParty(String party) {
        this.party = party;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public void setWedding(String wedding) {
        this.wedding = wedding;
    }

    public String getParty() {
        return party;
    }

    public String getTravel() {
        return travel;
    }

    public String getWedding() {
        return wedding;
    }
}
