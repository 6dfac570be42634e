/*
 * Holds one int constant whose name repeats its own hex value.
 */
package resources;

public final class MiscIds{
	public static final int resource7f030000 = 0x7f030000;
}
