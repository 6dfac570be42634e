/*
 * Holds four int constants, each named after its own hex value, such as string7f100004 =
 * 0x7f100004.
 */
package resources;

public final class StringIds {
	public static final int string7f100004 = 0x7f100004;
	public static final int string7f100119 = 0x7f100119;
	public static final int string7f100125 = 0x7f100125;
	public static final int string7f100126 = 0x7f100126;
}
