/*
 * Plain holder of four public strings (system, department, section, number), all filled by the
 * constructor as given with no checks, and left public and mutable.
 */
package net.pellemex.data;

public class RsdSection {
    public String system;
    public String department;
    public String section;
    public String number;

    public RsdSection(String system, String department, String section, String number) {
        this.system = system;
        this.department = department;
        this.section = section;
        this.number = number;
    }
}
