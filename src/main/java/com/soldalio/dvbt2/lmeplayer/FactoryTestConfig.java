package com.soldalio.dvbt2.lmeplayer;

/**
 * Scan range and dwell time for factory testing.
 */
public class FactoryTestConfig {
    public int freqStart; // kHz
    public int freqEnd; // kHz
    public int bandWidth; // kHz
    public int duration; // ms
}
