/*
 * Holds a skill, a name and an evaluation. EvalValue starts empty and each instance gets its own
 * empty rsdData list, so neither is null before use.
 */
package net.pellemex.data;

import java.util.ArrayList;
import java.util.List;

public class SkillStudent {
    public String Skill;
    public String Name;
    public String Eval;
    public String EvalValue = "";
    public int EvalIndex;
    public List<OptionData> rsdData = new ArrayList<>();

    public SkillStudent(String skill, String name, String eval) {
        this.Skill = skill;
        this.Name = name;
        this.Eval = eval;
    }
}
