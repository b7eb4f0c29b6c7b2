/*
 * Holds one grade entry: its title, maximum value, grade text, presence details, position and
 * enabled flag.
 */
package net.pellemex.data;

public class GradeDetails {
    public String title;
    public double maxVal;
    public String grade;
    public String presenceId;
    public String presence;
    public boolean isPresence = false;
    /**
     * Stays -1 only if no constructor sets it; both constructors overwrite it with pos.
     */
    public int gradePos = -1;
    public boolean isEnabled=false;

    public GradeDetails(String title, double maxVal, String grade, String presenceId, String presence, boolean isPresence, int pos,boolean isEnabled) {
        this.presenceId = presenceId;
        this.title = title;
        this.grade = grade;
        this.presence = presence;
        this.isPresence = isPresence;
        this.maxVal = maxVal;
        this.gradePos = pos;
        this.isEnabled=isEnabled;
    }

    /**
     * Same as the first constructor but without a presence id, so presenceId stays null.
     */
    public GradeDetails(String title, double maxVal, String grade, String presence, boolean isPresence, int pos,boolean isEnabled) {
        this.title = title;
        this.grade = grade;
        this.presence = presence;
        this.isPresence = isPresence;
        this.maxVal = maxVal;
        this.gradePos = pos;
        this.isEnabled=isEnabled;
    }
}
