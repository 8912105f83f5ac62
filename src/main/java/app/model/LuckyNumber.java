/*
 * Gson fills number from the reply of ResultsService.lucky, by field name.
 */
package app.model;

public class LuckyNumber {
    public String number;
}
