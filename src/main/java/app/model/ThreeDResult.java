/*
 * One entry of the list ResultsService.threeD returns, filled by Gson by name.
 */
package app.model;

public class ThreeDResult {
    public String number;
    public String date;
}
