/*
 * Holds one named entry with a country id and region id, plus optional resource ids, a standard
 * and an ISO code. The short constructor marks the optional part as unknown, while the full one
 * copies all eight values unchanged.
 */
package com.soldalio.dvbt2.lmeplayer;

class ServiceEntry {
    /**
     * Short form: nameResId, flagResId, standard and standardIconResId are -1, and isoCode is null, meaning unknown.
     */
    public ServiceEntry(String name, int countryId, int regionId) {
        this.name = name;
        this.countryId = countryId;
        this.regionId = regionId;

        nameResId = -1;
        flagResId = -1;
        standard = -1;
        isoCode = null;
        standardIconResId = -1;
    }

    public ServiceEntry(String name, int countryId, int regionId, int nameResId, int flagResId, int standard, String isoCode, int standardIconResId) {
        this.name = name;
        this.countryId = countryId;
        this.regionId = regionId;
        this.nameResId = nameResId;
        this.flagResId = flagResId;
        this.standard = standard;
        this.isoCode = isoCode;
        this.standardIconResId = standardIconResId;
    }

    String name;
    int countryId;
    int regionId;
    int nameResId;
    int flagResId;
    int standard;
    String isoCode;
    int standardIconResId;
}
