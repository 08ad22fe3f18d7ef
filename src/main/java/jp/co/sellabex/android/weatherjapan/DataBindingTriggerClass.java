/*
 * Declares an empty public class with no fields, methods or declared constructors.
 */
package jp.co.sellabex.android.weatherjapan;

public class DataBindingTriggerClass {
}
