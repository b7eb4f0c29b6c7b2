/*
 * Mutable holder of three public strings; Eval starts empty rather than null.
 */
package net.pellemex.data;

public class Course {
    public String Name;
    public String NoStudents;
    public String Eval = "";

    public Course(String name, String noStudents) {
        this.Name = name;
        this.NoStudents = noStudents;
    }
}
