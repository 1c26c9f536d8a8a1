/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

public class AreaCode {
    private final String label;
    private final int countryId;

    public AreaCode(String label, int countryId) {
        this.label = label;
        this.countryId = countryId;
    }

    public String getLabel() {
        return label;
    }

    public int getCountryId() {
        return countryId;
    }
}
