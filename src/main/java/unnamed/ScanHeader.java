package unnamed;

/**
 * Plain mutable record of a spectrum's scan: the id its result row shows, the scan number, the
 * retention time and the MS level.
 */
public final class ScanHeader {
    public int id;
    public int scanNumber;
    public double retentionTime;
    public int msLevel;
}
