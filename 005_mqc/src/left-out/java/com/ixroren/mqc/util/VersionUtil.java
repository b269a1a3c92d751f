/*
 * Reads version details from manifest attributes and splits dotted version strings into numeric
 * parts. readAllVersions asks ManifestUtil for the entry names tied to a class and builds a
 * Version for each entry through readVersion. readVersion copies the implementation version,
 * title, date attribute and entry path into a new Version. The three parse methods share one
 * tokenizer loop that picks a part by its position.
 */
package com.ixroren.mqc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.logging.Logger;

/**
 * Methods to manage information in Manifest Files
 */
public final class VersionUtil
{
    private static Logger LOG;

    static
    {
        // The logger is looked up but never stored.
        Logger.getLogger("com.ixroren.mqc.util.VersionUtil");
    }

    /**
     * Returns null when ManifestUtil gives no entry list, and an empty list when no entry has
     * attributes; entries without attributes are skipped rather than added as null.
     */
    public static List readAllVersions(Class source)
    {
        List answer = null;

        List jarList = ManifestUtil.getEntryNames(source);
        if(jarList != null)
        {
            answer = new ArrayList();
            for(String entry : (List<String>) jarList)
            {
                Version extracted = readVersion(source, entry);
                if(extracted != null)
                {
                    answer.add(extracted);
                }
            }
        }

        return answer;
    }


    public static Version readVersion(Class source, String path)
    {
        Version answer = null;

        Attributes attribs = ManifestUtil.getAttributes(source, path);
        if (attribs != null)
        {
            answer = new Version();
            // Concatenating with an empty string turns an absent attribute into the text "null"
            // instead of a null reference.
            answer.setVersion(""+attribs.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
            answer.setTitle(""+attribs.getValue(Attributes.Name.IMPLEMENTATION_TITLE));
            answer.setDate(""+attribs.getValue("Implementation-Date"));
            answer.setLocation(path);
        }

        return answer;
    }

    public static int parseMajor(String version)
    {
        return parseVersionPart(version, 0);
    }

    public static int parseMinor(String version)
    {
        return parseVersionPart(version, 1);
    }

    public static int parsePatch(String version)
    {
        return parseVersionPart(version, 2);
    }

    /**
     * Walks every token rather than stopping at the pivot, and a part past the last token stays 0:
     * "1.4.2" with pivot 1 gives 4, and "1.4" with pivot 2 gives 0. StringTokenizer skips empty
     * tokens, so in "1..4" the 4 counts as part 1.
     */
    private static int parseVersionPart(String version, int pivot)
    {
        int answer = 0;

        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        int index = 0;
        while(tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            if(index == pivot)
            {
                answer = IntegerUtil.parseInt(token, 10, 0);
            }
            index += 1;
        }
        return answer;
    }

}
