/*
 * Tests strings against a regular expression using find(), so a match can occur anywhere in the
 * text. Flag 1 anchors the pattern at the start and flag 2 makes it case-insensitive; any other
 * value leaves it unchanged. The overloads test one text, an array of texts, or an array of texts
 * against several patterns.
 */
package source.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Matching {

	public static boolean matching(String text, String matchString, int flag) {
		String match = matchString;
		boolean matched = false;
		// Example: matching("Hello world", "world", 1) tests ^world and returns false; with flag 2
		// and "HELLO" it returns true.
		if(flag == 1) match = "^" + match;
		if(flag == 2) match = "(?i)" + match;

		Pattern pattern = Pattern.compile(match);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			matched = true;
		}
		return matched;
	}

	/**
	 * The pattern is compiled once and reused for every text, giving one boolean per element in
	 * the same order.
	 */
	public static boolean[] matching(String[] text, String matchString, int M_flag) {
		boolean[] Matched = new boolean[text.length];
		for(int i = 0; i <text.length;i++) {
			Matched[i] = false;
		}
		String match = matchString;
		if(M_flag == 1) match = "^" + match;
		if(M_flag == 2) match = "(?i)" + match;

		Pattern pattern = Pattern.compile(match);
		for(int i = 0; i <text.length;i++) {
			Matcher matcher = pattern.matcher(text[i]);
			if (matcher.find()) {
				Matched[i] = true;
			}	
		}
		return Matched;
	}

	public static boolean[] matching(String[] text, String[] matchString, int M_flag) {
		boolean[] Matched = new boolean[text.length];
		for(int i = 0; i <text.length;i++) {
			Matched[i] = false;
		}
		// Results are ORed across patterns: a text is true if any pattern is found in it, and an
		// empty pattern array leaves all entries false.
		for(int m = 0; m <matchString.length;m++) {
			String match = matchString[m];
			if(M_flag == 1) match = "^" + match;
			if(M_flag == 2) match = "(?i)" + match;

			Pattern pattern = Pattern.compile(match);
			for(int i = 0; i <text.length;i++) {
				Matcher matcher = pattern.matcher(text[i]);
				if (matcher.find()) {
					Matched[i] = true;
				}
			}
		}
		return Matched;
	}
}
