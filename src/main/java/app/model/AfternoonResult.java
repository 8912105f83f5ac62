/*
 * Gson fills these public string fields from the daily result's afternoon part.
 */
package app.model;

public class AfternoonResult {
    public String value;
    public String modern;
    public String internet;
}
