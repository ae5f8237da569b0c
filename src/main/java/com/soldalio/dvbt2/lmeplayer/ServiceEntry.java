package com.soldalio.dvbt2.lmeplayer;

class ServiceEntry {
    /**
     * Short form: tsId, lcn, frequency and modeCode are -1, and provider is null, meaning unknown.
     */
    public ServiceEntry(String name, int sid, int nid) {
        this.name = name;
        serviceId = sid;
        networkId = nid;

        tsId = -1;
        lcn = -1;
        frequency = -1;
        provider = null;
        modeCode = -1;
    }

    public ServiceEntry(String name, int sid, int nid, int tsid, int lcn, int frequency, String provider, int modeCode) {
        this.name = name;
        serviceId = sid;
        networkId = nid;
        this.tsId = tsid;
        this.lcn = lcn;
        this.frequency = frequency;
        this.provider = provider;
        this.modeCode = modeCode;
    }

    String name;
    int serviceId;
    int networkId;
    int tsId;
    int lcn;
    int frequency;
    String provider;
    int modeCode;
}
