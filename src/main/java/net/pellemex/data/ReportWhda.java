/*
 * Holds a name with four counts: true, false, half-true and question-mark.
 */
package net.pellemex.data;

public class ReportWhda {
    public String name;
    public long trueNo;
    public long falseNo;
    public long halfTrueNo;
    public long QuestionMarkNo;

    public ReportWhda(String name, long trueNo, long falseNo, long halfTrueNo, long QuestionMarkNo) {
        this.name = name;
        this.trueNo = trueNo;
        this.falseNo = falseNo;
        this.halfTrueNo = halfTrueNo;
        this.QuestionMarkNo = QuestionMarkNo;
    }
}
