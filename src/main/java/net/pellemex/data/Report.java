/*
 * Describes one stored report file by course, level, type, status, period and path, plus a
 * selection flag.
 */
package net.pellemex.data;

public class Report {
    public String type;
    public String path;
    public String course;
    public String level;
    public String status;
    public String period;
    /**
     * Starts unselected.
     */
    public boolean isSelected = false;

    public Report(String course, String level, String type, String status, String period, String path) {
        this.course = course;
        this.level = level;
        this.type = type;
        this.status = status;
        this.period=period;
        this.path = path;
    }
}
