package com.example.data;

import java.util.regex.Pattern;

/**
 * Checks the format of form fields.
 */
public class ParseText {

	/**
	 * A mobile number (11 digits starting with 1) or a landline number (optional area code of 3 or
	 * 4 digits starting with 0, a 7 or 8 digit number, an optional extension), with dashes allowed.
	 */
	public boolean checkPhone(String text) {
		return Pattern.matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?", text);
	}

	/** A postcode of six digits. */
	public static boolean checkPostcode(String text) {
		return Pattern.matches("\\d{6}", text);
	}

	/** An e-mail address. */
	public static boolean checkMail(String text) {
		return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", text);
	}
}
