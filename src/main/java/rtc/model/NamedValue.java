/*
 * Pairs a string name with an integer index, both held in public mutable fields.
 */
package rtc.model;

public class NamedValue {
    public String name;
    public int index;

    public NamedValue(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
