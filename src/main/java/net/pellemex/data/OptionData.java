package net.pellemex.data;

public class OptionData {
    public String name;
    public String value;
    public String toolGrade;
    public String shortGrade;
    public String firstTerm;
    public String finalGrade;
    public String total;
    public String[] grades;
    public boolean[] isChked;
    public boolean isSelected = false;
    public boolean isMainMaharah = false;
    public double totalGrade=0;
    public String finalPresence;
    public String toolPresence;
    public String shortPresence;

    public OptionData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public OptionData(String name, String value, int size) {
        this.name = name;
        this.value = value;
        grades = new String[size];
        isChked = new boolean[size];
        for (int i = 0; i < size; i++) {
            grades[i] = "";
            isChked[i] = true;
        }
    }

    public OptionData(String key, String val, String test1, String test2, String final1, String final2, String Total) {
        this.name = key;
        this.value = val;
        this.shortGrade = test1;
        this.shortPresence = test2;
        this.toolGrade = final1;
        this.toolPresence = final2;
        this.total = Total;
    }

    public OptionData(String key, String val, String test1, String tool, String final1, String final2, String Total, String firstTerm) {
        this.name = key;
        this.shortGrade = test1;
        this.toolGrade = tool;
        this.finalGrade = final1;
        this.finalPresence = final2;
        this.total = Total;
        this.value = val;
        this.firstTerm = firstTerm;
    }

    public OptionData(String key, String val, boolean isMainMaharah) {
        this.name = key;
        this.value = val;
        this.isMainMaharah = isMainMaharah;
    }

    public OptionData(String name, String value, String[] grades) {
        this.name = name;
        this.grades = grades;
        this.value = value;
        isChked = new boolean[grades.length];
        for (int i = 0; i < grades.length; i++) {
            isChked[i] = true;
        }
    }
}
