package cn.ixmelia.phone.user.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows an ID number as the card prints it: a lower-case check letter x is displayed as X.
 */
public class IdNumberMask extends ReplacementTransformationMethod {

	@Override
	protected char[] getOriginal() {
		return new char[] { 'x' };
	}

	@Override
	protected char[] getReplacement() {
		return new char[] { 'X' };
	}
}
