/*
 * Gson fills these fields from ResultsService.live; refreshDelay stays null when absent.
 */
package app.model;

public class LiveResult {
    public String number;
    public String set;
    public String value;
    public Long refreshDelay;
}
