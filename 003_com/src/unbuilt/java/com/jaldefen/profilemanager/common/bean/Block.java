/*
 * Keeps six integer slots, each starting at -1 to mean unset, and renders them as six-character
 * strings where unset slots become '_' in getFind or '0' in getInsert. Slots are set one at a time
 * through setBlocco or all together by parse, copied or merged between blocks, and summarised by
 * getEnable and isEmpty.
 */
package com.jaldefen.profilemanager.common.bean;

import java.io.Serializable;

public class Block implements Serializable {

	private Integer STRING_LENGHT = 6, BLOCK_MAX_VALUE = 9;
	private Integer[] stringBlocco = { -1, -1, -1, -1, -1, -1 };

	public void setBlocco(int position, int value) {

		// Positions of 6 or more are silently ignored; values above 9 are stored as 9, while
		// negative values are kept as given.
		if (position >= STRING_LENGHT.intValue())
			return;
		else if (value > BLOCK_MAX_VALUE.intValue())
			value = BLOCK_MAX_VALUE.intValue();
		this.stringBlocco[position] = Integer.valueOf(value);

	}

	public int getBlocco(int position) {

		if (position >= STRING_LENGHT.intValue())
			return 0;
		else
			return this.stringBlocco[position].intValue();

	}

	public String getFind() {

		String result = new String();

		for (int i = 0; i < this.stringBlocco.length; i++) {
			if (this.stringBlocco[i].intValue() < 0) {
				result = result + "_";
			} else {
				// Example: slots {1, -1, 0, -1, -1, 9} give "1_0__9" here and "100009" from
				// getInsert.
				result = result + this.stringBlocco[i];
			}
		}

		return result;
	}

	public String getInsert() {

		String result = new String();

		for (int i = 0; i < this.stringBlocco.length; i++) {
			if (this.stringBlocco[i].intValue() < 0) {
				result = result + "0";
			} else {
				result = result + this.stringBlocco[i];
			}
		}

		return result;
	}

	public int[] getIntBlock() {

		int[] strResult = new int[this.stringBlocco.length];

		for (int i = 0; i < this.stringBlocco.length; i++) {
			strResult[i] = this.stringBlocco[i].intValue();
		}

		return strResult;
	}

	public void parse(String stringaBlocco) {

		// A null string sets all six slots to 0. A string shorter than six characters leaves the
		// block unchanged, and each character is read as one decimal digit.
		if (stringaBlocco == null)
			stringaBlocco = "000000";

		int strLen = stringaBlocco.length();

		if (strLen < 6)
			return;

		for (int i = 0; i < strLen; i++) {
			this.stringBlocco[i] = Integer.valueOf(Integer.parseInt("" + stringaBlocco.charAt(i)));
		}

	}

	public int getBlockLength() {

		return this.STRING_LENGHT.intValue();
	}

	private static final long serialVersionUID = -3712470259155822733L;

	public void copyTo(Block currentBlock) {

		if (currentBlock == null) {
			return;
		}

		for (int i = 0; i < this.stringBlocco.length; i++) {
			// Only set slots are copied, so slots unset here keep the target's existing values.
			if (getBlocco(i) >= 0)
				currentBlock.setBlocco(i, getBlocco(i));
		}
	}

	// -1 if any position is unset, 0 if all positions are zero, 1 otherwise
	public int getEnable() {

		boolean enable = true;

		for (int i = 0; i < this.stringBlocco.length; i++) {

			if (getBlocco(i) > 0) {
				enable = false;
			}

			if (getBlocco(i) < 0) {
				return -1;
			}

		}

		if (enable) {
			return 0;
		}

		return 1;
	}

	public boolean isEmpty() {

		for (int i = 0; i < this.STRING_LENGHT.intValue(); i++) {
			// Only an exact -1 counts as unset here; any other value, even a different negative
			// one, makes the block non-empty.
			if (this.stringBlocco[i].intValue() != -1) {
				return false;
			}
		}
		return true;
	}

	public void merge(Block extBlock) {

		for (int i = 0; i < 6; i++) {

			// Only positive values overwrite, so zeros and unset slots in extBlock leave this
			// block as it is; merging {0, 3, -1, 0, 0, 0} into {5, 5, 5, 5, 5, 5} gives {5, 3, 5,
			// 5, 5, 5}.
			if (extBlock.getBlocco(i) <= 0) {
				continue;
			}

			setBlocco(i, extBlock.getBlocco(i));

		}

	}
}
