/*
 * Holds one skill row: its number, text and type, the OptionData choices, the evaluation as text
 * and as value, and a main-skills flag. The constructor keeps the list reference it is given
 * rather than a copy.
 */
package net.pellemex.data;

import java.util.List;

public class RsdStudent {
    public String skillNo;
    public String skills;
    public String skillType;
    public List<OptionData> evalsData;
    public String evalStr;
    public String evalVal;
    public boolean isMainSkills;

    public RsdStudent(String skillNo, String skills, String skillType, List<OptionData> evalsData, String evalStr, String evalVal, boolean isMainSkills) {
        this.skillNo = skillNo;
        this.skills = skills;
        this.skillType = skillType;
        this.evalsData = evalsData;
        this.evalStr = evalStr;
        this.evalVal = evalVal;
        this.isMainSkills = isMainSkills;
    }
}
