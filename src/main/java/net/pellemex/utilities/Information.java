package net.pellemex.utilities;

/**
 * Positions of the Noor user menu's entries, read from the page by WebAppInterface.
 */
public class Information {
    public static int mharahPos, absencePos, gradePos, reportPos;
}
