/*
 * Pairs a student name with the list of grade strings passed in.
 */
package net.pellemex.data;

import java.util.List;

public class Student {
    public String Name;
    public List<String> grades;

    public Student(String Name, List<String> gradesValues) {
        this.Name = Name;
        grades = gradesValues;
    }
}
