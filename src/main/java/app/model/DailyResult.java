/*
 * Holds the morning and afternoon parts that ResultsService.daily returns, filled by Gson.
 */
package app.model;

public class DailyResult {
    public MorningResult morning;
    public AfternoonResult afternoon;
}
