/*
 * Gson fills these public string fields from the daily result's morning part.
 */
package app.model;

public class MorningResult {
    public String value;
    public String modern;
    public String internet;
}
