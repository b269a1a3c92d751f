/*
 * Static checks on user input. Account, login and user names and e-mail addresses must fully match
 * fixed patterns, and null is rejected. Passwords are judged by length, character classes and
 * overlap with the username.
 */
package com.ixroren.mqc.client.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class InputValidator {

	private static int MIN_PASSWORD_LENGTH = 8;
	private static int MAX_PASSWORD_LENGTH = 64;

	private static String USERNAME_REGEX = "^[a-zA-Z0-9_-]{3,10}$";
	private static String ACCOUNT_NAME_REGEX = "^[a-zA-Z0-9_.-]{3,9}$";
	private static String LOGIN_NAME_REGEX = "^[a-zA-Z0-9_.-]{6,20}$";
	private static String SPACE_SPLIT_REGEX = "\\s*[^a-zA-Z0-9]+\\s*";
	private static String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Each pattern is tested with find, so one matching character anywhere counts; the last one
	 * matches any printable ASCII character.
	 */
	private static final Pattern[] PASSWORD_RULE_PATTERNS = { Pattern.compile("[a-z]"), Pattern.compile("[A-Z]"),
			Pattern.compile("[0-9]"), Pattern.compile("[\\x20-\\x7E]") // space
																		// to
																		// tilde
	};

	private static String DOT = ".";

	public final static boolean isValidAccountName(String input) {
		return input != null && input.matches(ACCOUNT_NAME_REGEX);
	}

	private static boolean matchesAccountName(String input) {
		return isValidAccountName(input);
	}

	public final static boolean isValidLoginName(String input) {
		return input != null && input.matches(LOGIN_NAME_REGEX);
	}

	public final static boolean isValidUsername(String input) {
		return input != null && input.matches(USERNAME_REGEX);
	}

	private static boolean meetsPasswordRules(String input) {
		int sums = 0;

		if (input != null) {
			final int len = input.length();

			// check length
			if (len >= MIN_PASSWORD_LENGTH && len <= MAX_PASSWORD_LENGTH) {
				for (Pattern p : PASSWORD_RULE_PATTERNS) {
					Matcher m = p.matcher(input);
					if (m.find()) {
						sums++;
					}
				}

				// All four must hit: Abcdefg1 (8 chars) scores 4 and passes, while abcdefgh scores
				// only lowercase and printable, 2, and fails.
				return sums == 4;
			}
		}

		return false;
	}

	public final static boolean isStrongPassword(String password, String username) {
		boolean matches = meetsPasswordRules(password);

		if (!matches) {
			return false;
		}

		// check username
		if (password.toLowerCase().contains(username.toLowerCase())) {
			return false;
		}

		// split name into chunks
		String[] names = username.split(SPACE_SPLIT_REGEX);

		// check name chunks
		for (String chunk : names) {
			// The username is split on runs of non-alphanumerics, so john.smith gives john and
			// smith, and Smith2024! is rejected here though it lacks the full name. Chunks of two
			// characters or fewer are ignored.
			if (chunk.length() > 2) {
				if (password.toLowerCase().contains(chunk.toLowerCase())) {
					return false;
				}
			}
		}

		return matches;
	}

	public final static boolean isValidEmail(String input) {
		return input != null && input.matches(EMAIL_REGEX);
	}

	private static String stripExtension(String str, String extension) {
		// Only a match after index 0 is stripped, so ".txt" with extension txt comes back
		// unchanged.
		int i = str.lastIndexOf("." + extension);
		if (i > 0) {
			return str.substring(0, i);
		}
		return str;
	}

	private static String joinWithDot(String str1, String str2) {
		return str1 + DOT + str2;
	}
}
