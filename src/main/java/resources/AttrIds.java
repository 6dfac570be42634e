/*
 * Holds int arrays of identifiers, plus int constants that give positions inside those arrays, so
 * code can read an element as array[constant] without searching. Each non-empty array's name gives
 * its length and, in hex, its first element: attrs2From010102ac has two entries and starts with
 * 16843436, which is 0x010102ac. Every array lists its values in ascending order, and every
 * position constant is below the length named by its array. There are no methods; all values are
 * fixed when the class loads, and the static block fills in the two zero-length arrays.
 */
package resources;

// Each "_n" constant is the position n of an attribute inside the array named by its prefix
public final class AttrIds {
	/**
	 * The constants are mixed across arrays, not grouped, so only the prefix before the underscore
	 * tells which array a constant indexes. attrs6From7f020036_2 selects 2130837587 from
	 * attrs6From7f020036, while position 2 of attrs29From7f020036, which has the same hex suffix,
	 * holds 2130837560.
	 */
	public static final int attrs6From7f020036_2 = 2;
	/**
	 * These static final ints are set to literals, so they are compile-time constants and the Java
	 * compiler copies their values into every class that uses them; after a value changes, the
	 * classes that use it must be recompiled to see the change.
	 */
	public static final int attrs127From01010057_1 = 1;
	public static final int attrs23From01010002_4 = 4;
	public static final int attrs14From01010124_13 = 13;
	public static final int attrs3From010100d0_2 = 2;
	public static final int attrs6From7f020036_3 = 3;
	/**
	 * Picks entry 2130837748: positions 80 to 87 form the eleventh row of eight in
	 * attrs127From01010057, and 86 is the seventh slot of that row.
	 */
	public static final int attrs127From01010057_86 = 86;
	public static final int attrs23From01010002_5 = 5;
	public static final int attrs6From7f020036_4 = 4;
	public static final int attrs127From01010057_116 = 116;
	public static final int attrs23From01010002_6 = 6;
	public static final int attrs16From01010095_0 = 0;
	public static final int attrs6From7f020036_5 = 5;
	public static final int attrs127From01010057_117 = 117;
	public static final int attrs23From01010002_7 = 7;
	public static final int attrs16From01010095_1 = 1;
	public static final int attrs127From01010057_118 = 118;
	public static final int attrs23From01010002_8 = 8;
	public static final int attrs16From01010095_2 = 2;
	public static final int attrs127From01010057_119 = 119;
	public static final int attrs23From01010002_9 = 9;
	public static final int attrs16From01010095_3 = 3;
	public static final int attrs8From010100f2_0 = 0;
	public static final int attrs127From01010057_120 = 120;
	public static final int attrs23From01010002_10 = 10;
	/**
	 * For attrs16From01010095, the constants name positions 0 to 3 and 10 to 15; none names
	 * positions 4 to 9.
	 */
	public static final int attrs16From01010095_10 = 10;
	public static final int attrs8From010100f2_1 = 1;
	public static final int attrs127From01010057_121 = 121;
	public static final int attrs23From01010002_11 = 11;
	public static final int attrs16From01010095_11 = 11;
	public static final int attrs8From010100f2_2 = 2;
	public static final int attrs127From01010057_122 = 122;
	public static final int attrs23From01010002_12 = 12;
	public static final int attrs16From01010095_12 = 12;
	public static final int attrs8From010100f2_3 = 3;
	public static final int attrs127From01010057_123 = 123;
	public static final int attrs23From01010002_13 = 13;
	public static final int attrs16From01010095_13 = 13;
	public static final int attrs8From010100f2_4 = 4;
	public static final int attrs127From01010057_124 = 124;
	public static final int attrs23From01010002_14 = 14;
	public static final int attrs16From01010095_14 = 14;
	public static final int attrs8From010100f2_5 = 5;
	public static final int attrs127From01010057_125 = 125;
	public static final int attrs23From01010002_15 = 15;
	public static final int attrs16From01010095_15 = 15;
	public static final int attrs7From01010034_1 = 1;
	public static final int attrs3From01010176_2 = 2;
	public static final int attrs30From010100af_14 = 14;
	/**
	 * Each constant's value equals its suffix, and the suffixes need not be consecutive within one
	 * array: for attrs29From7f020036 they run 0 to 3, then 7, 9, 10, 12 and on up to 28, its last
	 * position.
	 */
	public static final int attrs29From7f020036_0 = 0;
	public static final int attrs7From01010034_2 = 2;
	public static final int attrs9From010100af_0 = 0;
	public static final int attrs30From010100af_15 = 15;
	public static final int attrs29From7f020036_1 = 1;
	public static final int attrs7From01010034_3 = 3;
	public static final int attrs9From010100af_1 = 1;
	public static final int attrs30From010100af_16 = 16;
	public static final int attrs29From7f020036_2 = 2;
	public static final int attrs7From01010034_4 = 4;
	public static final int attrs9From010100af_2 = 2;
	public static final int attrs2From7f0200f0_0 = 0;
	public static final int attrs30From010100af_17 = 17;
	public static final int attrs29From7f020036_3 = 3;
	public static final int attrs7From01010034_5 = 5;
	public static final int attrs9From010100af_3 = 3;
	public static final int attrs2From7f0200f0_1 = 1;
	public static final int attrs30From010100af_18 = 18;
	public static final int attrs29From7f020036_7 = 7;
	public static final int attrs7From01010034_6 = 6;
	public static final int attrs9From010100af_4 = 4;
	public static final int attrs30From010100af_19 = 19;
	public static final int attrs29From7f020036_9 = 9;
	public static final int attrs9From010100af_5 = 5;
	public static final int attrs30From010100af_20 = 20;
	public static final int attrs29From7f020036_10 = 10;
	public static final int attrs22From01010034_1 = 1;
	public static final int attrs9From010100af_6 = 6;
	public static final int attrs5From010100b2_0 = 0;
	public static final int attrs30From010100af_21 = 21;
	public static final int attrs29From7f020036_12 = 12;
	public static final int attrs22From01010034_2 = 2;
	public static final int attrs9From010100af_7 = 7;
	public static final int attrs5From010100b2_1 = 1;
	public static final int attrs30From010100af_22 = 22;
	public static final int attrs29From7f020036_13 = 13;
	public static final int attrs22From01010034_3 = 3;
	public static final int attrs9From010100af_8 = 8;
	public static final int attrs5From010100b2_2 = 2;
	public static final int attrs30From010100af_23 = 23;
	public static final int attrs29From7f020036_14 = 14;
	public static final int attrs22From01010034_4 = 4;
	public static final int attrs5From010100b2_3 = 3;
	public static final int attrs30From010100af_24 = 24;
	public static final int attrs29From7f020036_15 = 15;
	public static final int attrs22From01010034_5 = 5;
	public static final int attrs5From010100b2_4 = 4;
	public static final int attrs30From010100af_25 = 25;
	public static final int attrs29From7f020036_17 = 17;
	public static final int attrs22From01010034_6 = 6;
	public static final int attrs2From010102ac_0 = 0;
	public static final int attrs30From010100af_26 = 26;
	public static final int attrs29From7f020036_20 = 20;
	public static final int attrs22From01010034_7 = 7;
	public static final int attrs2From010102ac_1 = 1;
	public static final int attrs14From01010124_0 = 0;
	public static final int attrs30From010100af_27 = 27;
	/**
	 * The same value can sit at different positions in different arrays. 2130837752 is position 22
	 * here, position 17 in attrs30From010100af and position 4 in attrs5From010100b2, so each
	 * constant is valid only with its own array.
	 */
	public static final int attrs29From7f020036_22 = 22;
	public static final int attrs22From01010034_8 = 8;
	public static final int attrs14From01010124_1 = 1;
	public static final int attrs30From010100af_28 = 28;
	public static final int attrs29From7f020036_25 = 25;
	public static final int attrs22From01010034_9 = 9;
	public static final int attrs6From0101000e_0 = 0;
	public static final int attrs14From01010124_2 = 2;
	public static final int attrs30From010100af_29 = 29;
	public static final int attrs29From7f020036_26 = 26;
	public static final int attrs22From01010034_10 = 10;
	public static final int attrs6From0101000e_1 = 1;
	public static final int attrs14From01010124_3 = 3;
	public static final int attrs29From7f020036_27 = 27;
	public static final int attrs22From01010034_11 = 11;
	public static final int attrs6From0101000e_2 = 2;
	public static final int attrs14From01010124_4 = 4;
	public static final int attrs5From01010000_0 = 0;
	public static final int attrs29From7f020036_28 = 28;
	public static final int attrs22From01010034_12 = 12;
	public static final int attrs6From0101000e_3 = 3;
	public static final int attrs14From01010124_5 = 5;
	public static final int attrs5From01010000_4 = 4;
	public static final int attrs22From01010034_13 = 13;
	public static final int attrs6From0101000e_4 = 4;
	public static final int attrs14From01010124_6 = 6;
	public static final int attrs1From010100b3_0 = 0;
	public static final int attrs22From01010034_14 = 14;
	public static final int attrs6From0101000e_5 = 5;
	public static final int attrs14From01010124_7 = 7;
	public static final int attrs3From010100d4_0 = 0;
	public static final int attrs22From01010034_15 = 15;
	public static final int attrs14From01010124_8 = 8;
	public static final int attrs3From010100d4_1 = 1;
	public static final int attrs1From0101013f_0 = 0;
	public static final int attrs22From01010034_18 = 18;
	public static final int attrs23From01010002_0 = 0;
	public static final int attrs14From01010124_9 = 9;
	public static final int attrs3From010100d4_2 = 2;
	public static final int attrs22From01010034_19 = 19;
	public static final int attrs23From01010002_1 = 1;
	public static final int attrs14From01010124_10 = 10;
	public static final int attrs23From01010002_2 = 2;
	public static final int attrs14From01010124_11 = 11;
	public static final int attrs3From010100d0_0 = 0;
	public static final int attrs6From7f020036_0 = 0;
	public static final int attrs127From01010057_0 = 0;
	public static final int attrs23From01010002_3 = 3;
	public static final int attrs14From01010124_12 = 12;
	public static final int attrs3From010100d0_1 = 1;
	public static final int attrs8From010100f2_6 = 6;
	/**
	 * 126 is the last valid position in the 127-entry array and selects 2130837883; any constant
	 * for this array must stay at or below it.
	 */
	public static final int attrs127From01010057_126 = 126;
	public static final int attrs23From01010002_16 = 16;
	public static final int attrs8From010100f2_7 = 7;
	public static final int attrs23From01010002_17 = 17;
	/**
	 * No constant names position 1 of attrs30From010100af, so the next one after _0 is _2, which
	 * selects 2130837572.
	 */
	public static final int attrs30From010100af_0 = 0;
	public static final int attrs1From7f02002b_0 = 0;
	public static final int attrs23From01010002_18 = 18;
	public static final int attrs30From010100af_2 = 2;
	public static final int attrs23From01010002_19 = 19;
	public static final int attrs30From010100af_3 = 3;
	public static final int attrs4From01010119_1 = 1;
	public static final int attrs4From01010108_0 = 0;
	public static final int attrs23From01010002_20 = 20;
	public static final int attrs30From010100af_4 = 4;
	public static final int attrs4From01010119_2 = 2;
	public static final int attrs4From01010108_1 = 1;
	public static final int attrs23From01010002_21 = 21;
	public static final int attrs30From010100af_5 = 5;
	public static final int attrs4From01010119_3 = 3;
	public static final int attrs4From01010108_2 = 2;
	public static final int attrs23From01010002_22 = 22;
	public static final int attrs30From010100af_6 = 6;
	public static final int attrs4From01010108_3 = 3;
	public static final int attrs30From010100af_7 = 7;
	public static final int attrs4From01010142_0 = 0;
	public static final int attrs9From010100ae_1 = 1;
	public static final int attrs30From010100af_8 = 8;
	public static final int attrs4From01010142_1 = 1;
	public static final int attrs4From01010107_0 = 0;
	public static final int attrs9From010100ae_5 = 5;
	public static final int attrs30From010100af_9 = 9;
	public static final int attrs4From01010142_2 = 2;
	public static final int attrs4From01010107_1 = 1;
	public static final int attrs9From010100ae_7 = 7;
	public static final int attrs30From010100af_10 = 10;
	public static final int attrs4From01010142_3 = 3;
	public static final int attrs4From01010107_2 = 2;
	public static final int attrs9From010100ae_8 = 8;
	public static final int attrs30From010100af_11 = 11;
	public static final int attrs4From01010107_3 = 3;
	public static final int attrs30From010100af_12 = 12;
	public static final int attrs7From01010034_0 = 0;
	public static final int attrs3From01010176_0 = 0;
	public static final int attrs30From010100af_13 = 13;
	/**
	 * Inserting or removing an entry here shifts every later entry, so each constant for this
	 * array that points past that spot would then select a different value. 2130837605, for
	 * example, is at position 3 here but at position 5 in attrs30From010100af.
	 */
	public static final int[] attrs29From7f020036 = {
		2130837558, 2130837559, 2130837560, 2130837605, 2130837606, 2130837607, 2130837608, 2130837609,
		2130837610, 2130837614, 2130837627, 2130837632, 2130837651, 2130837676, 2130837677, 2130837678,
		2130837679, 2130837680, 2130837687, 2130837690, 2130837711, 2130837740, 2130837752, 2130837755,
		2130837756, 2130837789, 2130837792, 2130837853, 2130837862
	};
	public static final int[] attrs1From010100b3 = {
		16842931
	};
	public static final int[] attrs1From0101013f = {
		16843071
	};
	/**
	 * This static final has no initializer, so it must be assigned exactly once, and the static
	 * block does that.
	 */
	public static final int[] emptyAttrSet;
	public static final int[] attrs6From7f020036 = {
		2130837558, 2130837559, 2130837587, 2130837676, 2130837792, 2130837862
	};
	public static final int[] attrs2From7f020097 = {
		2130837655, 2130837688
	};
	public static final int[] attrs8From010100f2 = {
		16842994, 2130837573, 2130837574, 2130837700, 2130837701, 2130837737, 2130837777, 2130837778
	};
	public static final int[] noAttrSet;
	public static final int[] attrs4From01010119 = {
		16843033, 2130837784, 2130837851, 2130837852
	};
	public static final int[] attrs4From01010142 = {
		16843074, 2130837848, 2130837849, 2130837850
	};
	public static final int[] attrs7From01010034 = {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};
	public static final int[] attrs22From01010034 = {
		16842804, 2130837553, 2130837554, 2130837555, 2130837556, 2130837557, 2130837636, 2130837637,
		2130837638, 2130837639, 2130837641, 2130837642, 2130837643, 2130837644, 2130837654, 2130837661,
		2130837663, 2130837672, 2130837692, 2130837695, 2130837831, 2130837842
	};
	/**
	 * With rows of eight, position p is in row p / 8 at column p % 8. For
	 * attrs127From01010057_116, 116 / 8 = 14 and 116 % 8 = 4, which gives 2130837872.
	 */
	public static final int[] attrs127From01010057 = {
		16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509,
		2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518,
		2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524, 2130837525, 2130837526,
		2130837527, 2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534,
		2130837535, 2130837536, 2130837539, 2130837543, 2130837544, 2130837545, 2130837546, 2130837552,
		2130837565, 2130837566, 2130837567, 2130837568, 2130837569, 2130837570, 2130837576, 2130837577,
		2130837583, 2130837584, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597,
		2130837598, 2130837599, 2130837600, 2130837602, 2130837611, 2130837624, 2130837625, 2130837626,
		2130837633, 2130837635, 2130837646, 2130837647, 2130837648, 2130837649, 2130837650, 2130837678,
		2130837686, 2130837696, 2130837697, 2130837698, 2130837699, 2130837702, 2130837703, 2130837704,
		2130837705, 2130837706, 2130837707, 2130837708, 2130837709, 2130837710, 2130837748, 2130837749,
		2130837750, 2130837751, 2130837753, 2130837760, 2130837761, 2130837762, 2130837763, 2130837769,
		2130837770, 2130837771, 2130837772, 2130837781, 2130837782, 2130837797, 2130837832, 2130837833,
		2130837834, 2130837835, 2130837836, 2130837837, 2130837838, 2130837839, 2130837840, 2130837841,
		2130837863, 2130837864, 2130837865, 2130837866, 2130837872, 2130837874, 2130837875, 2130837876,
		2130837877, 2130837878, 2130837879, 2130837880, 2130837881, 2130837882, 2130837883
	};
	public static final int[] attrs1From7f02002b = {
		2130837547
	};
	public static final int[] attrs4From01010108 = {
		16843016, 2130837580, 2130837581, 2130837582
	};
	public static final int[] attrs4From01010107 = {
		16843015, 2130837571, 2130837578, 2130837579
	};
	public static final int[] attrs8From7f02002e = {
		2130837550, 2130837551, 2130837563, 2130837591, 2130837640, 2130837674, 2130837780, 2130837844
	};
	public static final int[] attrs9From010100af = {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130837632, 2130837634, 2130837720, 2130837775
	};
	public static final int[] attrs4From010100b3 = {
		16842931, 16842996, 16842997, 16843137
	};
	public static final int[] attrs2From010102ac = {
		16843436, 16843437
	};
	public static final int[] attrs6From0101000e = {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
	/**
	 * As ascending order requires, all eight-digit values come before the ten-digit ones.
	 * Positions 0 to 12 hold the smaller group, so attrs23From01010002_13 is the first constant to
	 * select a larger value, 2130837517.
	 */
	public static final int[] attrs23From01010002 = {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
		16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837537, 2130837538,
		2130837549, 2130837604, 2130837681, 2130837682, 2130837742, 2130837774, 2130837867
	};
	public static final int[] attrs9From010100ae = {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837754,
		2130837787
	};
	public static final int[] attrs3From01010176 = {
		16843126, 16843465, 2130837743
	};
	public static final int[] attrs1From7f02011a = {
		2130837786
	};
	public static final int[] attrs2From7f0200f0 = {
		2130837744, 2130837747
	};
	/**
	 * Seventeen entries, the last alone on its row, so position 16 holds 2130837873.
	 */
	public static final int[] attrs17From010100da = {
		16842970, 16843039, 16843296, 16843364, 2130837586, 2130837603, 2130837623, 2130837675,
		2130837683, 2130837693, 2130837757, 2130837758, 2130837767, 2130837768, 2130837788, 2130837793,
		2130837873
	};
	public static final int[] attrs5From010100b2 = {
		16842930, 16843126, 16843131, 16843362, 2130837752
	};
	public static final int[] attrs14From01010124 = {
		16843044, 16843045, 16843074, 2130837776, 2130837783, 2130837795, 2130837796, 2130837798,
		2130837845, 2130837846, 2130837847, 2130837868, 2130837869, 2130837870
	};
	public static final int[] attrs16From01010095 = {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
		16843107, 16843108, 16843692, 16844165, 2130837663, 2130837672, 2130837831, 2130837842
	};
	/**
	 * Shares its first element and hex suffix with attrs9From010100af; only the count in the name
	 * tells the two arrays apart.
	 */
	public static final int[] attrs30From010100af = {
		16842927, 16843072, 2130837572, 2130837588, 2130837589, 2130837605, 2130837606, 2130837607,
		2130837608, 2130837609, 2130837610, 2130837711, 2130837712, 2130837713, 2130837721, 2130837738,
		2130837739, 2130837752, 2130837789, 2130837790, 2130837791, 2130837853, 2130837854, 2130837855,
		2130837856, 2130837857, 2130837858, 2130837859, 2130837860, 2130837861
	};
	public static final int[] attrs5From01010000 = {
		16842752, 16842970, 2130837745, 2130837746, 2130837843
	};
	public static final int[] attrs3From010100d4 = {
		16842964, 2130837561, 2130837562
	};
	public static final int[] attrs3From010100d0 = {
		16842960, 16842994, 16842995
	};
	static {
		// Runs once, when the class initializes. Each new int[0] is a separate object, so
		// emptyAttrSet == noAttrSet is false, and indexing either array at any position throws
		// ArrayIndexOutOfBoundsException.
		emptyAttrSet = new int[0];
		noAttrSet = new int[0];
	}
}
