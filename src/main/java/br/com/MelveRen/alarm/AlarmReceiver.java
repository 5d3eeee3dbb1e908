/*
 * Declares AlarmReceiver as an empty class with no fields or methods.
 */
package br.com.MelveRen.alarm;

    public class AlarmReceiver {
}
