package com.ixroren.mqc.util;

import java.util.Vector;

/**
 * Utilities to support standard formatting and manipulation of String objects.
 *
 */
public final class TextUtil
{
    private static String INDENT = "  ";

    /**
     *
     * @param origin A string to evaluate as empty.
     */
    public static boolean isBlank(String origin)
    {
        if(null == TextUtil.nullIfEmpty(origin))
        {
            return true;
        }

        return false;
    }

    /**
     * Retain the specified characters and discard any not in the list
     * of valid characters.
     */
    private static String retainChars(String input, String validChars)
    {
        // Null input gives ""; input order is kept, and a character listed twice in validChars is
        // appended twice.
        String answer = "";
        if(input != null)
        {
            char[] acceptable = validChars.toCharArray();
            for(char testChar : input.toCharArray())
            {
                for(char safe : acceptable)
                {
                    if(testChar == safe)
                    {
                        answer += testChar;
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Truncate the string to a maximum of characters adding ellipses to the end.
     */
    private static String truncateWithEllipsis(String input, int maxLength)
    {
        // The result can be maxLength + 3 characters, e.g. ("abcdef", 3) gives "abc...".
        String answer = input;
        if(answer.length() > maxLength)
        {
            answer = answer.substring(0, maxLength);
            answer += "...";
        }
        return answer;
    }

    /**
     * Truncate the string to a maximum of characters.
     */
    private static String truncate(String input, int maxLength)
    {
        String answer = input;
        if(answer.length() > maxLength)
        {
            answer = answer.substring(0, maxLength);
        }
        return answer;
    }

    /**
     * Create a comma delimited string from the list.
     */
    private static String join(Vector input)
    {
        // Each element is appended by its string form, so null elements appear as "null"; an empty
        // vector gives "".
        String answer = "";
        for(int i=0; i < input.size(); i++ )
        {
            answer += input.elementAt( i );
            if(i < (input.size() - 1))
            {
                answer += ", ";
            }
        }
        return answer;
    }


    /**
     * Create a string of the specified length containing spaces.
     * The fill character is not used.
     */
    private static String spaces(int length, char fillchar)
    {
        // Zero or negative length gives "".
        String spaces = "";
        for(int i=0; i<length; i++)
        {
            spaces += ' ';
        }
        return spaces;
    }

    /**
     * Compare Strings allowing for nulls.
     * Nulls and empty strings are considered the same.
     */
    public static boolean equalsIgnoreCaseNullSafe(String one, String two)
    {
        // Null and "" are equal, but whitespace-only text is not equal to null.
        if ( (one == null && two == null) ||
             (one != null && two == null && one.length() == 0) ||
             (two != null && one == null && two.length() == 0) ||
             (one != null && two != null && one.equalsIgnoreCase(two)) )
        {
            return true;
        }

        return false;
    }

    /**
     * Compare Strings allowing for nulls and case.
     * Nulls and empty strings are considered the same.
     */
    public static boolean equalsNullSafe(String one, String two)
    {
        if ( (one == null && two == null) ||
              (one != null && two == null && one.length() == 0) ||
              (two != null && one == null && two.length() == 0) ||
              (one != null && two != null && one.equals(two)) )
        {
            return true;
        }

        return false;
    }


    /**
     * Determine is a string contains a specific substring allowing for nulls
     */
    private static boolean containsNullSafe(String parent, String child)
    {
        // Null parent with a non-null child is false; an empty child is contained in every
        // non-null parent.
        if ( (parent == null && child == null) ||
              (parent != null && child != null && parent.indexOf(child) >= 0) )
        {
            return true;
        }

        return false;
    }

    /**
     * Convert null strings and zero length strings to null references.
     */
    public static String nullIfEmpty(String testString)
    {
        if (testString != null && testString.length() > 0)
        {
            return testString;
        }

        return null;
    }

    /**
     * Convert null strings only to zero length strings.
     */
    private static String nullToEmpty(String arg)
    {
        if (arg != null)
        {
            return arg;
        }

        return "";
    }

    public static String padRight(String string, int width, boolean trim)
    {
        String answer = string;
        // A string already at or over width is returned unchanged and never truncated; null
        // throws.
        int length = answer.length();
        answer += spaces(width-length, ' ');
        return answer;
    }

    /**
     * Encode bytes as a Base64 string.
     * A null array gives null.
     */
    private static String toBase64(byte[] decoded)
    {
        if (decoded == null)
        {
            return null;
        }

        return Base64.encode(decoded);
    }

    /**
     * Decode a Base64 string to bytes.
     * A null string gives null.
     */
    private static byte[] fromBase64(String encoded)
    {
        if (encoded == null)
        {
            return null;
        }

        return Base64.decode(encoded);
    }

}
