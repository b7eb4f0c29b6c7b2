/*
 * Holds a name/value option plus optional grade, presence and total fields. Each constructor fills
 * only its own subset and leaves the other fields null, false or zero.
 */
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

    /**
     * Creates size empty grade slots, each marked checked, so grades and isChked always have equal
     * length; a size of zero gives empty arrays.
     */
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

    /**
     * Sets short-test and tool grades with their presence values and the total; firstTerm,
     * finalGrade and finalPresence stay null.
     */
    public OptionData(String name, String value, String shortGrade, String shortPresence, String toolGrade, String toolPresence, String total) {
        this.name = name;
        this.value = value;
        this.shortGrade = shortGrade;
        this.shortPresence = shortPresence;
        this.toolGrade = toolGrade;
        this.toolPresence = toolPresence;
        this.total = total;
    }

    /**
     * Sets the grade and final-presence fields plus firstTerm; shortPresence and toolPresence stay
     * null.
     */
    public OptionData(String name, String value, String shortGrade, String toolGrade, String finalGrade, String finalPresence, String total, String firstTerm) {
        this.name = name;
        this.shortGrade = shortGrade;
        this.toolGrade = toolGrade;
        this.finalGrade = finalGrade;
        this.finalPresence = finalPresence;
        this.total = total;
        this.value = value;
        this.firstTerm = firstTerm;
    }

    public OptionData(String name, String value, boolean isMainMaharah) {
        this.name = name;
        this.value = value;
        this.isMainMaharah = isMainMaharah;
    }

    /**
     * Keeps the caller's grades array itself, not a copy, and builds an isChked array of the same
     * length with every entry true.
     */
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
