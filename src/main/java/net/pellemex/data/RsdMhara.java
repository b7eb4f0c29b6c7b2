/*
 * Plain holder of four public strings (system, level, course, number), all set by the constructor
 * and left public and mutable.
 */
package net.pellemex.data;

public class RsdMhara {
    public String system;
    public String level;
    public String course;
    public String number;

    public RsdMhara(String system, String level, String course, String number) {
        this.system = system;
        this.level = level;
        this.course = course;
        this.number = number;
    }
}
